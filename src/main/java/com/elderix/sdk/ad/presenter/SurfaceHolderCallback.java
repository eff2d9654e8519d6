/*
 * Ties the NativeVideoView's output surface to a SurfaceView's lifetime. A created surface becomes
 * outputSurface, and playback starts if the view was started. A destroyed one pauses the ad and
 * clears outputSurface.
 */
package com.elderix.sdk.ad.presenter;

import android.view.SurfaceHolder;

/**
 * The SurfaceView's surface: playback starts once it exists and pauses when it goes.
 */
final class SurfaceHolderCallback implements SurfaceHolder.Callback {
    final NativeVideoView view;

    SurfaceHolderCallback(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        NativeVideoView v = this.view;
        v.outputSurface = holder.getSurface();
        // An unstarted view only keeps the surface until playback is asked for.
        if (v.started) {
            v.playVideo();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        NativeVideoView v = this.view;
        if (v.storage != null) {
            v.storage.pause(v.adKey);
        }
        v.outputSurface = null;
    }
}
