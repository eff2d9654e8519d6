package mobi.quarador.music.standard;

import com.intowow.sdk.Ad;
import com.intowow.sdk.AdError;
import com.intowow.sdk.AdListener;
import com.intowow.sdk.NativeAd;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.PlayPanelPage;

/**
 * Publishes the loaded ad to MainActivity and ties playback to the ad's mute state.
 */
public final class MainActivity$7 implements AdListener {
    final NativeAd nativeAd;
    final MainActivity activity;

    public MainActivity$7(MainActivity activity, NativeAd nativeAd) {
        this.activity = activity;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        String TAG = MainActivity.TAG2;
        StringBuilder builder = new StringBuilder();
        builder.append("adError = ").append(error);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        String TAG = MainActivity.TAG2;
        StringBuilder builder = new StringBuilder();
        builder.append("onAdLoaded ad.getAdId() = ").append(ad.getAdId());
        // Both statics are set only on load, so nativeAd holds the last ad that finished loading.
        // loggedIn stays true afterwards, and errors leave both unchanged.
        MainActivity.loggedIn = true;
        MainActivity.nativeAd = nativeAd;
    }

    @Override
    public void onAdClicked(Ad ad) {
        String TAG = MainActivity.TAG2;
        StringBuilder builder = new StringBuilder();
        builder.append("onAdClicked ad.getAdId() = ").append(ad.getAdId());
    }

    @Override
    public void onAdImpression(Ad ad) {
        String TAG = MainActivity.TAG2;
        StringBuilder builder = new StringBuilder();
        builder.append("onAdImpression ad.getAdId() = ").append(ad.getAdId());
    }

    @Override
    public void onAdMute(Ad ad) {
        String TAG = MainActivity.TAG2;
        // Playback is restored only if pausedForAd was set. Muting after the user had stopped
        // playback leaves it stopped.
        if(SysApplication.getInstance().pausedForAd){
            SysApplication.getInstance().restorePlayback(true);
            TAG = MainActivity.TAG2;
            PlayPanelLayout.setPage(PlayPanelPage.NotzzPage);
        }
    }

    @Override
    public void onAdUnmute(Ad ad) {
        String TAG = MainActivity.TAG2;

        // pausedForAd is set only when something is playing, and a later mute relies on it to
        // restore playback.
        if(SysApplication.getInstance().isPlaying) {
            SysApplication.getInstance().pausedForAd = true;
            TAG= MainActivity.TAG2;
            PlayPanelLayout.setPage(PlayPanelPage.NotzzPage);
        }
    }

    @Override
    public void onVideoStart(Ad ad) {
        String TAG = MainActivity.TAG2;
        StringBuilder builder = new StringBuilder();
        builder.append("onVideoStart ad.getAdId() = ").append(ad.getAdId());
    }

    @Override
    public void onVideoEnd(Ad ad) {
        String TAG = MainActivity.TAG2;
        StringBuilder builder = new StringBuilder();
        builder.append("onVideoEnd ad.getAdId() = ").append(ad.getAdId());
    }

    @Override
    public void onVideoProgress(Ad ad, int totalDuration, int currentPosition) {
        String TAG = MainActivity.TAG2;
        StringBuilder builder = new StringBuilder();
        builder.append("onVideoProgress ad.getAdId() = ").append(ad.getAdId()).append(", totalDuration = ").append(totalDuration).append(", currentPosition = ").append(currentPosition);
    }
}
