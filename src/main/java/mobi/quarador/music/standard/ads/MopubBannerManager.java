package mobi.quarador.music.standard.ads;

import android.util.Log;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * The footer MoPub banner of the main screen: sets its ad unit and tells the callback whether an
 * ad came in, so the banner is shown only with an ad.
 */
public class MopubBannerManager implements MoPubView.BannerAdListener {

    /** Told when the banner has an ad to show or none could be had. */
    public interface BannerViewCallback {
        void onBannerLoaded(View view);

        void onBannerFailed(View view);
    }

    public MoPubView adView;
    private final BannerViewCallback callback;

    public MopubBannerManager(SysApplication application, MoPubView adView, String adUnitId,
            BannerViewCallback callback) {
        this.adView = adView;
        this.callback = callback;
        if (adView != null) {
            adView.setAdUnitId(adUnitId);
            adView.setBannerAdListener(this);
        }
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        callback.onBannerLoaded(banner);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.d("MopubBannerManager", "no banner: " + errorCode);
        callback.onBannerFailed(banner);
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }
}
