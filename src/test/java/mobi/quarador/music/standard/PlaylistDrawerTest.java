package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import quarador.android.a601nikitamirzani.R;

import example.backend.BackendServer;
import mobi.quarador.music.aggregate.model.PlaylistGroupItem;
import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.standard.util.MultiDirectionSlidingDrawer;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

/** J41: the playlist drawer of the main screen opens from its handle and picks songs. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDrawerTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.config.remove("soundcloud.json"); mobi.quarador.music.standard.streaming.EnvConfigLoader.instance.config = new org.json.JSONObject(); // no server songs: the drawer shows the ones set here
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    private static PlaylistGroupItem song(String id, String title) {
        PlaylistGroupItem item = new PlaylistGroupItem();
        item.songId = id;
        item.title = title;
        item.albumName = "Live";
        item.packageName = PlaylistStore.getInstance().currentPackageName;
        item.type = "2";
        return item;
    }

    @Test
    public void handleOpensDrawerAndTapSelectsSong() {
        List<PlaylistGroupItem> songs = new ArrayList<>();
        songs.add(song("s1", "First"));
        songs.add(song("s2", "Second"));
        PlaylistStore.getInstance().setSongs(songs);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        main.onWindowFocusChanged(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        MultiDirectionSlidingDrawer drawer = main.findViewById(R.id.slidingdraw);
        assertFalse(drawer.opened);
        main.findViewById(R.id.handle).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.opened);

        ExpandableListView list = main.findViewById(R.id.content);
        // default artist group first, then the album "Live" with its two songs
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        list.expandGroup(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View firstSong = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        firstSong.findViewById(R.id.child_select_layout).performClick();
        assertTrue(songs.get(0).selected);
        assertFalse(songs.get(1).selected);
        assertTrue(PlaylistStore.getInstance().dirty);
    }
}
