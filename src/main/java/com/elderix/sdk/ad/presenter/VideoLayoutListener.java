package com.elderix.sdk.ad.presenter;

import android.view.View;

/**
 * A new size of the video view: overlays hide when the video is narrower than half the screen.
 */
final class VideoLayoutListener implements View.OnLayoutChangeListener {
    final NativeVideoView view;

    VideoLayoutListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft && right > left) {
            this.view.updateOverlayVisibility(right - left);
        }
    }
}
