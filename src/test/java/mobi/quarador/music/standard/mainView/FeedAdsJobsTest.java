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

/** J52, J53, J54: the artist feed with the ad placements of the stand-in's ad_config.json. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdsJobsTest {
    private ActivityController<MainActivity> main;

    @Before
    public void up() throws Exception {
        BackendServer.start();
        AdServerStub.start();
        AdServerStub.addCampaign(201, 1, "VIDEO", "Tour video", "IN_CONTENT_NATIVE");
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 262144, 262144, 262144);
    }

    @After
    public void down() {
        AdServerStub.stop();
        BackendServer.stop();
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
    public void j52j53AudienceNetworkRowsStayOutAndTheFeedShows() {
        NotzzFragment feed = feedWithAds();
        int row = rowOf(feed, FeedAdItem.class);
        assertTrue(row >= 0);
        assertNull(((FeedAdItem) feed.adapter.items.get(row)).nativeAd);
        AdViewHolder ad = (AdViewHolder) feed.notzzListView.findViewHolderForAdapterPosition(row);
        assertEquals(View.GONE, ad.adLayout.getVisibility());
        assertEquals("the hidden row takes no room", 0, ad.itemView.getHeight());
        assertTrue(feed.notzzListView.findViewHolderForAdapterPosition(row + 1) instanceof NotzzListViewHolder);
        assertNotNull(feed.getActivity().findViewById(R.id.mopubBannerAd));
    }

    /**
     * J54: on Wi-Fi the SDK, started by the feed's in-house row, downloads the video creative of its
     * placement; the user refreshes the feed and the in-house row shows the video ad, its card laid
     * out in the row.
     */
    @Test
    public void j54InHouseVideoAdRowShowsTheVideoAdAfterARefresh() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NotzzFragment feed = feedWithAds();
        com.intowow.sdk.NativeAd first = ((NativeAdHolder) feed.adapter.items.get(rowOf(feed, NativeAdHolder.class))).nativeAd;
        assertEquals("IN_CONTENT_NATIVE", first.getPlacement());
        assertFalse(first.isValid());
        AdSdk sdk = ReflectionHelpers.getStaticField(AdSdk.class, "sInstance");
        FeedTestSupport.waitUntil(() -> sdk.controller != null && sdk.controller.adRepository.getAdById("1_201") != null
                && sdk.controller.adRepository.getAdById("1_201").getState() == AdState.READY);
        feed.onRefresh();
        FeedTestSupport.waitUntil(() -> !feed.isInitLoading);
        feed.notzzListView.layout(0, 0, 1080, 6000);
        int row = rowOf(feed, NativeAdHolder.class);
        FeedIntowowAdViewHolder holder = (FeedIntowowAdViewHolder) feed.notzzListView.findViewHolderForAdapterPosition(row);
        assertEquals(View.VISIBLE, holder.ad_unit.getVisibility());
        assertEquals("Tour video\nCampaign 201", holder.native_ad_title.getText().toString());
        View media = holder.intowowMainLayout.getChildAt(0);
        assertTrue("the card shows the 64x36 video at the row's width: " + media.getWidth() + "x" + media.getHeight(),
                media.getWidth() > 0 && media.getHeight() >= media.getWidth() * 36 / 64);
    }
}
