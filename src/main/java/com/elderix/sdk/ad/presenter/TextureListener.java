/*
 * Binds the inline TextureView's SurfaceTexture to the NativeVideoView. When the texture becomes
 * available, it is wrapped in a Surface and the expand animator is built once. The surface then
 * goes to an ad the storage already holds, or playback starts. On destruction the ad pauses and
 * that Surface is released, and each updated frame schedules the cover to hide.
 */
package com.elderix.sdk.ad.presenter;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * The inline TextureView's surface: playback starts (or moves) onto it once it exists, and the
 * view's expand animator is made for it; the first frames hide the cover.
 */
final class TextureListener implements TextureView.SurfaceTextureListener {
    final NativeVideoView view;

    TextureListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        NativeVideoView v = this.view;
        v.outputSurface = new Surface(texture);
        if (v.animator == null) {
            NativeVideoView.createAnimator(v);
        }
        if (v.storage == null) {
            return;
        }
        // A loaded ad shown inline just switches to the new surface; otherwise a started view
        // begins playback.
        if (v.storage.hasAd(v.adKey) && !v.isExpanded()) {
            v.storage.setSurface(v.outputSurface);
        } else if (v.started) {
            v.playVideo();
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        NativeVideoView v = this.view;
        if (v.storage != null && v.storage.hasAd(v.adKey) && !v.isExpanded()) {
            v.storage.pause(v.adKey);
        }
        if (v.outputSurface != null) {
            v.outputSurface.release();
            v.outputSurface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture now, since the Surface
        // wrapping it was released above.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
        NativeVideoView.scheduleHideCover(this.view);
    }
}
