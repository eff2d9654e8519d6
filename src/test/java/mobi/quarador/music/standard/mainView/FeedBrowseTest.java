package mobi.quarador.music.standard.mainView;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import quarador.android.a601nikitamirzani.R;

import example.backend.BackendServer;
import mobi.quarador.music.standard.FeedTestSupport;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;

/** J13: the artist feed tab pages through the artist's posts, newest first, three at a time; J20: the artist deletes one. */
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
        assertEquals(5L, (long) feed[0].adapter.feedPosts.get(0).getPostId());

        feed[0].onLoadMore();
        FeedTestSupport.waitUntil(() -> feed[0].adapter.feedPosts.size() == 5);
        assertEquals(1L, (long) feed[0].adapter.feedPosts.get(4).getPostId());
    }

    @Test
    public void artistDeletesAPostByLongPress() {
        long me = FeedTestSupport.signIn("google-artist", 0);
        BackendServer.members.get(me).addProperty("artist", true);
        SysApplication.getInstance().isArtist = true;
        NotzzFragment feed = openFeedTab();
        int row = feed.adapter.items.indexOf(feed.adapter.feedPosts.get(0));
        FeedTestSupport.waitUntil(() -> feed.notzzListView.findViewHolderForAdapterPosition(row) != null);
        ((NotzzListViewHolder) feed.notzzListView.findViewHolderForAdapterPosition(row)).mainImageLayout.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvOk).performClick();
        FeedTestSupport.waitUntil(() -> BackendServer.posts.size() == 4);
        assertEquals(2, feed.adapter.feedPosts.size());
    }
}
