/*
 * Drives one MediaPlayer for whichever ad key last called play, and lets callers check by key
 * whether they hold it. play goes through open, which releases any earlier player, records the key
 * and listeners and sets the data source; it then attaches the surface or holder and prepares
 * asynchronously, and onPrepared seeks, starts and begins the progress ticks on the main-thread
 * handler. The flags prepared, started and paused are shared by the outer class and the inner
 * adapter, and releaseMedia resets them together with the key.
 */
package com.elderix.sdk.ads;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.ads.video.VideoSettings;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.video.AdEventMessage;
import com.elderix.sdk.video.CommandFilter;
import com.elderix.sdk.video.ReadyListener;
import com.elderix.sdk.video.StateListener;
import com.elderix.sdk.video.WebVideoPlayer;

import java.io.FileDescriptor;

import org.json.JSONObject;

/**
 * The SDK's one video player, shared by the cards: it plays the video of one ad key at a time, so
 * a card asks by its key whether the player is its own. Native videos play in a MediaPlayer; a
 * VPAID card sets its page player as webPlayer.
 */
public final class VideoPlayer {
    /**
     * Set by open to the current adapter; releaseMedia clears it only while it still is one, so a
     * different player object stored here from outside survives a release.
     */
    public AdEventMessage player = null;
    public WebVideoPlayer webPlayer = null;

    private final Context context;
    private final VideoSettings settings;
    /**
     * Main-looper handler for the progress ticks and the posted data-source error; releaseMedia
     * and postProgress clear every pending message on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerAdapter media = null;
    /**
     * Key of the ad holding the player; null when free, which is what isAllowed tests.
     */
    private String activeKey = null;
    /**
     * True from onPrepared until release; getDuration and getPosition return 0 while it is false.
     */
    private boolean prepared = false;
    private boolean started = false;
    /**
     * Set only by pause and cleared by resume, so resume does nothing unless pause stopped the
     * video.
     */
    private boolean paused = false;
    /**
     * Sound needs both unmuted and audioEnabled; either one false means volume 0.
     */
    private boolean unmuted = false;
    private boolean audioEnabled = true;
    private OnProgressListener progressListener = null;

    public VideoPlayer(Context context) {
        this(context, new VideoSettings());
    }

    public VideoPlayer(Context context, VideoSettings settings) {
        // Keeps the application context when there is one, so the player does not hold an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.settings = settings;
    }

    /** Video draws into a TextureView's Surface unless SurfaceView mode is set. */
    public final boolean needsSurface() {
        return !SdkConfig.useSurfaceView;
    }

    public final boolean hasAd(String key) {
        return key != null && key.equals(this.activeKey);
    }

    public final boolean isActive(String key) {
        return this.hasAd(key) && this.media != null;
    }

    /** A key may use the player when no other key holds it. */
    public final boolean isAllowed(String key) {
        return this.activeKey == null || this.activeKey.equals(key);
    }

    public final boolean isReady() {
        return this.media != null && this.prepared;
    }

    public final boolean isPlaying(String key) {
        return this.isActive(key) && this.media.isPlaying();
    }

    /** Whether playback has started and sound may be playing. */
    public final boolean isAudioActive() {
        return this.started && this.media != null && this.media.isPlaying();
    }

    public final int getDuration() {
        // Gives 0 before the video is prepared and after a release.
        return this.media == null || !this.prepared ? 0 : this.media.getDuration();
    }

    public final int getPosition() {
        return this.media == null || !this.prepared ? 0 : this.media.getProgress();
    }

    public final void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
        this.applyVolume();
    }

    public final void setUnmuted(boolean unmuted) {
        this.unmuted = unmuted;
        this.applyVolume();
    }

    private void applyVolume() {
        if (this.media != null) {
            // Later toggles set full or no volume: a play volume of 0.5 with sound on becomes 1.0
            // after any setUnmuted or setAudioEnabled call, since only open uses the caller's
            // volume.
            float volume = this.unmuted && this.audioEnabled ? 1.0f : 0.0f;
            this.media.setVolume(volume, volume);
        }
    }

    public final void setSurface(Surface surface) {
        if (this.media != null) {
            // With no current player the surface is dropped, not kept for the next play.
            this.media.setSurface(surface);
        }
    }

    public final void play(Object controller, String key, Surface surface, float volume, String path, boolean loop,
                           int position, StateListener ready, ReadyListener finish, CommandFilter error, OnProgressListener progress) {
        // open always leaves a new adapter in media, so the calls below need no null check.
        this.open(key, path, loop, position, volume, ready, finish, error, progress);
        this.media.setSurface(surface);
        // Returns at once; playback starts later in onPrepared. An IllegalStateException from this
        // call is logged by the adapter, and a data-source failure reaches the error filter
        // through the message open posted.
        this.media.prepareAsync();
    }

    public final void play(Object controller, String key, SurfaceHolder holder, float volume, String path, boolean loop,
                           int position, StateListener ready, ReadyListener finish, CommandFilter error, OnProgressListener progress) {
        this.open(key, path, loop, position, volume, ready, finish, error, progress);
        this.media.setSurfaceHolder(holder);
        this.media.prepareAsync();
    }

    private void open(String key, String path, boolean loop, final int position, float volume, final StateListener ready,
                      final ReadyListener finish, final CommandFilter error, OnProgressListener progress) {
        // Releases the earlier player whatever key held it, so a play always takes the player
        // over; the old player's pending ticks and error posts are dropped.
        this.releaseMedia();
        this.activeKey = key;
        this.progressListener = progress;
        this.media = new MediaPlayerAdapter();
        this.player = this.media;
        this.media.mp.setLooping(loop);
        this.media.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The caller's volume applies only when both sound flags allow it; otherwise the video
        // starts silent.
        float audible = this.unmuted && this.audioEnabled ? volume : 0.0f;
        this.media.setVolume(audible, audible);
        this.media.setStateListener(ready);
        this.media.setReadyListener(finish);
        this.media.setCommandFilter(error);
        // Seek target in ms, applied in onPrepared; 0 plays from the start.
        this.media.startAt = position;
        // A failure here is logged and reported later, through the main handler, to the command
        // filter set above.
        this.media.setVideoPath(path);
    }

    public final void pause(String key) {
        if (this.isPlaying(key)) {
            this.media.pause();
            this.paused = true;
        }
    }

    public final void resume(String key) {
        if (this.isActive(key) && this.prepared && this.paused) {
            this.paused = false;
            this.media.start();
            // The progress loop ends itself when the player is not playing, so a resume must start
            // it again.
            this.postProgress();
        }
    }

    public final void stop(String key) {
        if (this.isActive(key)) {
            this.media.stop();
        }
    }

    public final void release(String key) {
        // Only the key holding the player can release it; a call from any other key is ignored.
        if (this.hasAd(key)) {
            this.releaseMedia();
        }
    }

    private void releaseMedia() {
        this.handler.removeCallbacksAndMessages(null);
        if (this.media != null) {
            this.media.release();
        }
        this.media = null;
        if (this.player instanceof MediaPlayerAdapter) {
            this.player = null;
        }
        this.activeKey = null;
        this.prepared = false;
        this.started = false;
        this.paused = false;
        this.progressListener = null;
    }

    private void postProgress() {
        // Clears any earlier tick chain first, so two loops never run at once.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaPlayerAdapter m = VideoPlayer.this.media;
                // Ends the chain when the player is gone or not playing, which is how a pause
                // stops the ticks.
                if (m == null || !m.isPlaying()) {
                    return;
                }
                int duration = m.getDuration();
                if (VideoPlayer.this.progressListener != null && duration > 0) {
                    // The value passed is the position as a whole percent of the duration, by
                    // integer math: 15000 ms of 60000 ms gives 25. A duration of 0 skips the
                    // report but keeps ticking.
                    VideoPlayer.this.progressListener.onProgress(m.getProgress() * 100 / duration);
                }
                // Repeats every settings.progressInterval ms while the video plays.
                VideoPlayer.this.handler.postDelayed(this, VideoPlayer.this.settings.progressInterval);
            }
        }, this.settings.progressInterval);
    }

    /** A MediaPlayer seen as the cards' player type. */
    private final class MediaPlayerAdapter implements AdEventMessage {
        /**
         * A fresh MediaPlayer is made for each open and released by releaseMedia, so none is
         * reused across keys.
         */
        final MediaPlayer mp = new MediaPlayer();
        int startAt = 0;
        /**
         * Set by the completion callback and cleared by start, so a restarted video counts as not
         * completed.
         */
        boolean completed = false;
        private StateListener stateListener = null;
        private ReadyListener readyListener = null;
        private CommandFilter commandFilter = null;

        MediaPlayerAdapter() {
            this.mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    // prepared lives in the outer player, so the adapter's own getDuration and
                    // getProgress return real values from here on.
                    VideoPlayer.this.prepared = true;
                    // Only a start above 0 seeks: startAt 12000 resumes a card at 12 s.
                    if (MediaPlayerAdapter.this.startAt > 0) {
                        p.seekTo(MediaPlayerAdapter.this.startAt);
                    }
                    MediaPlayerAdapter.this.start();
                    VideoPlayer.this.started = true;
                    // Ticks start only now, and the state listener is told last, after prepared
                    // and started are set.
                    VideoPlayer.this.postProgress();
                    if (MediaPlayerAdapter.this.stateListener != null) {
                        MediaPlayerAdapter.this.stateListener.onStateChange(MediaPlayerAdapter.this);
                    }
                }
            });
            this.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    MediaPlayerAdapter.this.completed = true;
                    if (MediaPlayerAdapter.this.readyListener != null) {
                        MediaPlayerAdapter.this.readyListener.onReady(MediaPlayerAdapter.this);
                    }
                }
            });
            this.mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    Logger.warn("Video error what[%d] extra[%d]", what, extra);
                    // With no filter, returning false leaves the error unhandled, which by
                    // MediaPlayer's documented behaviour calls the completion listener, so
                    // readyListener still hears that playback ended.
                    if (MediaPlayerAdapter.this.commandFilter == null) {
                        return false;
                    }
                    // The filter gets the error as a JSON command with event, what and extra, the
                    // same shape the data-source failure posts; its return tells MediaPlayer
                    // whether the error was handled.
                    JSONObject command = new JSONObject();
                    try {
                        command.put("event", "error");
                        command.put("what", what);
                        command.put("extra", extra);
                    } catch (Exception ignored) {
                    }
                    return MediaPlayerAdapter.this.commandFilter.handleCommand(MediaPlayerAdapter.this, command);
                }
            });
        }

        @Override public void start() { this.completed = false; this.mp.start(); }
        /**
         * A stop in a state MediaPlayer does not allow only logs the exception.
         */
        @Override public void stop() { try { this.mp.stop(); } catch (IllegalStateException e) { Logger.logException(e); } }
        @Override public void pause() { this.mp.pause(); }
        @Override public void reset() { this.mp.reset(); }
        @Override public void seekTo(int positionMs) { this.mp.seekTo(positionMs); }
        @Override public void setVideoPath(String path) {
            try {
                this.mp.setDataSource(path);
            } catch (Exception e) {
                Logger.logException(e);
                // Posted rather than reported inline, so it arrives after play has returned; a
                // release or a new open before it runs drops it.
                VideoPlayer.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MediaPlayerAdapter.this.commandFilter == null) {
                            return;
                        }
                        JSONObject command = new JSONObject();
                        try {
                            command.put("event", "error");
                            // Reported with MediaPlayer's unknown-error and I/O codes, as no real
                            // what and extra values exist here.
                            command.put("what", MediaPlayer.MEDIA_ERROR_UNKNOWN);
                            command.put("extra", MediaPlayer.MEDIA_ERROR_IO);
                        } catch (Exception ignored) {
                        }
                        MediaPlayerAdapter.this.commandFilter.handleCommand(MediaPlayerAdapter.this, command);
                    }
                });
            }
        }
        @Override public void prepareAsync() {
            try {
                this.mp.prepareAsync();
            } catch (IllegalStateException e) {
                Logger.logException(e);
            }
        }
        @Override public void setVolume(float left, float right) { this.mp.setVolume(left, right); }
        @Override public void release() { this.mp.release(); }
        @Override public void setCommandFilter(CommandFilter filter) { this.commandFilter = filter; }
        @Override public void setSurface(Surface surface) { this.mp.setSurface(surface); }
        @Override public void setSurfaceHolder(SurfaceHolder holder) { this.mp.setDisplay(holder); }
        @Override public void clearSurface() { this.mp.setSurface(null); }
        @Override public void setFileDescriptor(FileDescriptor descriptor) {
            try {
                this.mp.setDataSource(descriptor);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        @Override public void setReadyListener(ReadyListener listener) { this.readyListener = listener; }
        @Override public void setStateListener(StateListener listener) { this.stateListener = listener; }
        /**
         * Both reads are guarded by the outer prepared flag and give 0 before onPrepared.
         */
        @Override public int getDuration() { return VideoPlayer.this.prepared ? this.mp.getDuration() : 0; }
        @Override public int getProgress() { return VideoPlayer.this.prepared ? this.mp.getCurrentPosition() : 0; }
        @Override public boolean isCompleted() { return this.completed; }
        /**
         * A MediaPlayer in a state where isPlaying throws counts as not playing.
         */
        @Override public boolean isPlaying() {
            try {
                return this.mp.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        }
    }
}
