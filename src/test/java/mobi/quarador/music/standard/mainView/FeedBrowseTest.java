/*
 * Exercises the main screen's artist feed tab under Robolectric against BackendServer, which
 * starts after FeedTestSupport.freshSingletons and stops after each test. Each test opens the tab
 * through openFeedTab, which polls until a first page of at least three posts is in. The tests
 * then page with onLoadMore, drag a video row to the top until VideoManager plays it, and delete a
 * post as the artist with a long press confirmed in a dialog. drag and pull send synthetic touches
 * and are public, and FeedAdsJobsTest reuses pull.
 */
package mobi.quarador.music.standard.mainView;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import quarador.android.a601nikitamirzani.R;

import example.backend.BackendServer;
import mobi.quarador.music.standard.FeedTestSupport;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;
import mobi.quarador.music.standard.util.extendobject.VideoRecyclerView;
import mobi.quarador.music.standard.video.VideoManager;

/** The artist feed tab pages through the artist's posts, newest first, three at a time, and plays a video row scrolled into view; the artist deletes one. */
@RunWith(RobolectricTestRunner.class)
public class FeedBrowseTest {

    @Before
    public void startBackend() {
        FeedTestSupport.freshSingletons();
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** The main screen's artist feed tab once its first page is in. */
    private static NotzzFragment openFeedTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // A one-element array lets the polling lambda hand the fragment out; when several match,
        // the last NotzzFragment with an adapter found on a pass wins.
        NotzzFragment[] feed = new NotzzFragment[1];
        FeedTestSupport.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NotzzFragment && ((NotzzFragment) f).adapter != null) {
                    feed[0] = (NotzzFragment) f;
                }
            }
            return feed[0] != null && feed[0].adapter.feedPosts.size() >= 3;
        });
        return feed[0];
    }

    @Test
    public void feedTabShowsNewestPostsThenLoadsMore() {
        NotzzFragment[] feed = {openFeedTab()};
        assertEquals(3, feed[0].adapter.feedPosts.size());
        // Newest first: the first page holds posts 5, 4 and 3 and the next page holds 2 and 1, so
        // the fifth item is post 1.
        assertEquals(5L, (long) feed[0].adapter.feedPosts.get(0).getPostId());

        feed[0].onLoadMore();
        FeedTestSupport.waitUntil(() -> feed[0].adapter.feedPosts.size() == 5);
        assertEquals(1L, (long) feed[0].adapter.feedPosts.get(4).getPostId());
    }

    /** A slow finger drag up the list by dy pixels (down for a negative dy, a pull; past the touch slop), lifted without a fling. */
    public static void drag(View list, int dy) {
        int x = list.getWidth() / 2;
        int y = list.getHeight() - 1;
        // Each row gives the action, the event time in ms and the upward offset. The finger stays
        // still from 1000 to 2000 ms before lifting, so the velocity tracker sees no fling.
        // Example: dy 300 on a 900 px list starts at y 899 and moves to 749, then 599.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0, 0}, {MotionEvent.ACTION_MOVE, 500, dy / 2}, {MotionEvent.ACTION_MOVE, 1000, dy},
                {MotionEvent.ACTION_MOVE, 2000, dy}, {MotionEvent.ACTION_UP, 2000, dy}};
        for (int[] m : moves) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, m[1], m[0], x, y - m[2], 0));
        }
    }

    /** A finger pull down a list, taken by its spinner, which then asks for the refresh. */
    public static void pull(android.support.v4.widget.SwipeRefreshLayout spinner, View list) {
        // Moves the finger down half the list's height, well past the touch slop, so the spinner
        // takes the gesture.
        drag(spinner, -list.getHeight() / 2);
        org.junit.Assert.assertTrue("the pull is taken", spinner.isRefreshing());
        // the spinner asks for the refresh at its animation's end, which Robolectric runs without the view's onAnimationEnd
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(org.robolectric.util.ReflectionHelpers.getField(spinner, "mCircleView"), "onAnimationEnd");
    }

    @Test
    @Config(qualifiers = "w320dp-h900dp")
    public void videoRowPlaysWhenTheUserScrollsItFullyIntoView() {
        NotzzFragment feed = openFeedTab();
        int row = feed.adapter.items.indexOf(feed.adapter.feedPosts.get(1));
        VideoRecyclerView list = feed.notzzListView;
        int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
        // Makes at most four drags, stopping once the row is on screen with its top at or above 0.
        for (int i = 0; i < 4 && (feed.layoutManager.findViewByPosition(row) == null || feed.layoutManager.findViewByPosition(row).getTop() > 0); i++) {
            View video = feed.layoutManager.findViewByPosition(row);
            // The first slop pixels of a drag only start it, so the list scrolls by about the
            // row's top; while the row is off screen, each drag scrolls half the list's height.
            drag(list, slop + (video == null ? list.getHeight() / 2 : video.getTop()));
        }
        FeedTestSupport.waitUntil(() -> VideoManager.getInstance().playing);
        // Post 4 is the second-newest post, the one in the row that was scrolled up.
        assertEquals(4L, VideoManager.getInstance().playingPostId);
    }

    @Test
    public void artistDeletesAPostByLongPress() {
        long me = FeedTestSupport.signIn("google-artist", 0);
        // The artist flag is set both on the server's member record and in the app, so the server
        // and the app both treat the signed-in member as the artist.
        BackendServer.members.get(me).addProperty("artist", true);
        SysApplication.getInstance().isArtist = true;
        NotzzFragment feed = openFeedTab();
        int row = feed.adapter.items.indexOf(feed.adapter.feedPosts.get(0));
        FeedTestSupport.waitUntil(() -> feed.notzzListView.findViewHolderForAdapterPosition(row) != null);
        ((NotzzListViewHolder) feed.notzzListView.findViewHolderForAdapterPosition(row)).mainImageLayout.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvOk).performClick();
        FeedTestSupport.waitUntil(() -> BackendServer.posts.size() == 4);
        // One of the three loaded posts is gone from the feed, and the server's five posts have
        // dropped to four.
        assertEquals(2, feed.adapter.feedPosts.size());
    }
}
