package com.elderix.sdk;

import com.intowow.sdk.AdError;

/**
 * Events of a native ad, forwarded to the app's listener.
 */
interface NativeAdEventListener {
    void onAdLoaded();
    void onError(AdError error);
    void onAdClicked();
    void onAdImpression();
    void onAdMute();
    void onAdUnmute();
    void onVideoStart();
    void onVideoEnd();
    void onVideoProgress(int current, int total);
}
