package com.intowow.sdk;

/**
 * The listener the SDK's ad loaders (NativeAd2, DisplayAd) call; NativeAd adapts it to AdListener.
 */
public interface __AdListener {

    void onError(AdError error);

    void onAdLoaded();

    void onAdClicked();

    void onAdImpression();

    void onAdMute();

    void onAdUnmute();

    void onVideoStart();

    void onVideoEnd();

    void onVideoProgress(int currentPosition, int totalDuration);
}
