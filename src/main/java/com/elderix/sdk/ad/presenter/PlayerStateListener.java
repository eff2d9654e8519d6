/*
 * Handles a player state change by posting to the view's main handler, so the view is touched only
 * on that thread. Without a handler the event is dropped.
 */
package com.elderix.sdk.ad.presenter;

import com.elderix.sdk.video.AdEventMessage;
import com.elderix.sdk.video.StateListener;

/**
 * The player has started: playback resumes on the view, or stops again when the view was hidden
 * meanwhile.
 */
final class PlayerStateListener implements StateListener {
    final NativeVideoView view;

    PlayerStateListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onStateChange(AdEventMessage player) {
        if (this.view.mainHandler == null) {
            return;
        }
        this.view.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NativeVideoView v = PlayerStateListener.this.view;
                if (v.storage == null) {
                    return;
                }
                // started may change before the post runs. If the view is still started, playback
                // resumes and the cover is hidden later; otherwise the player pauses this ad.
                if (v.started) {
                    v.resumeVideo();
                    NativeVideoView.scheduleHideCover(v);
                } else {
                    v.storage.pause(v.adKey);
                }
            }
        });
    }
}
