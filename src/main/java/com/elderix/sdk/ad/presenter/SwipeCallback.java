package com.elderix.sdk.ad.presenter;

import android.view.View;
import com.elderix.sdk.interact.TouchCallback;

/**
 * Touches on the video with a touch effect: the overlay shows while pressed; a tap is the view's
 * click.
 */
final class SwipeCallback implements TouchCallback {
    final NativeVideoView view;

    SwipeCallback(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onPress() {
        if (this.view.clickOverlay != null) {
            this.view.clickOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        this.view.onViewClicked(v);
    }

    @Override
    public final void onRelease() {
        NativeVideoView.hideClickOverlay(this.view);
    }

    @Override
    public final void onCancel() {
        NativeVideoView.hideClickOverlay(this.view);
    }
}
