/*
 * Drives the app through Robolectric from its launcher screen into the main screen, then checks
 * what the main screen and its broadcast receivers do. A local backend is started before each test
 * and stopped after it. startMain keeps the activity controller in the main field so the teardown
 * can take the activity down before the backend stops. MainActivity is always built from the
 * intent the splash screen started, the same way the launcher opens it. Broadcast tests send an
 * intent and then idle the main looper, so the receiver has run before the assertion.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import quarador.android.a601nikitamirzani.R;

import example.backend.BackendServer;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

/** Launch into the main screen, push tap and the cross-app control receiver (lyrics). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    /**
     * Controller of the MainActivity opened by startMain, kept so stopBackend can move it through
     * pause, stop and destroy; it stays null in tests that never open main, such as the
     * notification test.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> main;

    @After
    public void stopBackend() {
        if (main != null) {
            main.pause().stop().destroy(); // so it takes no events of the next test (EventBus is one per process)
        }
        BackendServer.stop();
    }

    /**
     * Asserts the splash screen hands off to MainActivity and finishes itself, then builds main
     * from that exact intent, makes it visible and gives it window focus; returns the activity and
     * leaves its controller in main.
     */
    private MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().windowFocusChanged(true);
        return main.get();
    }

    @Test
    public void launcherOpensMainWithTabsHeaderFooterAndDrawer() {
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertNotNull(main.findViewById(R.id.header_layout));
        assertNotNull(main.findViewById(R.id.footer_layout_first));
        NavigationView drawer = main.findViewById(R.id.nvView);
        assertNotNull(drawer.getMenu().findItem(R.id.nav_settings));
        assertTrue(SysApplication.getInstance().isNotSubscribed());
    }

    @Test
    public void notificationKeepsItsDeepLinkForMain() {
        // A push reaches the splash screen with the NOTIFICATION action, a message id and a deep
        // link; the splash must rewrite the action for main and park the link on the application
        // object rather than drop it.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction("NOTIFICATION").putExtra("MESSAGE_ID", "7")
                .putExtra("DEEP_LINK_SCHEME", "quarador.android.a601nikitamirzani://open/feed/12");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(BroadcastActions.actionGcmForNotification, next.getAction());
        assertNotNull(SysApplication.getInstance().pendingDeepLink);
    }

    @Test
    public void lyricsChangeBroadcastShowsTheLyricsOfTheSongPlaying() throws Exception {
        MainActivity main = startMain();
        // the artist's songs arrive after the feed (PlaylistManager) and replace the list: let them come first
        for (int i = 0; i < 300 && !mobi.quarador.music.aggregate.PlaylistManager.getInstance().loaded; i++) {
            // Advancing the looper clock by 50 ms fires delayed posts, and the real sleep gives
            // background threads time to deliver; 300 rounds cap the wait at 15 s of looper time
            // and 6 s of real time, after which the test goes on even if loaded is still false.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The lyrics are read from a real file: the song points at its path and the fragment must
        // show exactly its content.
        java.io.File lyrics = java.io.File.createTempFile("lyrics", ".txt");
        java.nio.file.Files.write(lyrics.toPath(), "La la la".getBytes("UTF-8"));
        mobi.quarador.music.aggregate.model.PlaylistGroupItem song = new mobi.quarador.music.aggregate.model.PlaylistGroupItem();
        song.title = "Song";
        song.lyricPath = lyrics.getPath();
        song.playing = true;
        // The song is marked playing and added to the shared store so the lyrics broadcast has a
        // current song; the finally block removes it because the store is a singleton that
        // outlives the test.
        mobi.quarador.music.aggregate.model.PlaylistStore.getInstance().items.add(song);
        try {
            // Switch to the playlist tab and idle so its fragment exists before the broadcast
            // arrives.
            main.viewPager.setCurrentItem(MainActivity.playlistPosition);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // The action is the package name followed by a relative suffix, so only receivers
            // registered for this package's action react.
            main.sendBroadcast(new Intent(main.getPackageName() + BroadcastActions.relativeActionLyricsChange));
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            mobi.quarador.music.standard.mainView.ImageFragment music =
                    (mobi.quarador.music.standard.mainView.ImageFragment) MainActivity.getFragment(MainActivity.playlistPosition);
            assertEquals("La la la", music.mainText.getText().toString());
        } finally {
            mobi.quarador.music.aggregate.model.PlaylistStore.getInstance().items.remove(song);
        }
    }

    @Test
    public void closeBroadcastOfThisPackageClosesMain() {
        MainActivity main = startMain();
        // Same package-prefixed pattern: the close action of this package must finish main once
        // the looper has delivered it.
        main.sendBroadcast(new Intent(main.getPackageName() + BroadcastActions.relativeActionCloseActive));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void appLaunchBroadcastClosesOnlyForAnotherPackage() {
        MainActivity main = startMain();
        // The shared close action carries a package name in an extra keyed by the action itself;
        // naming this app must leave main open, while naming another package must finish it.
        main.sendBroadcast(new Intent(BroadcastActions.actionCloseActive)
                .putExtra(BroadcastActions.actionCloseActive, main.getPackageName()));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        main.sendBroadcast(new Intent(BroadcastActions.actionCloseActive)
                .putExtra(BroadcastActions.actionCloseActive, "other.app"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
