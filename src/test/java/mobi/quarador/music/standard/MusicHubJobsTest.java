/*
 * Runs the app from its splash screen to the main screen against a local backend and checks how
 * the served catalogue reaches the playlist drawer, the music service, the Music tab and the hub
 * page. The before hook clears shared singletons (the playlist store through reflection, both feed
 * manager fields, the Spotify prompt flag), and the after hook empties the streaming config, so no
 * test sees another's state. startWithContent waits first for the streaming config and then for
 * the playlist load; serviceWithSongs registers every loaded song's file with ShadowMediaPlayer
 * before creating MusicService. Footer presses and audio focus changes are handed to that service
 * by hand through onStartCommand, since Robolectric only records started services.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import example.backend.BackendServer;
import mobi.quarador.music.aggregate.FeedManager;
import mobi.quarador.music.aggregate.PlaylistManager;
import mobi.quarador.music.aggregate.model.PlaylistGroupItem;
import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.ImageFragment;
import mobi.quarador.music.standard.mainView.SocialMediaFragment;
import mobi.quarador.music.standard.mainView.VideoListFragment;
import mobi.quarador.music.standard.mainView.WebViewFragment;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.streaming.EnvConfigLoader;
import mobi.quarador.music.standard.util.YouTubeViewActivity;
import mobi.quarador.music.standard.util.reminder.SplashActivity;
import mobi.quarador.music.standard.util.spotify.SpotifyLoginPrompt;
import quarador.android.a601nikitamirzani.R;

/** From the app's start: the stand-in's catalogue reaches drawer, player, music tab and hub. */
@RunWith(RobolectricTestRunner.class)
public class MusicHubJobsTest {

    @Before
    public void startBackend() throws Exception {
        // each test starts as a fresh process: no picks or device songs of an earlier test
        java.lang.reflect.Field store = PlaylistStore.class.getDeclaredField("instance");
        // setAccessible lets the test write the static instance field whatever its access; null
        // makes the next getInstance build a new store.
        store.setAccessible(true);
        store.set(null, null);
        // Both feed manager fields and the prompt flag are cleared too, so values left by an
        // earlier test are not read in this one.
        FeedManager.instance = FeedManager.holder = null;
        SpotifyLoginPrompt.dropRequested = false;
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
        // The streaming config is replaced by an empty object, so the next test's wait in
        // startWithContent sees no playlist_url until its own load fills it.
        EnvConfigLoader.instance.config = new org.json.JSONObject();
    }

    private static void idle() {
        // Runs the main-looper tasks that are due, without moving the clock forward.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launcher -> main screen; waits for the streaming config, then for the content the feed's load starts. */
    private MainActivity startWithContent() throws Exception {
        MainActivity main = startMain();
        // Waits up to 250 times 20 ms (about 5 s) for a non-empty playlist_url; this loop only
        // sleeps and never idles the main looper.
        for (int i = 0; i < 250 && EnvConfigLoader.instance.config.optString("playlist_url").isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Then up to 400 rounds of idle plus a 20 ms sleep (about 8 s) until the playlist manager
        // reports loaded; idling lets work posted to the main looper run between checks, and the
        // assert below fails if time runs out.
        for (int i = 0; i < 400 && !PlaylistManager.getInstance().loaded; i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(PlaylistManager.getInstance().loaded);
        return main;
    }

    private MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The launcher splash forwards to the main screen; the intent it started, with whatever
        // action and extras it set, builds MainActivity.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible().windowFocusChanged(true).get();
    }

    private static List<String> songTitles(ExpandableListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // Flattens the children of all groups, in group order, into their titles; an adapter with
        // no groups gives an empty list.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                titles.add(((PlaylistGroupItem) adapter.getChild(g, c)).title);
            }
        }
        return titles;
    }

    /** Hands the footer button's intent (the last one started) to the music service as Android would. */
    private static void press(MainActivity main, int button, MusicService service) {
        main.findViewById(button).performClick();
        Intent sent = null;
        // Drains the whole started-service queue and keeps only the last intent, the one the click
        // just sent; earlier intents are dropped.
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            sent = next;
        }
        // Every press uses flags 0 and startId 1; the looper is idled afterwards so the service's
        // posted updates reach the screen before the test reads it.
        service.onStartCommand(sent, 0, 1);
        idle();
    }

    /** The audio focus changes (a call comes or ends) and the service takes the command its handler sends it. */
    private static void focusChange(MusicService service, int change, int startId) {
        Shadows.shadowOf((android.media.AudioManager) service.getSystemService(android.content.Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener.onAudioFocusChange(change);
        service.onStartCommand(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, startId);
    }

    /** A tap on the page's tab; the pager scrolls a frame at a time, as the screen's draws run it, then the buttons' 300 ms pass. */
    private static void goToPage(MainActivity main, int position) {
        // The tab strip is the TabLayout's first child, and its child at the position is the tab
        // view that is tapped.
        FeedTestSupport.tap(((android.view.ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(position));
        // Forty 16 ms steps cover about 640 ms; computeScroll is called by hand after each step,
        // since no draw pass calls it here.
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            main.viewPager.computeScroll();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static String playing() {
        // Returns the title of the first item in store order that is marked playing, or null when
        // none is.
        for (PlaylistGroupItem item : PlaylistStore.getInstance().items) {
            if (item.playing) {
                return item.title;
            }
        }
        return null;
    }

    private static MusicService serviceWithSongs() {
        for (PlaylistGroupItem item : PlaylistStore.getInstance().items) {
            // Each song's file is registered with a 1000 ms duration and no preparation delay, so
            // the player can set and prepare it at once; this is why the footer later shows 0:01
            // and a seek bar max of 1000.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.filePath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // The service is only created, not started; each command reaches it through press or
        // focusChange.
        return Robolectric.buildService(MusicService.class).create().get();
    }

    /** The artist's songs are one group, whose circle picks them all; a sync shows the new list with the song playing marked. */
    @Test
    public void drawerGroupsTheServersSongsAndFollowsASync() throws Exception {
        MainActivity main = startWithContent();
        // Playing starts first so that, after the sync, the first drawer item can be checked to
        // still be marked playing.
        press(main, R.id.btnPlay, serviceWithSongs());
        main.findViewById(R.id.handle).performClick();
        idle();
        ExpandableListView list = main.findViewById(R.id.content);
        ExpandableListAdapter drawer = list.getExpandableListAdapter();
        // All server songs fall in one group, labelled with the artist name, whose child count
        // equals the store's size.
        assertEquals(1, drawer.getGroupCount());
        assertEquals(PlaylistStore.getInstance().items.size(), drawer.getChildrenCount(0));
        assertTrue(songTitles(drawer).containsAll(java.util.Arrays.asList("Morning Light", "City Lights", "Last Song")));
        TextView group = drawer.getGroupView(0, false, null, list).findViewById(R.id.group_tv);
        assertEquals(main.getString(R.string.artistName), group.getText().toString());
        View circle = drawer.getGroupView(0, false, null, list).findViewById(R.id.group_select);
        // The expected state is the opposite of the circle's current one, so the check holds
        // whether the group started picked or not; every child must then follow the circle.
        boolean pick = !circle.isSelected();
        circle.performClick();
        for (int c = 0; c < drawer.getChildrenCount(0); c++) {
            assertEquals(pick, ((PlaylistGroupItem) drawer.getChild(0, c)).selected);
        }

        // The first child is kept so the sync can be shown to rebuild the items: position 0 must
        // then hold a new object, still marked playing, and child 1 must still be picked, which
        // also requires pick to be true.
        Object before = drawer.getChild(0, 0);
        main.findViewById(R.id.btnSyncSong).performClick();
        // The sync button opens a dialog whose sync-now region starts the reload; the test then
        // waits until the manager reports loaded.
        ShadowDialog.getLatestDialog().findViewById(R.id.sync_now_region).performClick();
        FeedTestSupport.waitUntil(() -> PlaylistManager.getInstance().loaded);
        assertTrue(drawer.getChild(0, 0) != before);
        assertTrue(((PlaylistGroupItem) drawer.getChild(0, 0)).playing);
        assertTrue(pick && ((PlaylistGroupItem) drawer.getChild(0, 1)).selected);
    }

    /** Once the songs are loaded the app asks for the storage permission; granted, the device's songs are group 1. */
    @Test
    public void myMusicIsListedAfterTheStoragePermission() throws Exception {
        // One music row is inserted into the shadow MediaStore before start, so once the
        // permission is granted the device list holds just this song.
        android.content.ContentValues song = new android.content.ContentValues();
        song.put("title", "Voice Memo Song");
        song.put("_display_name", "memo.mp3");
        song.put("mime_type", "audio/mpeg");
        song.put("is_music", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        MainActivity main = startWithContent();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(main).getLastRequestedPermission();
        // The app asks with request code 102; the test grants the permissions in the shadow
        // application, then reports the grant to the activity by hand, since Robolectric shows no
        // permission dialog.
        assertEquals(102, asked.requestCode);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(102, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});

        ExpandableListView list = main.findViewById(R.id.content);
        ExpandableListAdapter drawer = list.getExpandableListAdapter();
        // Group 0 stays the server's songs; the device's songs form group 1 under the My Music
        // label.
        assertEquals(2, drawer.getGroupCount());
        TextView group = drawer.getGroupView(1, false, null, list).findViewById(R.id.group_tv);
        assertEquals(main.getString(R.string.playlist_mymusic), group.getText().toString());
        assertEquals("Voice Memo Song", ((PlaylistGroupItem) drawer.getChild(1, 0)).title);
    }

    /** A Spotify song picked to play while Spotify is not signed in brings the sign-in prompt, and nothing plays. */
    @Test
    public void spotifySongPlayedWithoutSpotifyShowsThePrompt() throws Exception {
        MainActivity main = startWithContent();
        MusicService service = serviceWithSongs();
        main.findViewById(R.id.handle).performClick();
        idle();
        ExpandableListView list = main.findViewById(R.id.content);
        // In this catalogue the drawer child at index 3 of group 0 is the Spotify song; tapping
        // its select layout picks it before play is pressed.
        list.getExpandableListAdapter().getChildView(0, 3, false, null, list).findViewById(R.id.child_select_layout).performClick();
        press(main, R.id.btnPlay, service);
        // The prompt's dialog is read from a static field on SpotifyLoginPrompt; no item is marked
        // playing and the app reports not playing.
        assertTrue(SpotifyLoginPrompt.dialog.isShowing());
        assertEquals(null, playing());
        assertFalse(SysApplication.getInstance().isPlaying);
    }

    /** After "No premium account" previous and next pass over the Spotify song, with no prompt. */
    @Test
    public void noPremiumAccountPassesOverTheSpotifySong() throws Exception {
        MainActivity main = startWithContent();
        MusicService service = serviceWithSongs();
        press(main, R.id.btnPlay, service);
        // From the first song, previous reaches the Spotify song and raises the prompt; "No
        // premium account" closes it and clears the static dialog field.
        press(main, R.id.btnPrevious, service);
        SpotifyLoginPrompt.dialog.findViewById(R.id.btn_i_dont_have_a_premium_account).performClick();
        // This previous passes over the Spotify song to Last Song, and next from Last Song passes
        // over it again to Morning Light, with no prompt either time.
        press(main, R.id.btnPrevious, service);
        assertEquals("Last Song", playing());
        assertEquals(null, SpotifyLoginPrompt.dialog);
        press(main, R.id.btnNext, service);
        assertEquals("Morning Light", playing());
    }

    /** The Home page's round button is the player's: a tap plays and shows pause, the next one pauses. */
    @Test
    public void homePagesRoundButtonPlaysAndPauses() throws Exception {
        MainActivity main = startWithContent();
        MusicService service = serviceWithSongs();
        // Each tap on the round button is handed to the service like a footer press; icons are
        // checked by the resource id their drawable was created from.
        press(main, R.id.feed_fab, service);
        assertEquals("Morning Light", playing());
        assertEquals(R.drawable.notzz_nav_pause, Shadows.shadowOf(main.feedFab.getDrawable()).getCreatedFromResId());
        press(main, R.id.feed_fab, service);
        assertFalse(SysApplication.getInstance().isPlaying);
        assertEquals(R.drawable.notzz_nav_play, Shadows.shadowOf(main.feedFab.getDrawable()).getCreatedFromResId());
    }

    /** After a scroll of the Home list down and up, then Home, Music, Home, the round button's icon is still drawn; on the fan-feed page it stays "Add" while a call pauses the music and it starts again. */
    @Test
    public void roundButtonKeepsItsIconAfterScrollsAndPageChanges() throws Exception {
        MainActivity main = startWithContent();
        MusicService service = serviceWithSongs();
        // The Home list is dragged down by 300 and back up by 300, the scrolls that move the round
        // button, before the page changes.
        View list = MainActivity.getFragment(MainActivity.notzzPosition).getView().findViewById(R.id.list_view);
        mobi.quarador.music.standard.mainView.FeedBrowseTest.drag(list, 300);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the button's hide runs out
        mobi.quarador.music.standard.mainView.FeedBrowseTest.drag(list, -300);
        goToPage(main, MainActivity.playlistPosition);
        goToPage(main, MainActivity.notzzPosition);
        press(main, R.id.feed_fab, service);
        assertEquals(R.drawable.notzz_nav_pause, Shadows.shadowOf(main.feedFab.getDrawable()).getCreatedFromResId());
        // A positive X scale in the image matrix together with a view scaleX of exactly 1 means
        // the icon is drawn at full size and not scaled to zero.
        float[] matrix = new float[9];
        main.feedFab.getImageMatrix().getValues(matrix);
        assertTrue(matrix[android.graphics.Matrix.MSCALE_X] > 0 && main.feedFab.getScaleX() == 1f);

        goToPage(main, MainActivity.adPosition);
        // On the hub page a transient loss and then a gain, with startIds 2 and 3, pause and
        // restart play; the button must stay visible with the Add icon, not the player's pause
        // icon.
        focusChange(service, android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, 2);
        focusChange(service, android.media.AudioManager.AUDIOFOCUS_GAIN, 3);
        idle();
        assertTrue(SysApplication.getInstance().isPlaying);
        assertEquals(View.VISIBLE, main.feedFab.getVisibility());
        assertEquals(R.drawable.notzz_nav_add, Shadows.shadowOf(main.feedFab.getDrawable()).getCreatedFromResId());
    }

    /** Play, next, previous and a song picked in the drawer: what plays, the footer's progress row and the play icon. */
    @Test
    public void footerPlayNextPreviousPlayTheDownloadedSongs() throws Exception {
        MainActivity main = startWithContent();
        MusicService service = serviceWithSongs();
        press(main, R.id.btnPlay, service);
        assertEquals("Morning Light", playing());
        assertTrue(SysApplication.getInstance().isPlaying);
        // With the 1000 ms duration registered for each song, the footer reads 0:00 of 0:01 and
        // the seek bar's max is 1000.
        assertEquals("0:00 / 0:01", ((TextView) main.findViewById(R.id.music_time)).getText() + " / "
                + ((TextView) main.findViewById(R.id.music_time_total)).getText());
        assertEquals(1000, ((SeekBar) main.findViewById(R.id.musicPB)).getMax());
        assertEquals(R.drawable.notzz_nav_pause, Shadows.shadowOf(((android.widget.ImageButton) main.findViewById(R.id.btnPlay))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.notzz_nav_pause, Shadows.shadowOf(main.feedFab.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.feedFab.getVisibility());
        // Next then previous move one song along the playlist order and back again.
        press(main, R.id.btnNext, service);
        assertEquals("City Lights", playing());
        press(main, R.id.btnPrevious, service);
        assertEquals("Morning Light", playing());

        main.findViewById(R.id.handle).performClick();
        idle();
        ExpandableListView list = main.findViewById(R.id.content);
        // Child 2 is picked in the drawer; with that pick, next plays Last Song, and a further
        // play press pauses and brings back the play icon.
        list.getExpandableListAdapter().getChildView(0, 2, false, null, list).findViewById(R.id.child_select_layout).performClick();
        press(main, R.id.btnNext, service);
        assertEquals("Last Song", playing());
        press(main, R.id.btnPlay, service);
        assertFalse(SysApplication.getInstance().isPlaying);
        assertEquals(R.drawable.notzz_nav_play, Shadows.shadowOf(((android.widget.ImageButton) main.findViewById(R.id.btnPlay))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void audioFocusLossPausesTheMusicAndRegainResumesIt() throws Exception {
        MainActivity main = startWithContent();
        MusicService service = serviceWithSongs();
        press(main, R.id.btnPlay, service);
        // The startIds 2 and 3 follow the 1 used by press; the transient loss must pause and the
        // gain must resume.
        focusChange(service, android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, 2);
        assertFalse(SysApplication.getInstance().isPlaying);
        focusChange(service, android.media.AudioManager.AUDIOFOCUS_GAIN, 3);
        assertTrue(SysApplication.getInstance().isPlaying);
    }

    @Test
    public void musicTabShowsTheSongsCoverAndLyrics() throws Exception {
        MainActivity main = startWithContent();
        // The Music tab is selected and the looper idled before play, then the cover URL is read
        // from the store and the lyrics' opening from the tab fragment's main text.
        main.viewPager.setCurrentItem(MainActivity.playlistPosition);
        idle();
        press(main, R.id.btnPlay, serviceWithSongs());
        ImageFragment music = (ImageFragment) MainActivity.getFragment(MainActivity.playlistPosition);
        assertEquals("https://s.backend.example/covers/s1.png", PlaylistStore.getInstance().getCoverUrl());
        assertTrue(music.mainText.getText().toString().startsWith("Wake up, the sun is here"));
    }

    @Test
    public void hubOpensTheServersLinkAndExclusiveVideo() throws Exception {
        // The first start loads the content; a second main screen is then built from a new splash
        // launch and shares the loaded singletons, which nothing resets within a test.
        startWithContent();
        MainActivity main = startMain();
        main.viewPager.setCurrentItem(MainActivity.adPosition);
        idle();
        SocialMediaFragment hub = (SocialMediaFragment) MainActivity.getFragment(MainActivity.adPosition);
        // The hub's buttons swap the child fragment held in hub_fragment: this one puts in a
        // WebViewFragment loading the server's link, the exclusive button a VideoListFragment.
        hub.getView().findViewById(R.id.btnTwitter).performClick();
        idle();
        WebViewFragment web = (WebViewFragment) hub.getChildFragmentManager().findFragmentById(R.id.hub_fragment);
        assertEquals("https://www.twitter.com/artist", Shadows.shadowOf(web.webView).getLastLoadedUrl());

        hub.getView().findViewById(R.id.btnExclusive).performClick();
        idle();
        VideoListFragment videos = (VideoListFragment) hub.getChildFragmentManager().findFragmentById(R.id.hub_fragment);
        // The exclusive list holds two videos, counted through the adapter held in
        // VideoListFragment's static field.
        assertEquals(2, VideoListFragment.videoAdapter.getItemCount());
        android.support.v7.widget.RecyclerView rows = videos.getView().findViewById(R.id.list_view);
        // The RecyclerView is measured and laid out at 1080 by 1920 by hand so it creates its
        // rows; clicking row 0 must start YouTubeViewActivity with the first video's id.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        Intent player = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(YouTubeViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("vid1", player.getStringExtra("videoId"));
    }
}
