/*
 * Fetches the first three posts of the artist feed through MembershipApi.fetchContentPage without
 * signing in. FanFeedApiTest.call waits for the listener. The test checks the newest post's id,
 * type and comment count.
 */
package mobi.quarador.music.api;

import static org.junit.Assert.assertEquals;

import example.backend.BackendServer;

import io.swagger.client.feed.model.FeedGetPostsResponse;
import io.swagger.client.feed.model.FeedPost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The artist feed's first page through the app's FeedApi, as a guest. */
@RunWith(RobolectricTestRunner.class)
public class FeedApiTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void firstPageIsTheNewestPostsWithTheirCounts() {
        // Start 0, size 3. Element 1 of call's result is the decoded response; a null outcome
        // throws here.
        FeedGetPostsResponse page = (FeedGetPostsResponse) FanFeedApiTest.call(
                l -> MembershipApi.getInstance().fetchContentPage(0, 3, l))[1];
        assertEquals(3, page.getData().size());
        FeedPost newest = page.getData().get(0);
        assertEquals(5L, newest.getPostId().longValue());
        assertEquals(FeedPost.PostTypeEnum.IMAGE, newest.getPostType());
        assertEquals(2, newest.getCommentCount().intValue());
    }
}
