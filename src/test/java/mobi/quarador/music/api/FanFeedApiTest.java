/*
 * Exercises the app's FanFeedApi through MembershipApi while BackendServer runs. setUp stores a
 * sign-in token on the account manager, runs startLogin for a service ticket, and keeps the member
 * profile id as me. It then takes the fan API tied to that session. Each asynchronous call goes
 * through call, which idles the main looper until the listener answers; firstPage adapts the
 * feed's page listener to the same shape. The tests cover paging, comments, boosting with credits,
 * ticket renewal and a stopped server.
 */
package mobi.quarador.music.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import example.backend.BackendServer;

import io.swagger.client.fanfeed.model.FanFeedBoostResult;
import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedCommentListResponse;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;
import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;
import io.swagger.client.membership.model.ServiceTicket;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import mobi.quarador.music.standard.domain.FanFeedBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The fan feed through the app's FanFeedApi against the stand-in backend, signed in with Google. */
@RunWith(RobolectricTestRunner.class)
public class FanFeedApiTest {
    private FanFeedApi api;
    private long me;

    @Before
    public void setUp() {
        BackendServer.start();
        // The login below reads this token, so it is set first.
        MembershipApi.getInstance().getAccountManager().googleIdToken = "google-token-of-a-fan";
        // Element 1 of call's result is the ServiceTicket; its profile id identifies this member
        // in later assertions.
        me = ((ServiceTicket) call(l -> MembershipApi.getInstance().startLogin(l))[1]).getMemberAppProfileId();
        api = MembershipApi.getInstance().getFanApi();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Runs the call, then the main looper until its listener hears back: {succeeded, result}. */
    static Object[] call(Consumer<ApiResultListener> call) {
        // A one-slot holder lets the anonymous listener hand its outcome to the waiting loop; null
        // means nothing has been heard yet.
        final Object[][] out = new Object[1][];
        call.accept(new ApiResultListener() {
            public void onSuccess(Object result) { out[0] = new Object[]{true, result}; }
            public void onError(Object error) { out[0] = new Object[]{false, error}; }
        });
        // Up to 1000 rounds of idling and 10 ms sleeps, roughly 10 seconds. On timeout or
        // interrupt it returns null, and callers that index into it then throw.
        for (int i = 0; i < 1000 && out[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        return out[0];
    }

    /**
     * Fetches page 1 with the given limit. onEmpty reports an error so the wait still ends, which
     * leaves page[0] null.
     */
    static List<FanFeedBean> firstPage(FanFeedApi api, int limit) {
        final Object[] page = new Object[1];
        call(l -> api.getPosts(1, limit, new MemberDataListener() {
            public void onLoaded(List<FanFeedBean> elements) { page[0] = elements; l.onSuccess(elements); }
            public void onEmpty() { l.onError(null); }
        }));
        // Unchecked cast; the result is null when the feed reported no posts.
        return (List<FanFeedBean>) page[0];
    }

    @Test
    public void firstPageIsTheNewestPosts() {
        List<FanFeedBean> posts = firstPage(api, 3);
        assertEquals(3, posts.size());
        // Newest first: post 105 heads the page, and the third item carries 4 as the start
        // position of the next page.
        assertEquals(105, posts.get(0).postId);
        assertEquals(1, posts.get(0).commentCount);
        assertEquals(2, posts.get(0).superstarCount);
        assertEquals(4, posts.get(2).nextStartPosition);
    }

    @Test
    public void postedCommentIsReadBack() {
        // Comments on post 103 with article text and type 0; element 0 of the result is the
        // success flag.
        Object[] posted = call(l -> api.createComment(103, new FanFeedContentRequest().article("Great song").type(0), l));
        assertTrue((Boolean) posted[0]);
        assertEquals(me, ((FanFeedComment) posted[1]).getUser().getMemberAppProfileId().longValue());
        FanFeedCommentListResponse list = (FanFeedCommentListResponse) call(l -> api.getComments(103, 1, 20, l))[1];
        assertEquals("Great song", list.getCommentList().get(0).getContent().getArticle());
    }

    @Test
    public void boostRaisesTheSuperstarCount() {
        // Seeds 100 credits on this member's server record; without credits the boost fails, as
        // the next test shows.
        BackendServer.members.get(me).addProperty("credits", 100);
        FanFeedBoostResult result = (FanFeedBoostResult) call(l -> api.boostSuperstar(105, me, 3, l))[1];
        assertEquals(3, result.getSuperStarCount().intValue());
        // 100 credits less the cost of three stars leaves 70, so the three stars cost 30.
        assertEquals(70, result.getRemainingStar().longValue());
        FanFeedSuperstarBarResponse bar = (FanFeedSuperstarBarResponse) call(
                l -> api.searchSuperstars(Collections.singletonList(105L), 3, null, l))[1];
        assertEquals(me, bar.get(0).getSuperstarList().get(0).getMemberAppProfileId().longValue());
        assertEquals(3, bar.get(0).getSuperstarList().get(0).getSuperstar().intValue());
    }

    @Test
    public void boostWithoutCreditIsAnErrorWithTheLack() {
        // No credits were seeded here, so the call reports an error whose result gives the stars
        // lacking: 10 for a one-star boost.
        Object[] out = call(l -> api.boostSuperstar(105, me, 1, l));
        assertFalse((Boolean) out[0]);
        assertEquals(10, ((FanFeedBoostResult) out[1]).getLackStar().intValue());
    }

    @Test
    public void expiredTicketLogsInAgainAndRepeats() {
        String old = MembershipApi.getInstance().getServiceTicket();
        // The stored ticket is now refused. firstPage still gets one post, so FanFeedApi must log
        // in again and repeat the call, and the ticket changes.
        BackendServer.expireTickets();
        assertEquals(1, firstPage(api, 1).size());
        assertNotEquals(old, MembershipApi.getInstance().getServiceTicket());
    }

    @Test
    public void serverDownIsAnError() {
        // With the server stopped, the error listener fires with null rather than with an error
        // object.
        BackendServer.stop();
        Object[] out = call(l -> api.getComment(105, 1, l));
        assertFalse((Boolean) out[0]);
        assertNull(out[1]);
    }
}
