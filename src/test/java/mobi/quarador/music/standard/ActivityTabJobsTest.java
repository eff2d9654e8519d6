/*
 * Starts MainActivity the ways the app does, either signed in as a seeded member or as a guest,
 * and follows the screen each path opens: the activity tab's list of actions, a reward link and a
 * post link. startMainAs signs in through FeedTestSupport and rebinds the new ticket to the chosen
 * member on the server. It also sets that member on SysApplication and UserSession before building
 * the activity, so every layer agrees on who is signed in. Checks poll with
 * FeedTestSupport.waitUntil and read started intents through started.
 */
package mobi.quarador.music.standard;

import static mobi.quarador.music.standard.FeedTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Map;

import example.backend.BackendServer;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.util.UserSession;
import quarador.android.a601nikitamirzani.R;

/** Activity tab, reward app link, app link to a post (a member's and a guest's): started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTabJobsTest {

    @Before
    public void startBackend() {
        // Singletons are reset before the server starts, so no session from an earlier test
        // carries over.
        FeedTestSupport.freshSingletons();
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** Signs the app in with a ticket of a seeded member and starts the main screen with the given intent. */
    private static MainActivity startMainAs(long member, Intent intent) {
        FeedTestSupport.signIn("google-" + member, 0);
        // The tickets table maps each ticket to an array whose first element is the member id.
        // Overwriting it makes the server treat this ticket as the chosen member's.
        BackendServer.tickets.get(MembershipApi.getInstance().getServiceTicket())[0] = member;
        SysApplication.getInstance().setUserId(member);
        UserSession.instance.setAccountId(String.valueOf(member));
        // setup, visible and a window focus change take the lifecycle as far as a shown, focused
        // screen.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().windowFocusChanged(true).get();
    }

    private static Intent appLink(String query) {
        // Builds a VIEW intent on the app's own scheme, with the options carried in the query
        // string.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("quarador.android.a601nikitamirzani://open?" + query));
    }

    @Test
    public void artistSeesFansCommentsAndTapMarksOneRead() {
        MainActivity main = startMainAs(1001, null);
        // Tab 1 of the pager is the activity tab.
        main.viewPager.setCurrentItem(1);
        ActionFragment[] tab = new ActionFragment[1];
        // The fragment and its adapter exist only after the pager builds the tab, so both are
        // looked up again on each poll until two actions have loaded.
        FeedTestSupport.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ActionFragment && ((ActionFragment) f).actionAdapter != null) {
                    tab[0] = (ActionFragment) f;
                }
            }
            return tab[0] != null && tab[0].actionAdapter.getItemCount() == 2;
        });
        assertEquals("Lovely", tab[0].actionAdapter.getAction(0).getDetail());
        assertEquals(2002, tab[0].actionAdapter.getAction(0).getSourceUserId());
        long actionId = tab[0].actionAdapter.getAction(0).getId();

        RecyclerView list = main.findViewById(R.id.recyclerview);
        FeedTestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Tapping the event view of the first row should mark the action read on the server and
        // open CommentReplyActivity.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event).performClick();
        // readFlag reads the stored row, so this waits for the server write, not just the local
        // flag.
        FeedTestSupport.waitUntil(() -> readFlag(actionId) == 1);
        assertTrue(tab[0].actionAdapter.getAction(0).isRead());
        assertNotNull(started(CommentReplyActivity.class));
    }

    private static int readFlag(long actionId) {
        // Scans the notzz_action_log rows, whose attributes hold numbers under N. It returns -1
        // when no row has the id.
        for (Map<String, JsonObject> row : BackendServer.tables.get("notzz_action_log")) {
            if (row.get("id").get("N").getAsLong() == actionId) {
                return row.get("is_read").get("N").getAsInt();
            }
        }
        return -1;
    }

    @Test
    public void rewardLinkOpensTheRewardDetail() throws Exception {
        // For member 2001 the link to reward 2 opens DetailActivityNew, with the reward JSON in
        // the rewardToDetail extra.
        startMainAs(2001, appLink("open=open_reward&rewardid=2"));
        Intent[] detail = new Intent[1];
        FeedTestSupport.waitUntil(() -> (detail[0] = started(DetailActivityNew.class)) != null);
        assertEquals("2", new org.json.JSONObject(detail[0].getStringExtra("rewardToDetail")).optString("item_id"));
        // The detail screen is built from the captured intent. The first line of its text view is
        // the reward title.
        android.app.Activity page = Robolectric.buildActivity(DetailActivityNew.class, detail[0]).setup().get();
        android.view.View shown = ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("100 credit reward", ((android.widget.TextView) shown).getText().toString().split("\n")[0]);
    }

    @Test
    public void rewardLinkOpensNothingForARewardTheMemberLacks() {
        // Member 2002 lacks reward 1: a progress dialog shows while the app checks, and once it
        // closes no detail screen has started.
        startMainAs(2002, appLink("open=open_reward&rewardid=1"));
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        FeedTestSupport.waitUntil(() -> !progress.isShowing());
        assertEquals(null, started(DetailActivityNew.class));
    }

    @Test
    public void notzzLinkOpensThePost() {
        startMainAs(2001, appLink("open=open_notzz&notzzid=3"));
        Intent[] post = new Intent[1];
        FeedTestSupport.waitUntil(() -> (post[0] = started(NotzzSinglePageActivity.class)) != null);
        assertNotNull(post[0]);
    }

    /** For a guest: the post's gate asks no sign-in, so the post opens once the guest's ticket is in. */
    @Test
    public void guestsNotzzLinkOpensThePostWithTheGuestsTicket() {
        // No member is signed in, so the app starts LoginActivity before anything else.
        Robolectric.buildActivity(MainActivity.class, appLink("open=open_notzz&notzzid=3")).setup().visible().windowFocusChanged(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent login;
        // Each pending LoginActivity intent is built and run, so both logins complete in turn
        // before the post can open.
        while ((login = started(LoginActivity.class)) != null) { // the start-up login and the post's gate
            Robolectric.buildActivity(LoginActivity.class, login).setup();
        }
        Intent[] post = new Intent[1];
        FeedTestSupport.waitUntil(() -> (post[0] = started(NotzzSinglePageActivity.class)) != null);
        // The postId extra carries the id from the link, 3.
        assertEquals(3L, post[0].getLongExtra("postId", 0));
    }
}
