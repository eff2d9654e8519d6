/*
 * Loads a batch of native ads for either the feed or the video list and hands them out one at a
 * time. The constructor picks a placement ID for the placement name, creates a NativeAdsManager
 * that asks for five ads with all media cached, and starts loading with this object as the
 * listener. When the batch arrives, onAdsLoaded posts an event for the feed or refreshes the
 * shared video adapter. Callers then pull ads with getNextAd, which returns null until loading has
 * finished. placementTag is static, so each new instance overwrites it for every reader.
 */
package mobi.quarador.music.standard.util.ads;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.event.EventMessage;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.mainView.VideoListFragment;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

import org.greenrobot.eventbus.EventBus;

public final class NativeAdLoader implements AdListener, NativeAdsManager.Listener {
    private NativeAdsManager adsManager;
    private Context context;
    public static String placementTag;
    String placement;
    private int adCount = 4;
    private String videoPlacementId;
    private String feedPlacementId;

    public NativeAdLoader(Context context, String placement) {
        this.context = context;
        this.placement = placement;
        // The tag is "A." plus the last dot-separated part of the package name, e.g. a package
        // "x.y.app" gives "A.app".
        String[] c = this.context.getPackageName().split("\\.");
        placementTag = "A." + c[c.length - 1];

        // The placement must be "feed" or "video", because the listener and load calls below need
        // the manager created here.
        switch (placement) {
            case "feed":
                feedPlacementId = getFeedPlacementId();
                // The third argument is the number of ads requested in the batch.
                adsManager = new NativeAdsManager(this.context, feedPlacementId, 5);
                new StringBuilder("feed placement ID = ").append(feedPlacementId);
                break;
            case "video":
                videoPlacementId = getVideoPlacementId();
                adsManager = new NativeAdsManager(this.context, videoPlacementId, 5);
                new StringBuilder("video placement ID = ").append(videoPlacementId);
                break;
        }

        adsManager.setListener(this);
        // Loading starts at once, and results arrive later through onAdsLoaded or onAdError.
        adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    // The configured placement ID, or the bundled one when none is configured
    public final String getFeedPlacementId() {
        String plm = AppConfig.current.feedAds.placementId;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the string
        // resource.
        return TextUtils.isEmpty(plm) ? context.getString(R.string.facebook_native_ad_api_key) : plm;
    }

    public final String getVideoPlacementId() {
        // Same fallback rule as the feed ID, using the video config and its own string resource.
        String videoId = AppConfig.current.videoAds.videoPlacementId;
        return TextUtils.isEmpty(videoId) ? this.context.getString(R.string.native_ads_exc_video) : videoId;
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        new StringBuilder().append(placement).append(" onError = 0, adError.getErrorMessage() = ").append(adError.getErrorMessage());
    }

    @Override
    public final void onAdLoaded(Ad ad) {

    }

    @Override
    public final void onAdClicked(Ad ad) {
        // Clicks seen by the manager-level listener count toward the same click metric as ads
        // handed out by getNextAd.
        AmplitudeTracker.getInstance().trackAdClick();
    }

    public final void onLoggingImpression(Ad ad) {

    }

    @Override
    public final void onAdsLoaded() {
        // Feed consumers learn about the batch through the EventBus, while the video list is
        // refreshed directly through VideoListFragment's static adapter, which is skipped when
        // that adapter has not been created yet.
        switch (placement) {
            case "feed":
                EventBus.getDefault().post(new EventMessage(EventType.onAdsLoaded));
                break;
            case "video":
                if (VideoListFragment.videoAdapter != null) {
                    VideoListFragment.videoAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public final void onAdError(AdError adError) {
        new StringBuilder("onAdError = 0, adError.getErrorMessage()  = ").append(adError.getErrorMessage());
        new StringBuilder("onAdError = 0, adError.getErrorCode() = ").append(adError.getErrorCode());
    }

    /**
     * Returns null until the manager has finished loading. After that, each call takes the
     * manager's next ad and attaches a listener that reports the ad's load, with the batch's
     * unique ad count, and its clicks.
     */
    public final NativeAd getNextAd() {
        NativeAd nextNativeAd = null;
        if (adsManager.isLoaded()) {
            nextNativeAd = adsManager.nextNativeAd();
            nextNativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AmplitudeTracker.getInstance().trackAdLoaded(adsManager.getUniqueNativeAdCount());
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AmplitudeTracker.getInstance().trackAdClick();
                }

                public void onLoggingImpression(Ad ad) {

                }
            });
        }
        return nextNativeAd;
    }
}
