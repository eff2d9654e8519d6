package com.elderix.sdk.ad.presenter;

import com.elderix.sdk.card.DisplayMode;
import com.elderix.sdk.card.TimerListener;

/**
 * Runs every 100 ms while the video plays: takes the player's position, ticks the view's timers
 * (controller, progress tracker, countdown) and moves the countdowns of the shown display mode.
 */
final class ShowControlsRunnable implements Runnable {
    final NativeVideoView view;

    ShowControlsRunnable(NativeVideoView view) {
        this.view = view;
    }

    static final long INTERVAL = 100L;

    @Override
    public final void run() {
        NativeVideoView v = this.view;
        if (v.mainHandler == null || v.storage == null || !v.started || !v.storage.isPlaying(v.adKey)) {
            return;
        }
        NativeVideoView.updateCurrentPosition(v);
        if (v.pendingActions != null) {
            for (TimerListener listener : v.pendingActions) {
                listener.onTick(v.currentPosition);
            }
        }
        NativeVideoView.updateDisplayModeViews(v, v.currentPosition, v.getTotalDuration(), v.isExpanded() ? DisplayMode.FULL_SCREEN : DisplayMode.NORMAL);
        v.mainHandler.removeCallbacks(this);
        v.mainHandler.postDelayed(this, INTERVAL);
    }
}
