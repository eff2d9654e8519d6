package mobi.quarador.music.standard.mainView;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.backend.BackendServer;
import mobi.quarador.music.standard.FeedTestSupport;
import mobi.quarador.music.standard.MainActivity;

/** J13: the artist feed tab pages through the artist's posts, newest first, three at a time. */
@RunWith(RobolectricTestRunner.class)
public class FeedBrowseTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void feedTabShowsNewestPostsThenLoadsMore() {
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
        assertEquals(3, feed[0].adapter.feedPosts.size());
        assertEquals(5L, (long) feed[0].adapter.feedPosts.get(0).getPostId());

        feed[0].onLoadMore();
        FeedTestSupport.waitUntil(() -> feed[0].adapter.feedPosts.size() == 5);
        assertEquals(1L, (long) feed[0].adapter.feedPosts.get(4).getPostId());
    }
}
