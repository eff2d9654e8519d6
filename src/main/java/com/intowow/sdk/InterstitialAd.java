package com.intowow.sdk;

import android.content.Context;

/**
 * Public face of com.elderix.sdk.InterstitialAd: loads an interstitial for a placement and shows it
 * in InterstitialAdActivity.
 */
public class InterstitialAd {

    /**
     * Called by the SDK while the interstitial loads and plays. onInterstitialDismissed is looked up
     * by name when the ad can't be shown.
     */
    public interface __InterstitialAdListener {

        void onAdLoaded();

        void onError(AdError error);

        void onAdImpression();

        void onAdClicked();

        void onAdMute();

        void onAdUnmute();

        void onVideoStart();

        void onVideoEnd();

        void onVideoProgress(int currentPosition, int totalDuration);

        void onRewarded();

        void onInterstitialDismissed();
    }

    private final com.elderix.sdk.InterstitialAd ad;

    public InterstitialAd(Context context, String placement) {
        ad = new com.elderix.sdk.InterstitialAd(context, placement);
    }

    public void setAdListener(__InterstitialAdListener listener) {
        ad.setAdListener(listener);
    }

    public void loadAd(long timeout) {
        ad.loadLater(timeout);
    }

    public void setAutoCloseWhenEngaged(boolean autoClose) {
        ad.setAutoCloseWhenEngaged(autoClose);
    }

    public void show() {
        ad.show();
    }

    public void showWithAnimation(int enterAnim, int exitAnim) {
        ad.showWithAnimation(enterAnim, exitAnim);
    }

    public void close(Context context) {
        ad.close(context);
    }

    public void destroy() {
        ad.destroy();
    }
}
