/*
 * Callbacks for one ad's load result, impression, click, mute changes and video playback, each
 * naming the Ad concerned.
 */
package com.intowow.sdk;

/**
 * The app's listener of a NativeAd.
 */
public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onAdImpression(Ad ad);

    void onAdMute(Ad ad);

    void onAdUnmute(Ad ad);

    void onVideoStart(Ad ad);

    void onVideoEnd(Ad ad);

    void onVideoProgress(Ad ad, int totalDuration, int currentPosition);
}
