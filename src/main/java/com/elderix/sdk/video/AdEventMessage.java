/*
 * Lists the MediaPlayer-like calls a card makes on its player, so playback code works the same
 * whichever player backs it. A source is given as a path or a file descriptor. Readiness and state
 * changes come back through the two listeners.
 */
package com.elderix.sdk.video;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;

/**
 * A video player the cards drive: a native MediaPlayer (ads.VideoPlayer) or a VPAID page
 * (WebVideoPlayer).
 */
public interface AdEventMessage {
    void start();
    void stop();
    void pause();
    void reset();
    void seekTo(int positionMs);
    void setVideoPath(String path);
    void prepareAsync();
    void setVolume(float leftVolume, float rightVolume);
    void release();
    void setCommandFilter(CommandFilter filter);
    void setSurface(Surface surface);
    void setSurfaceHolder(SurfaceHolder holder);
    void clearSurface();
    void setFileDescriptor(FileDescriptor descriptor);
    void setReadyListener(ReadyListener listener);
    void setStateListener(StateListener listener);
    int getDuration();
    int getProgress();
    boolean isCompleted();
    boolean isPlaying();
}
