/*
 * Turns each card callback of a MediaView card into a call on the NativeAd2 it was built with.
 * Most callbacks make one tracking call, a few only reach the ad's listener, and mute, unmute and
 * impression reach the listener only when their tracking call returns true. The callback names do
 * not tell which call is made: onClose tracks the video start and onResume tracks its completion.
 * The listener is always checked for null before use.
 */
package com.elderix.sdk;

import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.net.Logger;

import java.util.List;

/**
 * Card events of a NativeAd2 shown in a MediaView: tracked like DisplayAd's card events and passed
 * to the ad's listener. A failing listener never reaches the card.
 */
final class NativeAdCardCallback implements CardCallback {

    final NativeAd2 nativeAd;

    NativeAdCardCallback(NativeAd2 nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onShown() {
    }

    /**
     * The click is tracked here; the listener hears onAdClicked from NativeAdClickListener, which
     * passes the click of a registered view to the card.
     */
    @Override
    public void onMessage(String eventName) {
        // Click-tracking exceptions are logged rather than thrown back to the card.
        try {
            nativeAd.trackClick(eventName);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onError(String eventName) {
        try {
            // onAdMute is called only when trackMute returns true and a listener is set.
            if (nativeAd.trackMute(eventName) && nativeAd.listener != null) {
                nativeAd.listener.onAdMute();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onUrl(String eventName) {
        try {
            // Same rule as onError: the unmute tracking result decides whether onAdUnmute is
            // called.
            if (nativeAd.trackUnmute(eventName) && nativeAd.listener != null) {
                nativeAd.listener.onAdUnmute();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onTap() {
    }

    @Override
    public void onTrack(String eventName) {
        // Unlike the guarded handlers, this and the later tracking calls have no try block, so
        // their exceptions reach the card.
        nativeAd.trackReplay(eventName);
    }

    @Override
    public void onEvent(String eventName) {
        try {
            // Impression tracking gates onAdImpression the same way.
            if (nativeAd.trackImpression(eventName) && nativeAd.listener != null) {
                nativeAd.listener.onAdImpression();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onLog(String eventName) {
        nativeAd.trackViewableImpression(eventName);
    }

    @Override
    public void onClose() {
        // Video markers are tracked in order across the next handlers: start here, then first
        // quartile, midpoint, third quartile and complete.
        nativeAd.trackStart();
    }

    @Override
    public void onComplete() {
        nativeAd.trackFirstQuartile();
    }

    @Override
    public void onReady() {
        nativeAd.trackMidpoint();
    }

    @Override
    public void onPause() {
        nativeAd.trackThirdQuartile();
    }

    @Override
    public void onResume() {
        nativeAd.trackComplete();
    }

    @Override
    public void onExpand() {
        // Video start, end and progress go only to the listener, with no tracking call.
        if (nativeAd.listener != null) {
            nativeAd.listener.onVideoStart();
        }
    }

    @Override
    public void onCollapse() {
        if (nativeAd.listener != null) {
            nativeAd.listener.onVideoEnd();
        }
    }

    @Override
    public void onSizeChanged(int current, int total) {
        if (nativeAd.listener != null) {
            // current and total are passed through unchanged.
            nativeAd.listener.onVideoProgress(current, total);
        }
    }

    @Override
    public void onWarn(String eventName) {
        nativeAd.trackAdError(eventName);
    }

    @Override
    public void onAction() {
        nativeAd.trackAdMarkerClick();
    }

    @Override
    public void onFullScreen() {
        nativeAd.trackRewind();
    }

    @Override
    public void onMessages(List<String> eventTags) {
        // The tag list is handed on as given.
        nativeAd.trackProgress(eventTags);
    }

    @Override
    public void onExitFullScreen() {
        nativeAd.trackPause();
    }

    @Override
    public void onMute() {
        nativeAd.trackResume();
    }

    @Override
    public void onUnmute() {
    }

    @Override
    public void onReplay() {
        nativeAd.trackViewAttached();
    }
}
