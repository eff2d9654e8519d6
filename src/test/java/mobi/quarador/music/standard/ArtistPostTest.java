/*
 * Checks the single-post screen, the per-post star board and the subscriber-only gate against the
 * local backend, resetting shared singletons and starting the backend before each test. open
 * builds NotzzSinglePageActivity for a post id and waits until the post is loaded and its article
 * text is filled in. Tests that need a member sign in with a given credit balance and may change
 * the backend's posts or config before opening a screen. They then poll backend state such as
 * stars given and credits left. Navigation is checked through the next intent the activity
 * started, so the target screen is never built.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a601nikitamirzani.R;

import example.backend.BackendServer;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;

/** Open a single artist post, star it, follow its link, share it, its fans' star board, boost a fan there, and the subscriber-only gate. */
@RunWith(RobolectricTestRunner.class)
public class ArtistPostTest {

    @Before
    public void startBackend() {
        FeedTestSupport.freshSingletons();
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /**
     * Waits for the text as well as the post, because the article text is filled in after the post
     * arrives.
     */
    private NotzzSinglePageActivity open(long postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotzzSinglePageActivity.class).putExtra("postId", postId);
        NotzzSinglePageActivity page = Robolectric.buildActivity(NotzzSinglePageActivity.class, intent).setup().get();
        FeedTestSupport.waitUntil(() -> page.feedPost != null && page.tvArticle.getText().length() > 0);
        return page;
    }

    @Test
    public void singlePostShowsTheArtistsText() {
        NotzzSinglePageActivity page = open(3);
        assertTrue(page.tvArticle.getText().toString().contains("Post 3 from the artist"));
        assertEquals(3L, (long) page.feedPost.getPostId());
    }

    @Test
    public void starringAPostSpendsCreditsOnIt() {
        // Signed in with 100 credits; one star costs 10, so 90 remain.
        long me = FeedTestSupport.signIn("google-star", 100);
        NotzzSinglePageActivity page = open(4);
        FeedTestSupport.tap(page.findViewById(R.id.notzz_like_layout));
        // Waits for both the server record and the displayed count of this member's stars.
        FeedTestSupport.waitUntil(() -> FeedTestSupport.starsGiven(4, me) == 1 && "1".equals(page.tvMyStar.getText().toString()));
        assertEquals(100 - 10, BackendServer.members.get(me).get("credits").getAsInt());
    }

    @Test
    public void subscriberOnlyPostStaysLockedWithoutSubscription() {
        FeedTestSupport.signIn("google-locked", 100);
        // Turns subscriptions on in the served app config and marks the backend's second post,
        // opened here as post 2, subscriber-only; the config is then reloaded and the test waits
        // until the app sees it enabled.
        JsonObject sub = new JsonObject();
        sub.addProperty("enable", true);
        BackendServer.config.get("app_config.json").add("subscription", sub);
        BackendServer.posts.get(1).addProperty("subscriberOnly", true);
        AppConfig.instance.load();
        FeedTestSupport.waitUntil(() -> AppConfig.instance.subscription.enabled);
        NotzzSinglePageActivity page = open(2);
        // Without a subscription, tapping comments must start the subscribe screen instead of the
        // comment screen.
        page.findViewById(R.id.notzz_comment_layout).performClick();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void starBoardListsTheFansByStars() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarBoardActivity.class).putExtra("feedId", 5L);
        StarBoardActivity board = Robolectric.buildActivity(StarBoardActivity.class, intent).setup().get();
        // Post 5 has two fans on its board; the first entry is user 2001 with 3 stars.
        FeedTestSupport.waitUntil(() -> board.items.size() == 2);
        assertEquals(2001L, board.items.get(0).userId);
        assertEquals(3, board.items.get(0).starCount);
        assertEquals("Leo", board.items.get(1).getUserName());
    }

    @Test
    public void starBoardBoostReachesTheServerAndTheNextBoostToo() {
        long me = FeedTestSupport.signIn("google-board", 100);
        // Waits until the app's own star count shows the 100 credits, so the board starts from the
        // signed-in balance.
        FeedTestSupport.waitUntil(() -> SysApplication.getInstance().getStarCount() == 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarBoardActivity.class).putExtra("feedId", 5L);
        StarBoardActivity board = Robolectric.buildActivity(StarBoardActivity.class, intent).setup().visible().get();
        FeedTestSupport.waitUntil(() -> board.items.size() == 2 && board.recyclerView.findViewHolderForAdapterPosition(1) != null);
        // Tapping the second row selects it; the one-star button then shows in the selected row.
        FeedTestSupport.tap(board.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout));
        for (int boost = 1; boost <= 2; boost++) {
            int given = boost;
            View[] one = new View[1];
            FeedTestSupport.waitUntil(() -> {
                // The selected row is looked up again on every poll, and the button counts only
                // once it is shown.
                RecyclerView.ViewHolder row = board.recyclerView.findViewHolderForAdapterPosition(board.adapter.selectedPosition);
                one[0] = row == null ? null : row.itemView.findViewById(R.id.vOneButton);
                return one[0] != null && one[0].isShown();
            });
            FeedTestSupport.tap(one[0]);
            if (boost == 1) {
                // Only the first boost shows a confirmation dialog, whose OK must be tapped; the
                // second boost goes straight through.
                ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvOk).performClick();
            }
            // the board tells the boost is done before the next one is tapped
            FeedTestSupport.waitUntil(() -> FeedTestSupport.starsGiven(5, me) == given && ShadowToast.shownToastCount() == given);
        }
        // Two boosts of 10 credits each: 100 - 20 = 80.
        assertEquals(100 - 20, BackendServer.members.get(me).get("credits").getAsInt());
    }

    @Test
    public void callToActionLinkOpensTheLinkedPost() {
        FeedTestSupport.signIn("google-cta", 0);
        // The third post gets a call-to-action link to post 1; tapping its button must open
        // another single-post page with postId 1.
        BackendServer.posts.get(2).addProperty("deepLink", "quarador.android.a601nikitamirzani://open/feed/1");
        NotzzSinglePageActivity page = open(3);
        FeedTestSupport.tap(page.btDeepLink);
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(NotzzSinglePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("postId", 0));
    }

    @Test
    public void shareHandsThePostLinkToTheChooser() {
        FeedTestSupport.signIn("google-share", 0);
        // Sharing must start a chooser wrapping a send intent that carries this URL as its text.
        BackendServer.posts.get(0).addProperty("sharedUrl", "https://s.backend.example/share/1");
        NotzzSinglePageActivity page = open(1);
        page.findViewById(R.id.feed_share_social_image).performClick();
        Intent chooser = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://s.backend.example/share/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
