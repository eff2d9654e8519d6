/*
 * Drives the app's sign-in and account flows end to end under Robolectric, against a BackendServer
 * started before each test and stopped after it, whose static tables (members, tickets, uploads,
 * migrations) the tests read and edit to check what the app sent. Tests build activities, answer
 * the screens those activities start for a result with shadow results, and wait with idleUntil,
 * which runs the main looper until a condition holds. A subscriber on the default EventBus records
 * each ProfileUpdatedEvent, so many steps wait for that list to reach a given size. Teardown
 * clears the Account Kit token, the environment name and the session, so login state does not
 * carry from one test to the next.
 */
package mobi.quarador.music.standard;

import static mobi.quarador.music.standard.FeedTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import quarador.android.a601nikitamirzani.R;

import example.backend.BackendServer;
import mobi.quarador.music.callback.ApiResultCallback;
import mobi.quarador.music.callback.EscapexApi;
import mobi.quarador.music.api.APITest;
import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.api.LoginProgressActivity;
import mobi.quarador.music.api.LoginType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.comment.FeedAdapter;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;
import mobi.quarador.music.standard.util.AppSettings;
import mobi.quarador.music.standard.util.account.AvatarCropActivity;
import mobi.quarador.music.standard.util.account.EnterUserNameActivtiy;
import mobi.quarador.music.standard.util.account.ProfileUpdatedEvent;
import mobi.quarador.music.standard.util.account.RelayStation;

/**
 * Sign-in, naming, migration, logout, account restore, feedback, help,
 * region/environment and the API console, against the backend stand-in. Phone sign-in is Account
 * Kit's: a test puts the token its login screen would have left.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Records every ProfileUpdatedEvent in the order it is posted; tests use the list's size as a
     * count of finished ticket requests and read needsUserName or loginFailed from its entries.
     */
    public static class Events {
        final List<ProfileUpdatedEvent> profile = new ArrayList<>();

        /**
         * EventBus finds subscriber methods only when they are public and annotated, so this
         * method must keep both.
         */
        @Subscribe
        public void on(ProfileUpdatedEvent event) {
            profile.add(event);
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final Events events = new Events();

    @Before
    public void startBackend() {
        // The shared singletons are reset before the server starts and before the logout, so the
        // logout acts on fresh instances rather than on those of the previous test.
        FeedTestSupport.freshSingletons();
        BackendServer.start();
        // Any session left behind is dropped, so each test begins as a guest; the subscriber is
        // registered only after this, so the event count covers only the test's own steps.
        MembershipApi.getInstance().logout(null);
        EventBus.getDefault().register(events);
    }

    @After
    public void stopBackend() throws Exception {
        // Unregistering first keeps the teardown logout from adding to a list that no test will
        // read.
        EventBus.getDefault().unregister(events);
        accountKitToken(null);
        // Clears the static environment name that serverEnvSwitchLogsOutAndResetsBeforeTheRestart
        // sets, so later tests do not see it.
        EnvironmentManager.currentEnvName = null;
        MembershipApi.getInstance().logout(null);
        BackendServer.stop();
    }

    /** Test-only: the token Account Kit keeps after its phone login (the service is not here). */
    static void accountKitToken(String token) throws Exception {
        // Reaches Account Kit's static initializer, then its access token manager, then
        // setCurrentAccessToken. Each step uses setAccessible because none of these members is
        // public. A null token clears the current one; any other token becomes an AccessToken
        // whose account id is "acc-" plus the token, so "phone-j2" gives "acc-phone-j2".
        Field field = Class.forName("com.facebook.accountkit.internal.AccountKitController").getDeclaredField("initializer");
        field.setAccessible(true);
        Object initializer = field.get(null);
        Method managerGetter = initializer.getClass().getDeclaredMethod("getAccessTokenManager");
        managerGetter.setAccessible(true);
        Object manager = managerGetter.invoke(initializer);
        Method setter = manager.getClass().getDeclaredMethod("setCurrentAccessToken", AccessToken.class);
        setter.setAccessible(true);
        setter.invoke(manager, token == null ? null
                : new AccessToken(token, "acc-" + token, AccountKit.getApplicationId(), 3600, new Date()));
    }

    /**
     * Makes at most 1000 rounds. Each round moves the main looper 50 ms forward and sleeps 20 ms
     * of real time, so work on other threads, such as HTTP calls to the server, can post its
     * results. When the condition is already true, no round runs. The closing idle and assertion
     * give one last check, so a condition that never holds fails with the message rather than
     * passing silently.
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.call());
    }

    static long memberOfTicket() {
        // The tickets table is keyed by the app's current service ticket, and element 0 of each
        // entry is the member id. This needs a ticket to exist and to be known to the server.
        return (Long) BackendServer.tickets.get(MembershipApi.getInstance().getServiceTicket())[0];
    }

    /** Phone login through LoginActivity; the member gets a name and 30 credits on the server the first time. */
    long loginNamedPhoneMember(String token, String name) throws Exception {
        // The first login screen finds a new member without a name (event 1). The test then writes
        // nickName and credits straight into the server record. The second login screen gets a
        // ticket for the same member, now named (event 2). The waits on sizes 1 and 2 assume no
        // profile event has been recorded before the call.
        accountKitToken(token);
        Robolectric.buildActivity(LoginActivity.class).setup();
        idleUntil(() -> events.profile.size() == 1);
        long member = memberOfTicket();
        BackendServer.members.get(member).addProperty("nickName", name);
        BackendServer.members.get(member).addProperty("credits", 30);
        Robolectric.buildActivity(LoginActivity.class).setup();
        idleUntil(() -> events.profile.size() == 2);
        return member;
    }

    /** Runs the action up to the System.exit it ends with, which is stopped here. */
    static void runUpToExit(Runnable action) {
        // The replacement manager allows every permission check but throws from checkExit, so
        // System.exit becomes a SecurityException that carries the status. Only status 0 passes.
        // If the action returns normally, fail throws an AssertionError, which is not caught here
        // and so fails the test. The finally block puts the earlier manager back even when an
        // assertion fails.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overrides are empty so nothing is refused, including the
            // setSecurityManager call in the finally block that puts the earlier manager back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("the job did not end with System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    MainActivity startMain() {
        // Besides create, start and resume, the screen is made visible and given window focus, so
        // its views are laid out before tests look up rows or click them.
        return Robolectric.buildActivity(MainActivity.class).setup().visible().windowFocusChanged(true).get();
    }

    static void selectDrawerItem(MainActivity main, int id) {
        // Runs the drawer item's action straight from the NavigationView menu without opening the
        // drawer, then idles the looper so that the work the action posts has run before the
        // caller checks the result.
        Menu menu = ((android.support.design.widget.NavigationView) main.findViewById(R.id.nvView)).getMenu();
        menu.performIdentifierAction(id, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginWithPhoneTokenGetsTicketThenLogsInNamedMember() throws Exception {
        // The main screen is started before the login so that its header is already showing when
        // the member's profile arrives.
        MainActivity main = startMain();
        long member = loginNamedPhoneMember("phone-j2", "Ann");
        // first ticket: a new member without a name; second: the named member is logged in
        assertTrue(events.profile.get(0).needsUserName);
        assertFalse(events.profile.get(1).needsUserName);
        assertTrue(SysApplication.loggedIn);
        assertFalse(MembershipApi.getInstance().isGuest());
        assertEquals(LoginType.TYPE_PHONE, MembershipApi.getInstance().getSessionState().loginType);
        assertEquals(Long.valueOf(member), SysApplication.getInstance().serviceTicket.getMemberAppProfileId());
        assertEquals(member, SysApplication.userId);
        // the member's EMS profile: the credits the server holds, in the main screen's header
        idleUntil(() -> "30".equals(((TextView) main.findViewById(R.id.tvHeaderStars)).getText().toString()));

        // settings show the member; the feedback form carries it
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        // The account preferences live in the fragment placed in the llAccount container; its
        // pref_account summary shows the member's name.
        android.preference.PreferenceFragment account = (android.preference.PreferenceFragment)
                settings.getFragmentManager().findFragmentById(R.id.llAccount);
        assertEquals("Ann", account.findPreference("pref_account").getSummary());
        selectDrawerItem(main, R.id.nav_feedback);
        // The feedback drawer item fills the UserVoice session's custom fields, so the form is
        // checked through that session's config rather than through a screen.
        java.util.Map<String, String> fields = com.uservoice.uservoicesdk.Session.getInstance().getConfig().getCustomFields();
        assertEquals(String.valueOf(member), fields.get("userId"));
        assertEquals("Ann", fields.get("displayName"));
        assertEquals(String.valueOf(member), fields.get("memberCode")); // the ticket's memberId
    }

    @Test
    public void guestTicketKeepsTheGuestLoggedOutSoTheAvatarTapAsksForLogin() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup(); // the start-up redirect of a guest
        // A guest's ticket posts no profile event this test waits on, so the wait is on the ticket
        // itself appearing.
        idleUntil(() -> SysApplication.getInstance().serviceTicket != null);
        assertFalse(SysApplication.loggedIn);
        assertTrue(MembershipApi.getInstance().isGuest());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        // With no login, the avatar tap starts LoginActivity rather than opening the profile.
        settings.findViewById(R.id.ivAvatar).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The sign-in dialog of a gated tap: Google's screen answers the main screen with a new account,
     * whose member has these credits on the server and takes the name (no picture). Returns the member.
     */
    long signInWithGoogle(MainActivity main, Intent login, String name, int credits) throws Exception {
        // The first event marks the ticket of the new, unnamed member. Credits are written on the
        // server before naming, so the profile fetched after the name is taken reads them. started
        // returns the naming screen the app asked for, and that intent is used to build the
        // screen.
        googleAnswers(main, login, name);
        idleUntil(() -> !events.profile.isEmpty());
        long member = memberOfTicket();
        BackendServer.members.get(member).addProperty("credits", credits);
        Intent next = started(EnterUserNameActivtiy.class);
        assertNotNull(next);

        org.robolectric.android.controller.ActivityController<EnterUserNameActivtiy> naming =
                Robolectric.buildActivity(EnterUserNameActivtiy.class, next).setup().visible();
        ((EditText) naming.get().findViewById(R.id.etEnterName)).setText(name);
        // Continue sends the name, and the second profile event shows the named member is in.
        // Cancel then skips the picture step, and the screen is destroyed so it does not stay
        // alive after the helper returns.
        naming.get().findViewById(R.id.btnContinue).performClick();
        idleUntil(() -> events.profile.size() == 2);
        naming.get().findViewById(R.id.btnCancel).performClick(); // no picture
        naming.pause().stop().destroy();
        return member;
    }

    /** Google's screen, picked in the sign-in dialog of this login, answers the main screen with the account "google-" + name. */
    static void googleAnswers(MainActivity main, Intent login, String name) throws Exception {
        // Item 1 of the provider dialog is Google's, and its screen must be started with request
        // code 9051 for the main screen to treat the answer as Google's.
        org.robolectric.shadows.ShadowActivity.IntentForResult google = pickProvider(main, login, 1);
        assertEquals(9051, google.requestCode);
        // The account is built from JSON whose tokenId is "google-" plus the name, so "Gil" gives
        // "google-Gil". The result carries it under the extras that Google sign-in reads, with a
        // success status.
        com.google.android.gms.auth.api.signin.GoogleSignInAccount account = com.google.android.gms.auth.api.signin.GoogleSignInAccount
                .zaa("{\"id\":\"g-5\",\"tokenId\":\"google-" + name + "\",\"expirationTime\":9999999999,\"grantedScopes\":[],\"obfuscatedIdentifier\":\"o\"}");
        // The result goes to the main screen because the main screen, not the login screen,
        // started the provider for a result.
        Shadows.shadowOf(main).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS));
    }

    @Test
    public void guestsAvatarTapSignsInWithGoogleAndSettingsShowTheNamedMember() throws Exception {
        MainActivity main = startMain();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        // The guest's avatar tap starts LoginActivity, and that intent is what signInWithGoogle
        // answers on the main screen.
        settings.findViewById(R.id.ivAvatar).performClick();
        signInWithGoogle(main, Shadows.shadowOf(settings).getNextStartedActivity(), "Gil", 0);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        android.preference.PreferenceFragment accountPrefs = (android.preference.PreferenceFragment)
                settings.getFragmentManager().findFragmentById(R.id.llAccount);
        assertEquals("Gil", accountPrefs.findPreference("pref_account").getSummary());
        assertEquals(LoginType.GOOGLE, MembershipApi.getInstance().getSessionState().loginType);
        // the name LastLoginRestorer sends again is the one taken after the ticket
        assertEquals("Gil", PreferenceManager.getDefaultSharedPreferences(main).getString("pref_lc_nickname", null));
    }

    /** The credits page a guest's tap asked for opens once the new member has its name. */
    @Test
    public void newMembersNamingOpensTheCreditsPageItAskedFor() throws Exception {
        MainActivity main = startMain();
        // Takes the start-up login intent off the queue, so that the next
        // started(LoginActivity.class) returns the one the drawer tap starts.
        started(LoginActivity.class); // the guest's start-up login
        // A guest's tap on the credits item asks for a login, and the page it asked for is opened
        // only once naming has finished.
        selectDrawerItem(main, R.id.nav_hearts);
        signInWithGoogle(main, started(LoginActivity.class), "Ida", 0);
        assertNotNull(started(HistoryActivity.class));
    }

    /** The Home list once its first row is shown. */
    static RecyclerView homeList(MainActivity main) throws Exception {
        // A one-element array lets the lambda store the list it finds, since a lambda cannot
        // assign a local variable. The loop keeps the last NotzzFragment with a view, and the wait
        // ends only once row 0 has a view holder, so tapFirstStar can rely on it.
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NotzzFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.list_view);
                }
            }
            return list[0] != null && list[0].findViewHolderForAdapterPosition(0) != null;
        });
        return list[0];
    }

    /** Taps the star of the Home list's first row and returns its post. */
    static long tapFirstStar(RecyclerView home) {
        ((NotzzListViewHolder) home.findViewHolderForAdapterPosition(0)).vLikeLayout.performClick();
        return ((FeedPostBean) ((FeedAdapter) home.getAdapter()).getItem(0)).getPostId();
    }

    /**
     * A guest's star on a Home row asks for the sign-in and goes on once the member is in, as the
     * member's own tap: a member who had starred the post gets the boost popup, and its star shows in the row.
     */
    @Test
    public void guestsStarOnAHomeRowIsGivenAfterTheSignIn() throws Exception {
        long member = FeedTestSupport.signIn("google-Sven", 70); // Sven, who gave post 5 two stars and signed out
        FeedTestSupport.boost(5L, member, 2);
        // A LoginActivity with loginEvent "logout" signs the member out, which leaves the main
        // screen to start as a guest.
        Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("loginEvent", "logout")).setup();
        idleUntil(() -> !SysApplication.loggedIn);
        MainActivity main = startMain();
        RecyclerView home = homeList(main);
        started(LoginActivity.class); // the guest's start-up login
        // The row's total star count is read before the tap, so the later check can expect exactly
        // one more.
        int stars = Integer.parseInt(((NotzzListViewHolder) home.findViewHolderForAdapterPosition(0)).tvStarCount.getText().toString());
        assertEquals(5, tapFirstStar(home));
        googleAnswers(main, started(LoginActivity.class), "Sven");
        FeedAdapter adapter = (FeedAdapter) home.getAdapter();
        // Waits both for the boost popup and for the header to show the 70 credits given at
        // signIn, which shows that the star went on under the signed-in member.
        idleUntil(() -> adapter.popupWindow != null && adapter.popupWindow.isShowing()
                && "70".equals(((TextView) main.findViewById(R.id.tvHeaderStars)).getText().toString()));
        // The popup's one-star button raises Sven's stars on post 5 from 2 to 3. The row shows the
        // total plus one and the member's own count of 3, and the toast confirms the boost.
        FeedTestSupport.tap(adapter.popupWindow.getContentView().findViewById(R.id.vOneButton));
        idleUntil(() -> FeedTestSupport.starsGiven(5, member) == 3 && main.getString(R.string.boost_completed_add_one).equals(ShadowToast.getTextOfLatestToast()));
        NotzzListViewHolder row = (NotzzListViewHolder) home.findViewHolderForAdapterPosition(0);
        assertEquals(String.valueOf(stars + 1), row.tvStarCount.getText().toString());
        assertEquals("3", ((TextView) row.itemView.findViewById(R.id.my_star_count)).getText().toString());
    }

    /** A star whose sign-in the guest cancelled is not given by a later sign-in from the header credits. */
    @Test
    public void starOfACancelledSignInIsNotGivenByALaterSignIn() throws Exception {
        MainActivity main = startMain();
        RecyclerView home = homeList(main);
        started(LoginActivity.class); // the guest's start-up login
        long postId = tapFirstStar(home);
        // The login screen is only created, which is enough for its provider dialog to appear. The
        // back press leaves the dialog without choosing a provider.
        Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).create();
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed(); // leaves the provider list
        // Leaving the providers still ends with a guest ticket, and that ticket is waited for
        // before the header tap.
        idleUntil(() -> SysApplication.getInstance().serviceTicket != null);
        main.findViewById(R.id.header_layout_middle).performClick();
        // The header credits tap starts a new login that has nothing to do with the star; after
        // it, the credits page opens.
        long member = signInWithGoogle(main, started(LoginActivity.class), "Kit", 30);
        assertNotNull(started(HistoryActivity.class));
        idleUntil(() -> "30".equals(((TextView) main.findViewById(R.id.tvHeaderStars)).getText().toString()));
        // The extra real half second and looper idle give a leftover star job time to run, so the
        // zero below means the star was never given rather than not given yet.
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, FeedTestSupport.starsGiven(postId, member));
    }

    /** The provider the user picks in the sign-in dialog of a star tap; its screen is started by the main screen. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult pickProvider(MainActivity main, int item) {
        // The star entry type's ordinal goes in EXTRA_ENTRY_TYPE, which is the login a star tap on
        // the menu would start.
        return pickProvider(main, new Intent().putExtra("EXTRA_ENTRY_TYPE", EntryType.TYPE_MENU_STAR.ordinal()), item);
    }

    /** The provider the user picks in the sign-in dialog of this login; its screen is started by the main screen. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult pickProvider(MainActivity main, Intent login, int item) {
        // Exactly three providers are expected. In this file item 0 opens Facebook's screen, item
        // 1 Google's and item 2 the phone login. The chosen screen is read from the main screen's
        // queue of starts for a result.
        Robolectric.buildActivity(LoginActivity.class, login).create();
        AlertDialog providers = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, providers.getListView().getCount());
        Shadows.shadowOf(providers).clickOnItem(item);
        return Shadows.shadowOf(main).getNextStartedActivityForResult();
    }

    /** The artist's login while the main screen is open turns the Home page's button into the upload button. */
    @Test
    public void artistsLoginWithTheMainScreenOpenGivesTheUploadButton() throws Exception {
        MainActivity main = startMain();
        android.support.design.widget.FloatingActionButton fab = main.findViewById(R.id.feed_fab);
        // The first signIn creates the member. Setting artist on the server record and signing in
        // again makes the refreshed profile an artist's, and the floating button then changes to
        // the upload drawable.
        long me = FeedTestSupport.signIn("google-artist", 0);
        BackendServer.members.get(me).addProperty("artist", true);
        FeedTestSupport.signIn("google-artist", 0); // the EMS profile now says account_type 1
        idleUntil(() -> Shadows.shadowOf(fab.getDrawable()).getCreatedFromResId() == R.drawable.notzz_nav_upload);
        FeedTestSupport.tap(fab);
        // Tapping the upload button asks for a permission with request code 200 before going on.
        assertEquals(200, Shadows.shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void cancelledFacebookLoginKeepsTheGuest() throws Exception {
        MainActivity main = startMain();
        org.robolectric.shadows.ShadowActivity.IntentForResult facebook = pickProvider(main, 0);
        assertEquals(com.facebook.FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        // A cancelled result with no data still ends in a guest ticket, and the session stays a
        // guest.
        Shadows.shadowOf(main).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        idleUntil(() -> SysApplication.getInstance().serviceTicket != null);
        assertTrue(MembershipApi.getInstance().isGuest());
        assertFalse(SysApplication.loggedIn);
    }

    @Test
    public void phoneLoginAnswerOpensTheRelayStation() throws Exception {
        MainActivity main = startMain();
        org.robolectric.shadows.ShadowActivity.IntentForResult phone = pickProvider(main, 2);
        // The token is set after the provider is picked and before the result arrives, which is
        // the order in which Account Kit's screen would leave it.
        accountKitToken("phone-j2b"); // what Account Kit's screen leaves
        Shadows.shadowOf(main).receiveResult(phone.intent, Activity.RESULT_OK, new Intent());
        assertNotNull(started(RelayStation.class));
    }

    @Test
    public void refusedTokenFailsLoginAndOpensLoginAgain() throws Exception {
        // The server refuses this token, so the first profile event has loginFailed set, no ticket
        // is kept, and the login screen starts itself again with the server-failure toast.
        accountKitToken("revoked-token");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(() -> !events.profile.isEmpty());
        assertTrue(events.profile.get(0).loginFailed);
        assertFalse(SysApplication.loggedIn);
        assertNull(MembershipApi.getInstance().getServiceTicket());
        Intent again = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(login.getString(R.string.err_login_server_fail), ShadowToast.getTextOfLatestToast());
        // the login opened again fails the same way, and opens no third one
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        idleUntil(() -> events.profile.size() == 2);
        assertNull(Shadows.shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void relayTurnsPhoneTokenIntoTicketAndAsksForName() throws Exception {
        accountKitToken("phone-j3");
        RelayStation relay = Robolectric.buildActivity(RelayStation.class).setup().get();
        // The relay screen finishes itself once the ticket is in, then starts the naming screen
        // because the new member needs a name.
        idleUntil(relay::isFinishing);
        assertTrue(events.profile.get(0).needsUserName);
        assertEquals(EnterUserNameActivtiy.class.getName(),
                Shadows.shadowOf(relay).getNextStartedActivity().getComponent().getClassName());
        long member = memberOfTicket();
        // the login screen's ticket request names the same provider: the same member
        Robolectric.buildActivity(LoginActivity.class).setup();
        idleUntil(() -> events.profile.size() == 2);
        assertEquals(member, memberOfTicket());
    }

    @Test
    public void nameThenAvatarUploadedToTheMember() throws Exception {
        accountKitToken("phone-j4");
        Robolectric.buildActivity(RelayStation.class).setup();
        idleUntil(() -> events.profile.size() == 1);
        long member = memberOfTicket();

        EnterUserNameActivtiy screen = Robolectric.buildActivity(EnterUserNameActivtiy.class).setup().visible().get();
        Button continueButton = screen.findViewById(R.id.btnContinue);
        ((EditText) screen.findViewById(R.id.etEnterName)).setText("Bo!b");
        assertTrue(continueButton.isEnabled());
        continueButton.performClick();
        idleUntil(() -> events.profile.size() == 2);
        assertEquals("Bob", BackendServer.members.get(member).get("nickName").getAsString());
        assertTrue(((TextView) screen.findViewById(R.id.tvPhoneLoginDescription)).getText().toString().contains("Bob"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCancel).getVisibility());

        // avatar: pick (crop screen), then upload to the link the server gives
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shadows.shadowOf(screen.getContentResolver()).registerOutputStream(android.net.Uri.withAppendedPath(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new java.io.ByteArrayOutputStream());
        // After naming, Continue starts the crop screen for a result. An 8x8 JPEG in the cache
        // directory is handed back as image-path, and a third tap of Continue uploads it.
        continueButton.performClick();
        Intent crop = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AvatarCropActivity.class.getName(), crop.getComponent().getClassName());
        File picture = new File(screen.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", picture.getPath()));
        continueButton.performClick();
        idleUntil(() -> BackendServer.members.get(member).has("picture")
                && !BackendServer.members.get(member).get("picture").isJsonNull());
        String link = BackendServer.members.get(member).get("picture").getAsString();
        assertTrue(link, link.startsWith("https://s.backend.example/upload/avatar-" + member));
        assertEquals(picture.length(), BackendServer.uploads.get(link.substring("https://".length())).length);
        idleUntil(() -> link.equals(SysApplication.getInstance().getMyIcon())); // the settings screen's avatar
    }

    @Test
    public void refusedAvatarLinkIsAskedOnceMore() throws Exception {
        FeedTestSupport.signIn("google-avatar", 0);
        // With every ticket expired, each request for an upload link fails, so only the callback's
        // failure count changes.
        BackendServer.expireTickets(); // the server now refuses each link request
        final java.util.concurrent.atomic.AtomicInteger failures = new java.util.concurrent.atomic.AtomicInteger();
        EscapexApi.getAvatarUploadLink("md5", new ApiResultCallback() {
            public void onSuccess(Object result) { }
            public void onFailure(Object error) { failures.incrementAndGet(); }
        });
        // Two failures are the first request plus one retry. The extra second of waiting checks
        // that no third attempt follows.
        idleUntil(() -> failures.get() >= 2);
        Thread.sleep(1000);
        assertEquals(2, failures.get());
    }

    @Test
    public void migrationDoneReturnsToLogin() throws Exception {
        // The server records a migration as packageName and oldAccount joined by a colon. When it
        // is done, the progress screen finishes and starts LoginActivity with action "finish".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginProgressActivity.class)
                .putExtra("MigrationInput", "{\"packageName\":\"quarador.android.a601nikitamirzani\",\"oldAccount\":\"old-7\"}");
        LoginProgressActivity progress = Robolectric.buildActivity(LoginProgressActivity.class, intent).setup().get();
        idleUntil(progress::isFinishing);
        assertTrue(BackendServer.migrations.contains("quarador.android.a601nikitamirzani:old-7"));
        Intent next = Shadows.shadowOf(progress).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("finish", next.getStringExtra("action"));
    }

    @Test
    public void migrationFailureOffersRetryWithTheSameInput() throws Exception {
        // With the server stopped, the migration request fails and the progress screen shows a
        // dialog.
        BackendServer.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginProgressActivity.class)
                .putExtra("MigrationInput", "{\"packageName\":\"p\",\"oldAccount\":\"o\"}");
        LoginProgressActivity progress = Robolectric.buildActivity(LoginProgressActivity.class, intent).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Its negative button is the retry: the screen finishes and starts again with the same
        // MigrationInput string.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.isFinishing());
        assertEquals(intent.getStringExtra("MigrationInput"), Shadows.shadowOf(progress).getNextStartedActivity().getStringExtra("MigrationInput"));
    }

    @Test
    public void drawerLogoutAfterConfirmClearsTheUser() throws Exception {
        long member = loginNamedPhoneMember("phone-j6", "Cy");
        MainActivity main = startMain();
        TextView credits = main.findViewById(R.id.tvHeaderStars);
        idleUntil(() -> "30".equals(credits.getText().toString()));
        // The drawer's login item, for a signed-in member, asks for confirmation first. The
        // neutral button confirms, and the main screen then starts LoginActivity with loginEvent
        // "logout".
        selectDrawerItem(main, R.id.nav_login);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.logout_confirm), Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent logout = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("logout", logout.getStringExtra("loginEvent"));
        // The logout login screen finishes at once, after clearing the session flag, the ticket
        // and the user id. The header credits then drop from 30 to 0.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, logout).setup().get();
        assertTrue(login.isFinishing());
        assertFalse(SysApplication.loggedIn);
        assertNull(MembershipApi.getInstance().getServiceTicket());
        assertEquals(0L, SysApplication.userId);
        idleUntil(() -> "0".equals(credits.getText().toString()));
        // the phone sign-in ended too: a star offers the providers again, and the member's phone
        // sign-in (a ticket, no naming) gives it
        long postId = tapFirstStar(homeList(main));
        // Provider item 2 is the phone login. Giving back the same "phone-j6" token and running
        // the relay the main screen started signs the same member in again, and the pending star
        // is then given: one star on the post.
        org.robolectric.shadows.ShadowActivity.IntentForResult phone = pickProvider(main, started(LoginActivity.class), 2);
        accountKitToken("phone-j6");
        Shadows.shadowOf(main).receiveResult(phone.intent, Activity.RESULT_OK, new Intent());
        Robolectric.buildActivity(RelayStation.class, started(RelayStation.class)).setup();
        idleUntil(() -> FeedTestSupport.starsGiven(postId, member) == 1);
    }

    @Test
    public void restoreSendsTheStoredFacebookLoginForTheMember() throws Exception {
        // a Facebook login: the login screen gets the member's ticket with the Facebook token
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token-7",
                com.facebook.FacebookSdk.getApplicationId(), "fb-77", null, null, null, null, null, null));
        Robolectric.buildActivity(LoginActivity.class).setup();
        idleUntil(() -> SysApplication.userId > 0);
        long member = SysApplication.userId;
        // The token is cleared before the restore, so the socialId that reaches the server can
        // only come from the login the app stored.
        com.facebook.AccessToken.setCurrentAccessToken(null);

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        settings.findViewById(R.id.btn_get_accounts).performClick();
        // With GET_ACCOUNTS granted, the accounts button shows a dialog, and its positive button
        // sends the stored Facebook login for the member.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> BackendServer.members.get(member).has("socialId"));
        assertEquals("fb-77", BackendServer.members.get(member).get("socialId").getAsString());
    }

    @Test
    public void feedbackOpensTheContactFormForTheSite() throws Exception {
        MainActivity main = startMain();
        selectDrawerItem(main, R.id.nav_feedback);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.uservoice.uservoicesdk.activity.ContactActivity.class.getName(), next.getComponent().getClassName());
        // Before the contact form starts, the feedback item saves the site under "site" in the
        // uv_site preferences.
        assertEquals("musicapp.uservoice.example", main.getSharedPreferences("uv_site", 0).getString("site", null));
        Activity contact = Robolectric.buildActivity(com.uservoice.uservoicesdk.activity.ContactActivity.class, next).setup().get();
        assertNotNull(contact.getWindow().getDecorView());
    }

    @Test
    public void helpPageKeepsOwnSiteInsideAndOpensOtherLinksOutside() throws Exception {
        MainActivity main = startMain();
        selectDrawerItem(main, R.id.nav_www);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.FaqLink), next.getStringExtra("url"));
        WebViewActivityNew help = Robolectric.buildActivity(WebViewActivityNew.class, next).setup().get();
        // The empty loop empties the queue of started activities, so that the checks below see
        // only what the help page itself starts.
        while (Shadows.shadowOf(help).getNextStartedActivity() != null) {
            // the main screen's own starts (a guest is sent to log in)
        }
        WebView web = help.findViewById(R.id.webView);
        assertEquals(help.getString(R.string.FaqLink), Shadows.shadowOf(web).getLastLoadedUrl());
        String own = help.getString(R.string.ourwebsite) + "/faq/2";
        // A link under the app's own site is loaded inside the WebView, and the client returns
        // true with nothing started. Any other link is opened with an ACTION_VIEW intent and
        // leaves the WebView's page as it was.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
        assertEquals(own, Shadows.shadowOf(web).getLastLoadedUrl());
        assertNull(Shadows.shadowOf(help).getNextStartedActivity());
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/elsewhere");
        Intent outside = Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/elsewhere", outside.getDataString());
        assertEquals(own, Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void regionChoiceIsSavedBeforeTheRestart() throws Exception {
        MainActivity main = startMain();
        selectDrawerItem(main, R.id.nav_region_check);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The choice ends with System.exit(0), so the click runs inside runUpToExit. List position
        // 3 must be saved as US_EAST_1 before that exit.
        runUpToExit(() -> dialog.getListView().performItemClick(null, 3, 3));
        assertEquals("US_EAST_1", AppSettings.getString("RegionEnv"));
    }

    @Test
    public void serverEnvSwitchLogsOutAndResetsBeforeTheRestart() throws Exception {
        // a debug build's saved environment (initEnvironment keeps it in AppSettings)
        AppSettings.putString("DebugEnv", "Production");
        EnvironmentManager.currentEnvName = "Production";
        AppSettings.putString("RegionEnv", "EU_WEST_1");
        loginNamedPhoneMember("phone-j49", "Di");
        MainActivity main = startMain();
        selectDrawerItem(main, R.id.nav_server_hint);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing position 1 saves "Staging", removes RegionEnv, drops the ticket and the
        // loggedIn preference, and finishes the main screen, all before the exit that restarts the
        // app.
        runUpToExit(() -> dialog.getListView().performItemClick(null, 1, 1));
        assertEquals("Staging", AppSettings.getString("DebugEnv"));
        assertNull(AppSettings.getString("RegionEnv"));
        assertNull(MembershipApi.getInstance().getServiceTicket());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("loggedIn"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void apiConsoleGetsPostsRepliesAndRegion() throws Exception {
        APITest console = Robolectric.buildActivity(APITest.class).setup().visible().get();
        // The console's widgets have no ids, so they are found by child index: row 0 holds the
        // posts button and timing text, child 1 the post id spinner, 7 the replies row and 8 the
        // region row. A change in the layout's order breaks these lookups.
        ViewGroup root = (ViewGroup) ((ViewGroup) console.findViewById(android.R.id.content)).getChildAt(0);
        root = (ViewGroup) root.getChildAt(0);
        ViewGroup posts = (ViewGroup) root.getChildAt(0);
        Spinner postIds = (Spinner) root.getChildAt(1);
        ViewGroup replies = (ViewGroup) root.getChildAt(7);
        ViewGroup region = (ViewGroup) root.getChildAt(8);
        assertEquals("Get replies", ((Button) replies.getChildAt(0)).getText().toString());
        posts.getChildAt(0).performClick();
        idleUntil(() -> postIds.getCount() > 0);
        assertEquals(5, postIds.getCount());
        // Fetching posts fills the spinner with 5 ids and shows the elapsed time in a form such as
        // "0.42 s".
        assertTrue(((TextView) posts.getChildAt(1)).getText().toString().matches("\\d+\\.\\d\\d s"));
        replies.getChildAt(0).performClick();
        idleUntil(() -> ((TextView) replies.getChildAt(1)).length() > 0);
        region.getChildAt(0).performClick();
        idleUntil(() -> ((TextView) region.getChildAt(1)).length() > 0);
        assertTrue(((TextView) region.getChildAt(1)).getText().toString().contains("s"));
    }
}
