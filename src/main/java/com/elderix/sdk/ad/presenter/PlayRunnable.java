/*
 * Runs on the view to start or resume its video through the shared player storage. It returns
 * early with nothing changed if storage or the model is null, if storage does not allow the ad's
 * key, if the surface for the configured output is missing, or if the ad has no video asset.
 */
package com.elderix.sdk.ad.presenter;

import android.view.View;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.ads.OnProgressListener;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.VideoAsset;

/**
 * Starts the video: resumes it when the player still holds this ad, else plays it from
 * currentPosition. Without a surface yet it waits; the surface callbacks run it again.
 */
final class PlayRunnable implements Runnable {
    final NativeVideoView view;

    PlayRunnable(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        NativeVideoView v = this.view;
        if (v.storage == null || v.adModel == null || !v.storage.isAllowed(v.adKey)) {
            return;
        }
        // The surface needed depends on SdkConfig.useSurfaceView: the holder for a SurfaceView,
        // otherwise the TextureView's Surface.
        if (SdkConfig.useSurfaceView ? v.surfaceHolder == null : v.outputSurface == null) {
            return;
        }
        if (v.storage.isActive(v.adKey)) {
            // The player still has this ad, so only the surface is reattached before resuming;
            // currentPosition is not used on this path.
            v.storage.setSurface(v.outputSurface);
            v.storage.resume(v.adKey);
            v.resumeVideo();
            return;
        }
        VideoAsset video = (VideoAsset) v.adModel.getAsset(AssetKey.VIDEO);
        if (video == null) {
            return;
        }
        // Volume is either 1 or 0, taken from audioOn.
        float volume = v.audioOn ? 1.0F : 0.0F;
        OnProgressListener progress = new OnProgressListener() {
            @Override
            public void onProgress(int percent) {
                // Each progress report refreshes the view's currentPosition, which the next fresh
                // play passes as its start.
                NativeVideoView.updateCurrentPosition(PlayRunnable.this.view);
            }
        };
        if (SdkConfig.useSurfaceView) {
            v.storage.play(v.controller, v.adKey, v.surfaceHolder, volume, v.buildResourcePath(video), v.autoRepeat, v.currentPosition,
                    v.progressListener, v.mediaListener, v.errorListener, progress);
        } else {
            v.storage.play(v.controller, v.adKey, v.outputSurface, volume, v.buildResourcePath(video), v.autoRepeat, v.currentPosition,
                    v.progressListener, v.mediaListener, v.errorListener, progress);
        }
        v.storage.setUnmuted(true);
        v.storage.setAudioEnabled(v.audioOn);
        // Marks playback as started; ErrorRunnable and PlayerReadyListener clear this flag.
        v.wasPlaying = true;
    }
}
