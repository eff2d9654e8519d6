/*
 * Drives the main screen under Robolectric and checks that each user action starts the right
 * thing: a service intent, an open drawer, a started activity, a dialog, a notification or a
 * loaded web page. Each test gets a freshly started local backend from the before and after hooks,
 * builds MainActivity through startMain (created, resumed, visible and focused) and then reads
 * what the shadows recorded. The two lookup helpers drain Robolectric's queues of started services
 * or activities until they find the one wanted, so other intents the screen starts on the way are
 * passed over and consumed.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import example.backend.BackendServer;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.auth.LoginManager;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.spotify.SpotifyLoginPrompt;
import quarador.android.a601nikitamirzani.R;

/** The main screen's own entries, started as the user starts them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * The backend is started before each test and stopped after it, so config or member changes
     * one test makes on it are not seen by the next.
     */
    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    private MainActivity startMain(Intent intent) {
        // Focus is reported after visible() so work the screen runs on gaining window focus also
        // runs here; callers pass an intent only when the screen must see an action or extras.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().windowFocusChanged(true).get();
    }

    private Intent startedService(String action) {
        Intent started;
        // Each call removes the intent from the shadow queue, so intents passed over are gone for
        // later lookups; null means the queue ran out with no match.
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (action.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    private static Intent startedActivity(android.app.Activity from, Class<?> screen) {
        Intent started;
        while ((started = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            // The component is checked for null first, so implicit intents are skipped without
            // calling getClassName on them.
            if (started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) { // not the permission request
                return started;
            }
        }
        return null;
    }

    @Test
    public void footerPlayButtonTogglesTheMusicService() {
        MainActivity main = startMain(null);
        main.findViewById(R.id.btnPlay).performClick();
        // The click reaches the service through startService, so the toggle is looked for in the
        // application's started-service queue and then checked to be addressed to MusicService.
        Intent toggle = startedService(BroadcastActions.actionChangePlay);
        assertNotNull(toggle);
        assertEquals(MusicService.class.getName(), toggle.getComponent().getClassName());
    }

    @Test
    public void playlistButtonOpensThePlaylistDrawer() {
        MainActivity main = startMain(null);
        // The drawer is checked closed first, so the later open state can only come from the
        // click.
        assertFalse(main.playlistDrawer.opened);
        main.findViewById(R.id.btnPlaylist).performClick();
        assertTrue(main.playlistDrawer.opened);
    }

    @Test
    public void directShareOpensTheStickerScreenShowingTheStickers() throws Exception {
        // An 8x8 PNG named after the share's sticker is written into the sticker directory before
        // the screen starts, so the sticker grid has a real image to decode.
        java.io.File dir = mobi.quarador.music.standard.popup.AutoBoostPopup.stickerDir();
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "smile.png"))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(BroadcastActions.actionStartArtIconPage).putExtra("directShare", "smile");
        MainActivity main = startMain(share);
        // MainActivity forwards the share to ArticonActivity with the directShare extra; that same
        // intent then builds the sticker screen, whose first grid cell must carry a drawable.
        Intent articon = startedActivity(main, ArticonActivity.class);
        assertEquals("smile", articon.getStringExtra("directShare"));
        android.view.ViewGroup content = Robolectric.buildActivity(ArticonActivity.class, articon).setup().get().findViewById(android.R.id.content);
        android.widget.GridView grid = (android.widget.GridView) content.getChildAt(0);
        assertNotNull(((android.widget.ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable());
    }

    /** The prompt's "Sign in" opens the Spotify login (request 103); its token makes the player. */
    @Test
    public void spotifyPromptSignInOpensTheLoginWhoseTokenMakesAPlayer() {
        MainActivity main = startMain(null);
        // Posting the prompt event on the default EventBus makes the open main screen show its
        // sign-in dialog, read back as the latest dialog.
        EventBus.getDefault().post(new SpotifyLoginPrompt("playlist"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_sign_in_to_spotify).performClick();
        assertFalse(prompt.isShowing());
        org.robolectric.shadows.ShadowActivity.IntentForResult login;
        // Activities started for a result are drained one by one until the one with the prompt's
        // request code; earlier ones are discarded.
        do {
            login = Shadows.shadowOf(main).getNextStartedActivityForResult();
        } while (login.requestCode != 103);
        assertEquals(com.spotify.sdk.android.authentication.LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // receiveResult routes the login's result into the activity's onActivityResult, with the
        // token in the access_token extra, as the login screen would return it.
        Shadows.shadowOf(main).receiveResult(login.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("access_token", "token-2"));
        assertEquals("token-2", mobi.quarador.music.standard.streaming.LoginManager.getInstance().accessToken);
        assertNotNull(mobi.quarador.music.standard.streaming.LoginManager.getInstance().player);
    }

    @Test
    public void spotifyTokenMakesThePlayerButARefusedSignInKeepsSpotifySongsOff() {
        MainActivity main = startMain(null);
        // onActivityResult is called directly here, with the same request code the prompt uses,
        // instead of going through a started login screen.
        main.onActivityResult(103, android.app.Activity.RESULT_OK, new Intent().putExtra("access_token", "token-1"));
        mobi.quarador.music.standard.streaming.LoginManager player = mobi.quarador.music.standard.streaming.LoginManager.getInstance();
        assertEquals("token-1", player.accessToken);
        assertNotNull(player.player);
        // The streaming LoginManager counts one failure and the account LoginManager from the auth
        // package, a different class, still reports not logged in, so the token alone made a
        // player but did not sign the user in.
        assertEquals(1, player.failCount);
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void goLiveWithoutTheLiveAppOffersItsStorePage() throws Exception {
        com.google.gson.JsonObject misc = new com.google.gson.JsonObject();
        misc.addProperty("goLiveEnable", 1);
        BackendServer.config.get("app_config.json").add("misc", misc);
        // Polls up to 25 times, 200 ms apart (about 5 s), reloading the app config until the
        // backend's new misc flag shows up as liveEnabled 1; it stops early once it does.
        for (int i = 0; i < 25 && AppConfig.config.clientConfig.liveEnabled != 1; i++) {
            AppConfig.instance.load();
            Thread.sleep(200);
        }
        // the live button is the artist's: its login's EMS profile puts the app in upload mode
        long me = FeedTestSupport.signIn("google-live", 0);
        // The first sign-in creates the member; after the artist flag is set on it, a second
        // sign-in with the same login fetches the updated profile, and the test waits until the
        // app reports upload mode.
        BackendServer.members.get(me).addProperty("artist", true);
        FeedTestSupport.signIn("google-live", 0);
        FeedTestSupport.waitUntil(() -> mobi.quarador.music.standard.application.SysApplication.getInstance().isUploadMode());
        MainActivity main = startMain(null);
        main.liveFab.performClick();
        // With the live app not installed, the tap shows an AlertDialog whose message must be the
        // install text.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.golive_install_message),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is drained after the positive button so any work the click posted has
        // started the store intent before it is read from the application.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.esc.android.golive", store.getDataString());
    }

    @Test
    public void pushForThePlaylistOpensItsDrawer() {
        // Builds the intent a push notification delivers to the splash screen: the NOTIFICATION
        // action, a message id and a gcmFunction naming the playlist.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), mobi.quarador.music.standard.util.reminder.SplashActivity.class)
                .setAction("NOTIFICATION").putExtra("MESSAGE_ID", "3").putExtra("gcmFunction", "playlist");
        android.app.Activity splash = Robolectric.buildActivity(
                mobi.quarador.music.standard.util.reminder.SplashActivity.class, push).setup().get();
        // The splash screen forwards to MainActivity; that forwarded intent builds the main
        // screen, and idling the looper lets the drawer open that it posts run.
        MainActivity main = startMain(Shadows.shadowOf(splash).getNextStartedActivity());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.playlistDrawer.opened);
    }

    @Test
    public void fifteenLogoTapsOpenTheDebugScreen() {
        MainActivity main = startMain(null);
        android.view.View logo = main.drawerHolder.navigationView.getHeaderView(0).findViewById(R.id.imageView);
        // Fifteen clicks on the navigation header's logo; the helper then drains started
        // activities until DebugActivity appears.
        for (int i = 0; i < 15; i++) {
            logo.performClick();
        }
        assertNotNull(startedActivity(main, DebugActivity.class));
    }

    /** The drawer screen for a web page loads its link, and back leaves it. */
    @Test
    public void webScreenLoadsItsLink() {
        String url = "http://s.backend.example/help";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url)).setup().get();
        // The web view is the first child of the activity's contentFrame, and its shadow records
        // the last URL it was asked to load.
        assertEquals(url, Shadows.shadowOf((android.webkit.WebView) web.contentFrame.getChildAt(0)).getLastLoadedUrl());
        // Back is sent as a key-down event; the test expects it to finish the activity.
        web.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void deepLinkToolNeedsItsPasswordThenPostsAMockPush() {
        DeepLinkTesterActivity tester = Robolectric.buildActivity(DeepLinkTesterActivity.class).setup().get();
        // A first password attempt leaves the password field as the container's first child; a
        // second attempt with another value swaps the content view in.
        tester.passwordInput.setText("8085");
        tester.container.getChildAt(1).performClick();
        assertEquals(tester.passwordInput, tester.container.getChildAt(0));
        tester.passwordInput.setText("8086");
        tester.container.getChildAt(1).performClick();
        assertEquals(tester.contentView, tester.container.getChildAt(0));
        // The content view's third child posts the mock push; it is read back from
        // NotificationManager under id 1000, and its content intent must carry the NOTIFICATION
        // action and the typed link under DEEP_LINK_SCHEME.
        tester.deepLinkInput.setText("quarador.android.a601nikitamirzani://open/feed/12");
        ((LinearLayout) tester.contentView).getChildAt(2).performClick();
        android.app.NotificationManager manager = tester.getSystemService(android.app.NotificationManager.class);
        android.app.Notification push = Shadows.shadowOf(manager).getNotification(1000);
        Intent open = Shadows.shadowOf(push.contentIntent).getSavedIntent();
        assertEquals("NOTIFICATION", open.getAction());
        assertEquals("quarador.android.a601nikitamirzani://open/feed/12", open.getStringExtra("DEEP_LINK_SCHEME"));
    }
}
