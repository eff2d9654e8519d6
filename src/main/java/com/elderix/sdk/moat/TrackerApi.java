package com.elderix.sdk.moat;

import android.view.View;

/**
 * A third-party viewability tracker of one ad view (MoatAdTracker). The card calls it through
 * startTracking/isTracking/complete; the ids and flags are only for trackers that report them.
 */
public interface TrackerApi {

    void release();

    String getName();

    boolean isLinear();

    boolean isStarted();

    void setAdView(View adView);

    void start(boolean emitEvent);

    void stop();

    void setGroup(String group);

    void setPlacement(String placement);

    void onReady();

    void trackVideoAd();

    void onStart(int pos);

    void onPause(int pos);

    void onPlaying(int pos);

    void onComplete(int pos);

    void onStop(int pos);

    void onProgress(int pos);

    void onAdEnd();

    void onUnmute();

    void onVolumeChange(double percent);

    void onVolumeSet(double percent);

    void onViewChanged(View view);

    void setDuration(int duration);

    default boolean isTracking() {
        return isStarted();
    }

    default void startTracking(View view) {
        setAdView(view);
        start(true);
    }

    /** The ad view was clicked (BaseAdView.dispatchComplete); trackers without a click event ignore it. */
    default void complete() {
    }

    default void setAdId(String adId) {
    }

    default void setLandingUrl(String url) {
    }

    default void setSilent(boolean silent) {
    }
}
