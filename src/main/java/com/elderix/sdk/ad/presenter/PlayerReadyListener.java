package com.elderix.sdk.ad.presenter;

import com.elderix.sdk.card.TimerListener;
import com.elderix.sdk.video.AdEventMessage;
import com.elderix.sdk.video.ReadyListener;

/**
 * The video played to its end (auto repeat loops in the player and never ends): the timers get
 * the last position, the controller closes the cycle, and the cover with the replay controls
 * shows.
 */
final class PlayerReadyListener implements ReadyListener {
    final NativeVideoView view;

    PlayerReadyListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onReady(AdEventMessage player) {
        if (this.view.mainHandler == null) {
            return;
        }
        this.view.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NativeVideoView v = PlayerReadyListener.this.view;
                int end = v.getTotalDuration();
                if (v.pendingActions != null) {
                    for (TimerListener listener : v.pendingActions) {
                        listener.onTick(end);
                    }
                }
                if (v.controller != null) {
                    v.controller.prepare();
                }
                v.coverShown = true;
                v.currentPosition = 0;
                v.wasPlaying = false;
                if (v.storage != null) {
                    v.storage.release(v.adKey);
                }
                v.pauseVideo();
            }
        });
    }
}
