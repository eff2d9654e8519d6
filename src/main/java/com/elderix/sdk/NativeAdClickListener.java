/*
 * Serves as both click and touch listener for every view a NativeAd2 registers, and one instance
 * is shared by all of them. A click first calls dispatchComplete on the ad's card when there is
 * one, then notifies the ad's listener wrapper. A touch sets pressed on a down event while a
 * container is registered, then defers to the app's touch listener if it is still referenced.
 */
package com.elderix.sdk;

import android.view.MotionEvent;
import android.view.View;

final class NativeAdClickListener implements View.OnClickListener, View.OnTouchListener {

    /**
     * The owning ad. Its card, listener, viewRef and touchListener are read at event time, so
     * later changes to them take effect without re-registering.
     */
    final NativeAd2 nativeAd;

    // set once a touch-down lands while a view is registered
    private boolean pressed;

    NativeAdClickListener(NativeAd2 adLoader) {
        this.nativeAd = adLoader;
        this.pressed = false;
    }

    @Override
    public void onClick(View v) {

        if (nativeAd.impressionTracker != null) {
            nativeAd.impressionTracker.dispatchComplete();
        }

        if (nativeAd.listener != null) {
            nativeAd.listener.onAdClicked();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                nativeAd.viewRef != null && nativeAd.viewRef.get() != null) {
            pressed = true;
        }

        // Returns false when no app listener remains. That lets the view go on handling the event
        // itself, so onClick still fires.
        View.OnTouchListener appListener = nativeAd.touchListener != null ? nativeAd.touchListener.get() : null;
        return (appListener != null) ?
                appListener.onTouch(v, event) : false;
    }
}
