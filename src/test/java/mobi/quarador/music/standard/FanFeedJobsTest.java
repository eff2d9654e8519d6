package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import example.backend.BackendServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import io.swagger.client.fanfeed.model.FanFeedPost;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.LoginType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.FanFeedListFragment;
import mobi.quarador.music.standard.mainView.viewHolder.CommentViewHolder2;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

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

/**
 * The fan-feed jobs (browse, star gate, post, single post, comment, reply,
 * more menu, block a commenter, also on the artist's feed) and a home row's comment tap,
 * started as the app starts them, against the stand-in backend, signed in as a seeded fan.
 */
@RunWith(RobolectricTestRunner.class)
public class FanFeedJobsTest {
    static final long ME = 2002;

    @Before
    public void start() throws Exception {
        FeedTestSupport.freshSingletons();
        BackendServer.start();
        signIn(ME);
    }

    /** A seeded member's ticket, stored where the app keeps it after a sign-in. */
    static void signIn(long member) throws Exception {
        BackendServer.tickets.put("st-" + member, new Object[]{member, Long.MAX_VALUE});
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("membership", Context.MODE_PRIVATE).edit()
                .putString("serviceTicket", "st-" + member).putInt("loginType", LoginType.GOOGLE.ordinal()).commit();
        Field instance = MembershipApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SysApplication.getInstance().setUserId(member);
        SysApplication.getInstance().setLoggedIn(true);
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    /** Runs the main looper until the condition holds (replies come back from Rx worker threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** As when a card of the fan feed is tapped: the post is already in the app's cache. */
    static void cachePost(long postId) throws InterruptedException {
        final Object[] got = new Object[1];
        MembershipApi.getInstance().fetchFanDetail(postId, new ApiResultListener() {
            @Override
            public void onSuccess(Object result) {
                got[0] = result;
            }

            @Override
            public void onError(Object error) {
                got[0] = error;
            }
        });
        await(() -> got[0] != null);
        SysApplication.getInstance().putFanFeed(FanFeedUtils.toFanFeedBean((FanFeedPost) got[0]));
    }

    static JsonObject fanPost(long postId) {
        for (JsonObject p : BackendServer.fanPosts) {
            if (p.get("postId").getAsLong() == postId) {
                return p;
            }
        }
        throw new AssertionError("no fan post " + postId);
    }

    /** Rows whose article holds the text (the app sends a comment as Fan2FanManager's JSON message). */
    static int countWithArticle(java.util.List<JsonObject> rows, String text) {
        int n = 0;
        synchronized (rows) {
            for (JsonObject r : rows) {
                n += r.getAsJsonObject("content").get("article").getAsString().contains("\"" + text + "\"") ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void browseFanFeedShowsTheFansPosts() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FanFeedListFragment fragment = new FanFeedListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = findRecycler(fragment.getView());
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layOut(list);
        FanFeedHolder first = (FanFeedHolder) list.findViewHolderForAdapterPosition(0);
        // Newest first: the seeded posts run "Fan post 1".."Fan post 5".
        assertTrue(first.tvArticle.getText().toString().contains("Fan post 5"));
    }

    /** The hub's fan-feed list on the main screen, once it shows rows. */
    static RecyclerView hubFanFeed(MainActivity main) throws InterruptedException {
        main.viewPager.setCurrentItem(MainActivity.adPosition);
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            for (android.support.v4.app.Fragment hub : main.getSupportFragmentManager().getFragments()) {
                for (android.support.v4.app.Fragment f : hub.getChildFragmentManager().getFragments()) {
                    list[0] = f instanceof FanFeedListFragment ? findRecycler(f.getView()) : list[0];
                }
            }
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    /** The first card of the hub's fan feed, once its superstar bar shows a fan. */
    static FanFeedHolder firstHubCard(MainActivity main) throws InterruptedException {
        RecyclerView list = hubFanFeed(main);
        layOut(list);
        FanFeedHolder card = (FanFeedHolder) list.findViewHolderForAdapterPosition(0);
        await(() -> card.itemView.findViewById(R.id.fan_layout_1).getVisibility() == View.VISIBLE);
        return card;
    }

    /** From the main screen: the hub's first fan-feed page shows its superstar bars, and a first star updates the card. */
    @Test
    public void hubFanFeedShowsItsBarsAndAFirstStarUpdatesTheCard() throws Exception {
        signIn(2001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().windowFocusChanged(true).get();
        // Mia starred the first card (105) before: her first star goes on the second (104).
        FanFeedHolder card = (FanFeedHolder) ((RecyclerView) firstHubCard(main).itemView.getParent()).findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.load_star_board).getVisibility());
        String stars = card.tvStarCount.getText().toString();
        // A first star goes straight to the server.
        card.itemView.findViewById(R.id.my_star_layout).performClick();
        await(() -> !stars.equals(card.tvStarCount.getText().toString()));
        assertEquals(Integer.parseInt(stars) + 1, Integer.parseInt(card.tvStarCount.getText().toString()));
    }

    /** From the launcher: a kept member's own stars on a fan post show on its card after a pull to refresh. */
    @Test
    public void keptMembersOwnStarsShowOnHerCardAfterAPull() throws Exception {
        long me = FeedTestSupport.signIn("google-hedda", 90);
        int given = BackendServer.boosts.size();
        MembershipApi.getInstance().getFanApi().boostSuperstar(105, me, 3, null);
        await(() -> BackendServer.boosts.size() > given);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(splash).getNextStartedActivity())
                .setup().visible().windowFocusChanged(true).get();
        RecyclerView list = hubFanFeed(main);
        android.support.v4.widget.SwipeRefreshLayout pull = (android.support.v4.widget.SwipeRefreshLayout) list.getParent();
        mobi.quarador.music.standard.mainView.FeedBrowseTest.pull(pull, list);
        await(() -> {
            layOut(list);
            TextView mine = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_star_count);
            return !pull.isRefreshing() && "3".equals(mine.getText().toString());
        });
    }

    /** A fan post's comments opened first (as from a push) leave the hub to load its own first page. */
    @Test
    public void hubAfterAPostsCommentsWereOpenedFirstShowsTheFeed() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FanFeedCommentActivity.class).putExtra("fanFeedId", 103L);
        FanFeedCommentActivity screen = Robolectric.buildActivity(FanFeedCommentActivity.class, open).setup().get();
        await(() -> screen.feed != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().windowFocusChanged(true).get();
        FanFeedHolder card = firstHubCard(main);
        assertTrue(card.tvArticle.getText().toString().contains("Fan post 5"));
        assertEquals(View.GONE, card.itemView.findViewById(R.id.load_star_board).getVisibility());
    }

    /** From the launcher: a fan post reported from the hub's more menu reaches the stand-in as a tracked event. */
    @Test
    public void reportedFanPostReachesTheServer() throws Exception {
        signIn(2001);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(splash).getNextStartedActivity())
                .setup().visible().windowFocusChanged(true).get();
        FanFeedHolder card = firstHubCard(main);
        card.itemView.findViewById(R.id.more_image).performClick();
        // hide, report; then the reason: spam, abusive
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(main.getString(R.string.Comment_Report_Toast_Text), ShadowToast.getTextOfLatestToast());
        // Amplitude uploads the events it holds within 30 s
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        await(() -> {
            synchronized (BackendServer.trackedEvents) {
                for (JsonObject e : BackendServer.trackedEvents) {
                    JsonObject props = e.getAsJsonObject("event_properties");
                    if (e.get("event_type").getAsString().equals("FanPostMoreSheetTap") && props.get("option").getAsString().equals("report")) {
                        return props.get("message").getAsString().equals("spam") && props.get("postid").getAsString().equals("105");
                    }
                }
            }
            return false;
        });
    }

    /** A layout pass, so the list binds its rows. */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void singleFanPostShowsItsArticle() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FanFeedSingleActivity.class).putExtra("fanFeedId", 103L);
        FanFeedSingleActivity single = Robolectric.buildActivity(FanFeedSingleActivity.class, open).setup().get();
        TextView article = single.findViewById(R.id.article_text);
        await(() -> article.getText().toString().contains("Fan post 3"));
        assertEquals(String.valueOf(fanPost(103).get("userId").getAsLong()), String.valueOf(single.post.userId));
    }

    /**
     * From a hub card whose superstar bar is in: the comments screen (its star rows too) and a comment sent;
     * a sticker comment shows its picture in its row, the reply screen's header, the post's page and its card.
     */
    @Test
    public void commentOnFanPostReachesTheServer() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().visible().windowFocusChanged(true);
        MainActivity main = home.get();
        firstHubCard(main).itemView.findViewById(R.id.notzz_comment_layout).performClick();
        home.pause();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        FanFeedCommentActivity screen = Robolectric.buildActivity(FanFeedCommentActivity.class, open).setup().visible().get();
        await(() -> screen.feed != null && screen.commentAdapter != null);
        screen.editText.setText("Great shot");
        screen.sendButton.performClick();
        await(() -> countWithArticle(BackendServer.fanComments, "Great shot") == 1);
        assertEquals("", screen.editText.getText().toString());
        // The first Sticker tap, with storage allowed, opens the sticker input (icon Keys).
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.articonButton.performClick();
        assertEquals(R.drawable.keyboard_icon, Shadows.shadowOf(screen.articonButton.getDrawable()).getCreatedFromResId());
        // a sticker from the panel comes back in its row as the picture
        screen.autoBoostPopup.downloadListener.onArticonDownloaded(FeedTestSupport.sticker("heart_02.png"));
        FanFeedCommentHolder[] row = new FanFeedCommentHolder[1];
        await(() -> {
            for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
                ImageView picture = screen.recyclerView.getChildAt(i).findViewById(R.id.comment_articon);
                if (picture != null && picture.getVisibility() == View.VISIBLE && picture.getDrawable() != null) {
                    row[0] = (FanFeedCommentHolder) screen.recyclerView.getChildViewHolder(screen.recyclerView.getChildAt(i));
                }
            }
            return row[0] != null;
        });
        // ... and on the reply screen's header, the post's page and the post's card
        row[0].replyButton.performClick();
        FanFeedReplyActivity reply = Robolectric.buildActivity(FanFeedReplyActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        await(() -> {
            layOut(reply.recyclerView);
            RecyclerView.ViewHolder header = reply.recyclerView.findViewHolderForAdapterPosition(0);
            return header instanceof CommentViewHolder2 && ((CommentViewHolder2) header).articonView.getDrawable() != null;
        });
        Intent page = new Intent(main, FanFeedSingleActivity.class).putExtra("fanFeedId", screen.feed.postId);
        FanFeedSingleActivity single = Robolectric.buildActivity(FanFeedSingleActivity.class, page).setup().get();
        await(() -> single.ivSticker3.getVisibility() == View.VISIBLE && single.ivSticker3.getDrawable() != null);
        home.resume();
        ImageView onCard = firstHubCard(main).itemView.findViewById(R.id.sticker_1);
        await(() -> onCard.getDrawable() != null);
    }

    @Test
    public void replyOnFanCommentReachesTheServer() throws Exception {
        JsonObject comment = BackendServer.fanComments.get(0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FanFeedReplyActivity.class)
                .putExtra("fanFeedId", comment.get("postId").getAsLong())
                .putExtra("fanFeedCommentId", comment.get("commentId").getAsLong());
        FanFeedReplyActivity screen = Robolectric.buildActivity(FanFeedReplyActivity.class, open).setup().get();
        await(() -> screen.adapter != null);
        screen.editText.setText("Agreed");
        await(() -> screen.sendButton.getWidth() > 0);
        FeedTestSupport.tap(screen.sendButton);
        await(() -> countWithArticle(BackendServer.fanReplies, "Agreed") == 1);
    }

    /** The first comment row of the comment screen, after a layout pass. */
    static FanFeedCommentHolder commentRow(FanFeedCommentActivity screen) {
        layOut(screen.recyclerView);
        for (int i = 1; i < screen.commentAdapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = screen.recyclerView.findViewHolderForAdapterPosition(i);
            if (h instanceof FanFeedCommentHolder) {
                return (FanFeedCommentHolder) h;
            }
        }
        return null;
    }

    @Test
    public void blockingACommenterMasksTheirComments() throws Exception {
        JsonObject comment = BackendServer.fanComments.get(0);
        long author = comment.get("userId").getAsLong();
        cachePost(comment.get("postId").getAsLong());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FanFeedCommentActivity.class)
                .putExtra("fanFeedId", comment.get("postId").getAsLong());
        FanFeedCommentActivity screen = Robolectric.buildActivity(FanFeedCommentActivity.class, open).setup().visible().get();
        await(() -> screen.commentAdapter != null && screen.commentAdapter.getItemCount() > 1);
        FanFeedCommentHolder row = commentRow(screen);
        assertNotNull(row);
        // Long-press: the options sheet offers block first, then report.
        row.commentLayout.performLongClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(sheet).clickOnItem(0);
        // The confirm dialog's right button blocks.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvRight).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SysApplication.getInstance().getBlockedUserIds().contains(author));
        row = commentRow(screen);
        TextView message = row.itemView.findViewById(R.id.comment_message);
        assertTrue(message.getText().toString().endsWith("\uD83D\uDEAB"));
    }

    /** Error path: comments of a post the server no longer has close the screen with a notice. */
    @Test
    public void commentsOfAMissingPostCloseTheScreen() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FanFeedCommentActivity.class).putExtra("fanFeedId", 999L);
        org.robolectric.android.controller.ActivityController<FanFeedCommentActivity> controller = Robolectric.buildActivity(FanFeedCommentActivity.class, open).setup();
        FanFeedCommentActivity screen = controller.get();
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.post_not_exist), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    /** Gate: a guest's star tap on a fan card opens login and keeps the boost popup for afterwards. */
    @Test
    public void guestStarTapOpensLoginFirst() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FanFeedListFragment fragment = new FanFeedListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = findRecycler(fragment.getView());
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layOut(list);
        FanFeedHolder first = (FanFeedHolder) list.findViewHolderForAdapterPosition(0);
        SysApplication.getInstance().setLoggedIn(false);
        first.itemView.findViewById(R.id.my_star_layout).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(fragment.pendingLogin);
    }

    /** The home feed (NotzzFragment) in an activity, its first rows laid out. */
    private static RecyclerView homeFeed() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mobi.quarador.music.standard.mainView.NotzzFragment fragment = new mobi.quarador.music.standard.mainView.NotzzFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = findRecycler(fragment.getView());
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layOut(list);
        return list;
    }

    /** Started from a home-feed row (NotzzListViewHolder): the comment bubble opens that post's comments. */
    @Test
    public void homeRowCommentTapOpensThePostsComments() throws Exception {
        RecyclerView list = homeFeed();
        mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder row =
                (mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder) list.findViewHolderForAdapterPosition(0);
        long postId = ((mobi.quarador.music.standard.domain.FeedPostBean) ((mobi.quarador.music.standard.mainView.comment.FeedAdapter) list.getAdapter()).getItem(0)).getPostId();
        row.itemView.findViewById(R.id.notzz_edit_comment_layout).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(postId, next.getLongExtra("postId", 0));
    }

    /** Hiding someone else's post from its page (more, hide, confirm) hides it on the server and closes the page. */
    @Test
    public void hidingAFanPostClosesItsPage() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FanFeedSingleActivity.class).putExtra("fanFeedId", 102L);
        FanFeedSingleActivity single = Robolectric.buildActivity(FanFeedSingleActivity.class, open).setup().get();
        await(() -> single.post != null);
        single.findViewById(R.id.more_image).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvRight).performClick();
        await(single::isFinishing);
        assertTrue(BackendServer.blocks.get(ME).contains(102L));
    }

    /** From its start: on the hub's fan-feed page the post button shows and opens the post page. */
    @Test
    public void fanFeedPageShowsThePostButton() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().windowFocusChanged(true).get();
        main.viewPager.setCurrentItem(MainActivity.adPosition);
        await(() -> main.feedFab.getVisibility() == View.VISIBLE);
        main.feedFab.performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(FanFeedUploadActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A fan with a free post left posts a text, the page closes and the hub's fan feed shows the post first. */
    @Test
    public void fanWithAFreePostLeftPostsIt() throws Exception {
        signIn(2001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().windowFocusChanged(true).get();
        RecyclerView list = hubFanFeed(main);
        FanFeedUploadActivity upload = Robolectric.buildActivity(FanFeedUploadActivity.class).setup().get();
        upload.articleInput.setText("Hello fans");
        upload.postButton.performClick();
        await(upload::isFinishing);
        synchronized (BackendServer.fanPosts) {
            assertEquals("Hello fans", BackendServer.fanPosts.get(BackendServer.fanPosts.size() - 1)
                    .getAsJsonObject("content").get("article").getAsString());
        }
        await(() -> {
            layOut(list);
            return ((FanFeedHolder) list.findViewHolderForAdapterPosition(0)).tvArticle.getText().toString().contains("Hello fans");
        });
    }

    /** With a photo: the image is PUT to the storage link; the post reaches the feed and its photo URL gives the image. */
    @Test
    public void fanPostsAPhoto() throws Exception {
        signIn(2001);
        FanFeedUploadActivity upload = Robolectric.buildActivity(FanFeedUploadActivity.class).setup().get();
        java.io.File photo = new java.io.File(upload.getCacheDir(), "shot.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        upload.photoPath = photo.getPath();
        upload.postButton.performClick();
        await(upload::isFinishing);
        long id;
        synchronized (BackendServer.fanPosts) {
            id = BackendServer.fanPosts.get(BackendServer.fanPosts.size() - 1).get("postId").getAsLong();
        }
        cachePost(id);
        String url = SysApplication.getInstance().getFanFeed(id).photo;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(java.util.Arrays.equals(new byte[]{1, 2, 3}, in.readAllBytes()));
        }
    }

    /** Quota: with no free post left the subscribe page opens and nothing is posted. */
    @Test
    public void fanWithoutFreePostsIsSentToSubscribe() throws Exception {
        int before = BackendServer.fanPosts.size();
        FanFeedUploadActivity upload = Robolectric.buildActivity(FanFeedUploadActivity.class).setup().get();
        upload.articleInput.setText("One more");
        upload.postButton.performClick();
        await(() -> Shadows.shadowOf(upload).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(upload).getNextStartedActivity();
        assertEquals(mobi.quarador.music.standard.subscribe.SubscribeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("INTENT_EXTRA_REMAIN_QUOTA", -1));
        assertEquals(before, BackendServer.fanPosts.size());
    }

    /** On the artist's feed: long-press another fan's comment, block, confirm; the fan is blocked. */
    @Test
    public void blockingACommenterOfAnArtistPost() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("postId", 5L);
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        await(() -> screen.commentAdapter != null && screen.commentAdapter.getItemCount() > 2);
        layOut(screen.recyclerView);
        mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder row = null;
        for (int i = 0; i < screen.commentAdapter.getItemCount() && row == null; i++) {
            RecyclerView.ViewHolder h = screen.recyclerView.findViewHolderForAdapterPosition(i);
            if (h instanceof mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder
                    && ((TextView) h.itemView.findViewById(R.id.comment_message)).getText().toString().contains("First!")) {
                row = (mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder) h;
            }
        }
        assertNotNull(row);
        row.commentLayout.performLongClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvRight).performClick();
        assertTrue(SysApplication.getInstance().getBlockedUserIds().contains(2001L));
    }

    /** The subscriber-only lock stays in force on home rows: an unsubscribed fan's comment tap opens the subscribe page. */
    @Test
    public void lockedHomeRowSendsUnsubscribedFanToSubscribe() throws Exception {
        try {
            synchronized (BackendServer.posts) {
                for (JsonObject post : BackendServer.posts) {
                    post.addProperty("subscriberOnly", true);
                }
            }
            RecyclerView list = homeFeed();
            // As the app config's "subscription" section sets it (after the config has loaded).
            mobi.quarador.music.config.AppConfig.instance.subscription.enabled = true;
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notzz_edit_comment_layout).performClick();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(mobi.quarador.music.standard.subscribe.SubscribeActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            mobi.quarador.music.config.AppConfig.instance.subscription.enabled = false;
        }
    }
}
