package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a601nikitamirzani.R;

import example.backend.BackendServer;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

/** Buying credits and subscribing, against the billing stand-in (Play absent: unpaid). */
@RunWith(RobolectricTestRunner.class)
public class CreditsAndSubscriptionTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** Runs the main looper until the condition holds (background loads post their results to it). */
    static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyCreditsEndsUnpaidWhenBillingIsUnavailable() throws Exception {
        SysApplication.getInstance().purchaseProducts = null;
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().visible().get();
        // the product list comes from the EMS server, then billing setup fails (response 3)
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        String message = Shadows.shadowOf(alert).getMessage().toString();
        assertTrue(message, message.startsWith(history.getString(R.string.err_iap_setup_fail)));
        assertTrue(message, message.contains("EX-1001-3"));
        assertEquals(3, SysApplication.getInstance().purchaseProducts.size());

        ListView products = history.findViewById(R.id.purchase_main_list);
        products.performItemClick(products.getChildAt(0), 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // no purchase flow starts, no credit is added
        assertEquals(history.getString(R.string.iap_connecting), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(history).getNextStartedActivityForResult());
        assertEquals(0, SysApplication.getInstance().getStarCount());
    }

    @Test
    public void purchaseHistoryWithoutPurchasesSaysSo() throws Exception {
        mobi.quarador.music.standard.util.UserSession.getInstance().setAccountId("2001");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().visible().get();
        ((android.support.v4.view.ViewPager) history.findViewById(R.id.history_pager)).setCurrentItem(2);
        java.util.concurrent.Callable<TextView> noRecord = () -> pageView(history, "purchase", R.id.no_record);
        // the EMS purchase history (/EMS/iaph) of this member is empty
        idleUntil(() -> noRecord.call() != null && noRecord.call().getVisibility() == android.view.View.VISIBLE);
        assertEquals(history.getString(R.string.CreditHistoryNoRecord), noRecord.call().getText().toString());
    }

    /** A view of the history page with the given key, once that page is shown (else null). */
    private static <T extends View> T pageView(HistoryActivity history, String key, int id) {
        for (android.support.v4.app.Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && key.equals(f.getArguments().getString("key")) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /** The boost history lists the member's boosts with the day they were given; a row opens its post. */
    @Test
    public void boostHistoryRowOpensItsPost() throws Exception {
        FanFeedJobsTest.signIn(2001);
        // the credits screen is opened from the main screen, which sets up the DynamoDB client
        Robolectric.buildActivity(MainActivity.class).setup();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().visible().get();
        ((android.support.v4.view.ViewPager) history.findViewById(R.id.history_pager)).setCurrentItem(1);
        java.util.concurrent.Callable<ListView> rows = () -> pageView(history, "redeem", R.id.history_fragment_listview);
        idleUntil(() -> rows.call() != null && rows.call().getAdapter() != null);
        ListView list = rows.call();
        View row = list.getAdapter().getView(0, null, list);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(((TextView) row.findViewById(R.id.redeem_text_time)).getText().toString().startsWith(today));
        list.performItemClick(row, 0, 0);
        Intent next = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(NotzzSinglePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((mobi.quarador.music.standard.domain.NotzzActionBean) list.getAdapter().getItem(0)).getNotzzId(), next.getLongExtra("postId", 0));
    }

    @Test
    public void subscribeStaysLockedWhenBillingIsUnavailable() {
        // the app starts at its launcher (which sets up analytics), the superfan page opens over it
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = new Intent(SysApplication.getInstance(), SubscribeActivity.class).putExtra("INTENT_EXTRA_PAGE", 0);
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().visible().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView subscribeButton = subscribe.findViewById(R.id.tvSubscribe);
        subscribeButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // the purchase cannot start: the user stays a non-subscriber
        assertTrue(SysApplication.getInstance().isNotSubscribed());
        assertFalse(com.talmetec.UserProfile.getInstance().isPremium);
        assertFalse(subscribe.isFinishing());
    }
}
