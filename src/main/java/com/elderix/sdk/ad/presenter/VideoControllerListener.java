package com.elderix.sdk.ad.presenter;

import com.elderix.sdk.ui.moat.AdController;

/**
 * The view's events as the controller tells them: a pause or resume of the ad moves the player,
 * a click or hide drops the touch effect.
 */
final class VideoControllerListener implements AdController.EventListener {
    final NativeVideoView view;

    VideoControllerListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
        NativeVideoView.hideClickOverlay(this.view);
    }

    @Override
    public final void onPause(String label) {
        if (this.view.storage != null) {
            this.view.storage.pause(this.view.adKey);
        }
    }

    @Override
    public final void onResume(String label) {
        if (this.view.storage != null && this.view.started) {
            this.view.storage.resume(this.view.adKey);
        }
    }

    @Override
    public final void onComplete(String label) {
        NativeVideoView.hideClickOverlay(this.view);
    }
}
