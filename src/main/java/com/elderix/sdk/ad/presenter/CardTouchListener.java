/*
 * Shows the NativeVideoView's click overlay on ACTION_DOWN and hides it through hideClickOverlay
 * on ACTION_UP or ACTION_CANCEL. Other actions, and a null overlay, change nothing.
 */
package com.elderix.sdk.ad.presenter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the touch effect overlay while the card is pressed.
 */
final class CardTouchListener implements View.OnTouchListener {
    final NativeVideoView view;

    CardTouchListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.view.clickOverlay != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.view.clickOverlay.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                NativeVideoView.hideClickOverlay(this.view);
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
