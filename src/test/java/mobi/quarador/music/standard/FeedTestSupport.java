package mobi.quarador.music.standard;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import example.backend.BackendServer;
import io.swagger.client.membership.model.ServiceTicketRequest;
import mobi.quarador.music.api.LoginType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.popup.AutoBoostPopup;
import mobi.quarador.music.standard.util.BoostManager;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;
import quarador.android.a601nikitamirzani.R;

/** Test-only helpers of the artist-feed tests: waiting for the stand-in server, signing a member in. */
public final class FeedTestSupport {

    /**
     * Test isolation: the app's process-wide singletons outlive a Robolectric test, so screens of
     * earlier tests stay on the default EventBus and a boost answered after its test ended leaves
     * BoostManager busy, and comments of earlier tests fill the comment cooldown's window. Each test
     * starts with fresh ones.
     */
    public static void freshSingletons() {
        try {
            for (Object[] f : new Object[][]{{EventBus.class, "defaultInstance"}, {BoostManager.class, "instance"},
                    {mobi.quarador.music.standard.util.FanFeedBoostManager.class, "instance"}, {CommentCoolDown.class, "instance"}}) {
                Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The starts of each test's application that {@link #started} has passed over, latest first. */
    private static final Map<Application, List<Intent>> backlogs = new WeakHashMap<>();

    /** The latest start of this screen not yet taken; the other starts stay for later calls. */
    public static Intent started(Class<?> screen) {
        List<Intent> backlog = backlogs.computeIfAbsent(RuntimeEnvironment.getApplication(), app -> new ArrayList<>());
        Intent next;
        for (int i = 0; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; i++) {
            backlog.add(i, next);
        }
        for (Intent kept : backlog) {
            if (kept.getComponent() != null && screen.getName().equals(kept.getComponent().getClassName())) { // not the permission request
                backlog.remove(kept);
                return kept;
            }
        }
        return null;
    }

    /** A finger tap at the middle of a view as laid out: the window hands it to whatever lies there. */
    public static void tap(View view) {
        assertTrue("not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true); // scrolled to first, as a finger would
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /**
     * A Google login through the app's ticket path: the first ticket makes the member, which gets a
     * name and credits on the stand-in; the second logs it in, and the app fetches its EMS profile.
     */
    public static long signIn(String token, int credits) {
        ServiceTicketRequest request = new ServiceTicketRequest();
        request.setIdProvider(LoginType.GOOGLE.ordinal());
        request.setPassword(token);
        request.setPackageName(SysApplication.getInstance().getPackageName());
        String before = MembershipApi.getInstance().getServiceTicket();
        MembershipApi.getInstance().getAccountManager().createServiceTicket(request, LoginType.GOOGLE);
        waitUntil(() -> {
            String now = MembershipApi.getInstance().getServiceTicket();
            return now != null && !now.equals(before) && BackendServer.tickets.containsKey(now);
        });
        long id = (Long) BackendServer.tickets.get(MembershipApi.getInstance().getServiceTicket())[0];
        JsonObject member = BackendServer.members.get(id);
        member.addProperty("nickName", "Tester");
        member.addProperty("credits", credits);
        MembershipApi.getInstance().getAccountManager().createServiceTicket(request, LoginType.GOOGLE);
        waitUntil(() -> SysApplication.userId == id && SysApplication.getInstance().isArtist != null);
        return id;
    }

    /** A sticker downloaded into the app's sticker folder, the app's hearts picture under this name. */
    public static File sticker(String name) throws IOException {
        File file = new File(AutoBoostPopup.stickerDir(), name);
        file.getParentFile().mkdirs();
        Files.copy(RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.hearts_icon), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** The stand-in's comments on a post with this text. */
    public static int commentsWith(long postId, String text) {
        int n = 0;
        synchronized (BackendServer.comments) {
            for (JsonObject c : BackendServer.comments) {
                n += c.get("postId").getAsLong() == postId
                        && c.getAsJsonObject("context").get("message").getAsString().equals(text) ? 1 : 0;
            }
        }
        return n;
    }

    /** Stars the member gave on an artist post before, kept by the stand-in as the app gives them (to the member). */
    public static void boost(long postId, long from, int count) {
        BackendServer.addBoost(postId, from, from, count, false);
    }

    /** Superstars the member gave on an artist post, per the stand-in. */
    public static int starsGiven(long postId, long from) {
        int n = 0;
        synchronized (BackendServer.boosts) {
            for (JsonObject b : BackendServer.boosts) {
                n += b.get("postId").getAsLong() == postId && b.get("fromUserId").getAsLong() == from
                        && !b.get("fan").getAsBoolean() ? b.get("count").getAsInt() : 0;
            }
        }
        return n;
    }
}
