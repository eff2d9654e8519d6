package mobi.quarador.music.standard.mainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.model.AdState;
import com.elderix.stub.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import example.backend.BackendServer;
import mobi.quarador.music.config.AdConfigCache;
import mobi.quarador.music.standard.FeedTestSupport;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.mainView.viewHolder.AdViewHolder;
import mobi.quarador.music.standard.mainView.viewHolder.FeedIntowowAdViewHolder;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;
import mobi.quarador.music.standard.util.item.ads.FeedAdItem;
import mobi.quarador.music.standard.util.l.NativeAdHolder;
import mobi.quarador.music.standard.util.reminder.SplashActivity;
import quarador.android.a601nikitamirzani.R;

/** The artist feed with the ad placements of the stand-in's ad_config.json. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // name order: the first test runs in a new process, on mobile data, with no creative on file
public class FeedAdsJobsTest {
    private ActivityController<MainActivity> main;

    @Before
    public void up() throws Exception {
        BackendServer.start();
        AdServerStub.start();
        AdServerStub.addCampaign(201, 1, "NATIVE_VIDEO", "Tour video", "IN_CONTENT_NATIVE");
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 262144, 262144, 262144);
    }

    @After
    public void down() {
        AdServerStub.stop();
        BackendServer.stop();
        // the next test's app starts its own ad SDK with its own files, as a new process would (both are one per process)
        ReflectionHelpers.setStaticField(AdSdk.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.elderix.sdk.net.AdUrls.class, "instance", null);
    }

    /** The app's ad config, fetched from the config host at the app's start, then launcher -> main screen -> the artist feed, laid out. */
    private NotzzFragment feedWithAds() {
        FeedTestSupport.waitUntil(() -> !AdConfigCache.instance.getPlacements().isEmpty());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().windowFocusChanged(true);
        NotzzFragment feed = (NotzzFragment) MainActivity.getFragment(MainActivity.notzzPosition);
        FeedTestSupport.waitUntil(() -> feed.adapter != null && feed.adapter.feedPosts.size() >= 3);
        feed.notzzListView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        feed.notzzListView.layout(0, 0, 1080, 6000);
        return feed;
    }

    private static int rowOf(NotzzFragment feed, Class<?> type) {
        for (int i = 0; i < feed.adapter.items.size(); i++) {
            if (type.isInstance(feed.adapter.items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void audienceNetworkRowsStayOutAndTheFeedShows() {
        NotzzFragment feed = feedWithAds();
        int row = rowOf(feed, FeedAdItem.class);
        assertTrue(row >= 0);
        assertNull(((FeedAdItem) feed.adapter.items.get(row)).nativeAd);
        AdViewHolder ad = (AdViewHolder) feed.notzzListView.findViewHolderForAdapterPosition(row);
        assertEquals(View.GONE, ad.adLayout.getVisibility());
        assertEquals("the hidden row takes no room", 0, ad.itemView.getHeight());
        assertTrue(feed.notzzListView.findViewHolderForAdapterPosition(row + 1) instanceof NotzzListViewHolder);
        assertNotNull(feed.getActivity().findViewById(R.id.mopubBannerAd));
        // on mobile data the SDK fetches no video: the in-house row has no ad and keeps only the 1 px that marks the list's top
        assertEquals(1, feed.notzzListView.findViewHolderForAdapterPosition(rowOf(feed, NativeAdHolder.class)).itemView.getHeight());
    }

    /**
     * The ad SDK starts with the app and, on Wi-Fi, downloads the video creative of the in-house placement;
     * opened from the launcher, the feed's first load shows the in-house row with the native video ad, its card
     * laid out in the row from the ad's cover. A tap on the row opens the campaign's page through the app's link handler;
     * after refreshes the row holds only its new card.
     */
    @Test
    public void inHouseVideoAdRowShowsOnTheFirstLoadAndATapOpensItsPage() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AdSdk sdk = ReflectionHelpers.getStaticField(AdSdk.class, "sInstance");
        FeedTestSupport.waitUntil(() -> sdk.initialized && sdk.controller != null && sdk.controller.adRepository.getAdById("1_201") != null
                && sdk.controller.adRepository.getAdById("1_201").getState() == AdState.READY);
        NotzzFragment feed = feedWithAds();
        int row = rowOf(feed, NativeAdHolder.class);
        assertEquals("IN_CONTENT_NATIVE", ((NativeAdHolder) feed.adapter.items.get(row)).nativeAd.getPlacement());
        FeedIntowowAdViewHolder holder = (FeedIntowowAdViewHolder) feed.notzzListView.findViewHolderForAdapterPosition(row);
        assertEquals(View.VISIBLE, holder.ad_unit.getVisibility());
        assertEquals("Tour video\nCampaign 201", holder.native_ad_title.getText().toString());
        View media = holder.intowowMainLayout.getChildAt(0);
        assertTrue("the card shows the 64x36 video at the row's width: " + media.getWidth() + "x" + media.getHeight(),
                media.getWidth() > 0 && media.getHeight() >= media.getWidth() * 36 / 64);
        // back at the screen's size, the user scrolls the row into view and taps it
        feed.notzzListView.requestLayout();
        feed.notzzListView.scrollToPosition(row);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        FeedTestSupport.tap(((FeedIntowowAdViewHolder) feed.notzzListView.findViewHolderForAdapterPosition(row)).native_ad_title);
        Intent[] opened = new Intent[1];
        FeedTestSupport.waitUntil(() -> (opened[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(opened[0].getAction()));
        assertEquals("https://www.example.com/campaign/201", opened[0].getDataString());
        for (int refresh = 0; refresh < 2; refresh++) {
            feed.onRefresh();
            FeedTestSupport.waitUntil(() -> !feed.isInitLoading);
            feed.notzzListView.layout(0, 0, 1080, 6000);
        }
        holder = (FeedIntowowAdViewHolder) feed.notzzListView.findViewHolderForAdapterPosition(rowOf(feed, NativeAdHolder.class));
        assertEquals("a rebound row holds only its new card", 1, holder.intowowMainLayout.getChildCount());
    }

    /**
     * The ad config puts the in-house row first and, on mobile data, there is no ad to show: the hidden row
     * leaves the list at its top, so a pull there reloads the feed with the artist's new post. A pull made offline
     * stops its spinner, so the pull once the network is back is taken.
     */
    @Test
    public void aPullReloadsTheFeedUnderAHiddenFirstAdRow() {
        FeedTestSupport.waitUntil(() -> !AdConfigCache.instance.getPlacements().isEmpty());
        BackendServer.config.get("ad_config.json").getAsJsonArray("placements").get(1).getAsJsonObject().addProperty("start", 0);
        AdConfigCache.instance.load();
        FeedTestSupport.waitUntil(() -> AdConfigCache.instance.getPlacements().get(1).getStart() == 0);
        NotzzFragment feed = feedWithAds();
        assertEquals(0, rowOf(feed, NativeAdHolder.class));
        feed.notzzListView.requestLayout();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        BackendServer.posts.add(BackendServer.posts.get(4).deepCopy());
        BackendServer.posts.get(5).addProperty("postId", 6L);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        FeedBrowseTest.pull(feed.notzzSwipeRefreshLayout, feed.notzzListView);
        assertFalse("offline, the pull's spinner stops", feed.notzzSwipeRefreshLayout.isRefreshing());
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the spinner goes back
        FeedBrowseTest.pull(feed.notzzSwipeRefreshLayout, feed.notzzListView);
        FeedTestSupport.waitUntil(() -> feed.adapter.feedPosts.get(0).getPostId() == 6L);
    }
}
