/*
 * Replays a NativeVideoView from the start: overlays hide, the position returns to 0, the
 * controller and timers reset, the storage's hold on the ad key is released, and then started is
 * set and playVideo runs.
 */
package com.elderix.sdk.ad.presenter;

import android.view.View;
import com.elderix.sdk.card.TimerListener;

/**
 * The watch-again button: the video plays again from the start.
 */
final class ReplayClickListener implements View.OnClickListener {
    final NativeVideoView view;

    ReplayClickListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        NativeVideoView view = this.view;
        view.hideOverlays();
        view.coverShown = false;
        view.currentPosition = 0;
        if (view.controller != null) {
            view.controller.onRestart();
        }
        if (view.pendingActions != null) {
            for (TimerListener listener : view.pendingActions) {
                listener.reset();
            }
        }
        if (view.storage != null) {
            view.storage.release(view.adKey);
        }
        // Set before playVideo because ShowControlsRunnable and the surface callbacks act only on
        // a started view.
        view.started = true;
        view.playVideo();
    }
}
