package com.elderix.sdk.ad.presenter;

/**
 * After a player error: the player lets go of this ad and the cover shows.
 */
final class ErrorRunnable implements Runnable {
    final NativeVideoView view;

    ErrorRunnable(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        NativeVideoView v = this.view;
        if (v.storage != null) {
            v.storage.release(v.adKey);
        }
        if (v.controller != null) {
            v.controller.hide();
        }
        v.wasPlaying = false;
        v.pauseVideo();
        v.showCover();
    }
}
