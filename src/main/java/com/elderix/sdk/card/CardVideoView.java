/*
 * Plays a card's video ad, drawing into a TextureView-backed Surface or into a SurfaceView
 * depending on SdkConfig.useSurfaceView, and drives the shared storage player through sessions
 * keyed by adKey. showAd marks the card started and runs startVideoTask once a surface is ready,
 * and the surface callbacks run it again when a surface appears later. startVideoTask either
 * resumes a paused session or starts a fresh one; pollTask, run from readyListener or the resume
 * path, waits for playback (and a drawn frame in texture mode) before showControls starts
 * progressTask, the tick loop that feeds currentPosition to every registered TimerListener. hideAd
 * pauses, freezes a snapshot or the cover image over the video and sets pendingStart so the next
 * start resumes. hideControls, the watch-again button and the compact cover overlay handle the
 * non-repeating end state, all through mutable flags shared on the main handler.
 */
package com.elderix.sdk.card;

import com.elderix.sdk.model.asset.AssetKey;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.anim.view.AnimationUtil;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.ads.OnProgressListener;
import com.elderix.sdk.video.AdEventMessage;
import com.elderix.sdk.video.CommandFilter;
import com.elderix.sdk.video.ReadyListener;
import com.elderix.sdk.video.StateListener;
import com.elderix.sdk.dimen.DimenSpec;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.ui.ProgressTracker;
import com.elderix.sdk.moat.CardEventListener;
import com.elderix.sdk.moat.VideoStateListener;
import com.elderix.sdk.view.ScalableImageView;
import com.elderix.sdk.view.SnapshotTextureView;
import com.elderix.sdk.interact.CountdownView;
import com.elderix.sdk.interact.SlideOutTextView;
import com.elderix.sdk.view.tutorial.AudioWaveStyle;
import com.elderix.sdk.view.tutorial.CarouselLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class CardVideoView extends ShadowCard {
    /**
     * Created only outside SurfaceView mode and only when the storage needs a surface (see
     * createVideoContainer), so it is null whenever the storage renders without one.
     */
    protected SnapshotTextureView videoView = null;
    /**
     * The Surface handed to the storage player: a wrapper around the texture view's SurfaceTexture
     * in texture mode, or the holder's own Surface in SurfaceView mode. startVideoTask returns
     * early while it is null and the storage needs one.
     */
    protected Surface surface = null;
    protected ImageView coverView = null;
    protected CarouselLayout audioWaveView = null;
    protected TimerListener cardView = null;
    protected CountdownView countdownView = null;
    protected ScalableImageView wifiTagView = null;
    protected String audioUrl = null;
    protected ImageView coverOverlay = null;
    protected ImageButton watchAgainButton = null;
    protected ScalableImageView infoView = null;
    protected SlideOutTextView statusView = null;
    protected ProgressTracker trackerView = null;
    /**
     * Set once a surface exists to draw into (texture available or SurfaceView created) and
     * cleared when the texture is destroyed; showAd plays immediately only when it is set or no
     * surface is needed.
     */
    protected boolean surfaceReady = false;
    /**
     * Sound state, on by default. startVideoTask maps it to volume 1.0f or 0.0f; onVisible sets it
     * and onAutoStart clears it, and canAutoStart reports it.
     */
    protected boolean unmuted = true;
    protected boolean released2 = false;
    /**
     * True between showControls and hideControls; onPlaybackError schedules hideControls only
     * while it is set.
     */
    protected boolean controlsVisible = false;
    /**
     * True from a successful showAd until hideAd. pollTask, readyListener and the surface
     * callbacks advance playback only while it holds.
     */
    protected boolean started = false;
    protected RelativeLayout videoContainer = null;
    /**
     * Last accepted position from progressTask, ticked to the timers and passed to storage.play.
     * The video-change hook and the progress listener rewind it to 0.
     */
    protected int currentPosition = 0;
    /**
     * Set by hideAd after pausing, so the next startVideoTask resumes the existing session instead
     * of stopping it and playing again. Cleared once used, or when the session is no longer
     * active.
     */
    boolean pendingStart = false;
    /**
     * Marks the non-repeating end state armed by the progress listener. While set, hideAd keeps
     * the cover as it is and hideControls shows the overlay (and possibly the watch-again button);
     * showAd clears it.
     */
    protected boolean autoPlay2 = false;
    protected boolean autoRepeat = true;
    /**
     * Set by getTotalDuration when it fills duration from the asset metadata, so that pollTask
     * still asks the player for its own value once playback runs.
     */
    boolean durationPending = false;
    /**
     * -1 means unknown. Filled from the asset by getTotalDuration or from the player by pollTask
     * (positive values only); progressTask accepts positions only up to this bound.
     */
    protected int duration = -1;
    /**
     * Set by the end-state branch to the inverse of storage.isAudioActive(); a replay tap then
     * calls onAutoStart once to mute before showAd.
     */
    boolean pendingMute = false;
    /**
     * In texture mode true only after a frame is updated while the session plays; in SurfaceView
     * mode true as soon as the surface is created. pollTask waits on it before showControls when
     * the storage needs a surface.
     */
    boolean surfaceAvailable = false;
    private SurfaceView surfaceView = null;
    SurfaceHolder surfaceHolder = null;
    private SurfaceHolder.Callback surfaceCallback = null;
    /**
     * Starts or resumes playback; playVideo runs it synchronously. Control either returns after
     * resuming or falls through to stop any running session and play the VIDEO asset afresh.
     */
    protected Runnable startVideoTask = new Runnable() {

        @Override
        public final void run() {
            try {
                // Without a storage, or when the storage needs a surface that does not exist yet,
                // nothing happens; the surface callbacks call playVideo again once a surface
                // arrives and the card is started.
                if (CardVideoView.this.storage == null || CardVideoView.this.storage.needsSurface() && CardVideoView.this.surface == null) {
                    return;
                }
                // Resume path: only an active session for this adKey with pendingStart set is
                // resumed. Without a texture view the resume is dropped; with a texture view that
                // is not yet available, pendingStart stays set. In both cases execution falls
                // through to a fresh play.
                if (CardVideoView.this.storage.isActive(CardVideoView.this.adKey)) {
                    if (CardVideoView.this.pendingStart) {
                        if (CardVideoView.this.storage.needsSurface() && CardVideoView.this.videoView == null) {
                            CardVideoView.this.pendingStart = false;
                        } else if (!CardVideoView.this.storage.needsSurface() || CardVideoView.this.videoView.isAvailable()) {
                            // The sound choice and the surface are pushed before resume, so the
                            // resumed stream uses the current mute state and whatever surface
                            // exists now, which may have been recreated while paused.
                            CardVideoView.this.storage.setUnmuted(CardVideoView.this.unmuted);
                            if (CardVideoView.this.storage.needsSurface()) {
                                CardVideoView.this.storage.setSurface(CardVideoView.this.surface);
                            }
                            CardVideoView.this.storage.resume(CardVideoView.this.adKey);
                            CardVideoView.this.pendingStart = false;
                            // With a surface the poll runs at once; without one it is posted with
                            // a delay of 0x96. readyListener makes the same split.
                            if (CardVideoView.this.started) {
                                if (CardVideoView.this.storage.needsSurface()) {
                                    CardVideoView.this.pollTask.run();
                                } else if (CardVideoView.this.mainHandler != null) {
                                    CardVideoView.this.mainHandler.postDelayed(CardVideoView.this.pollTask, 0x96);
                                }
                            }
                            if (CardVideoView.this.controller != null) {
                                CardVideoView.this.controller.show();
                            }
                            return;
                        }
                    }
                } else {
                    // An inactive session cannot be resumed, so the pending flag is dropped and
                    // the fresh play below follows.
                    CardVideoView.this.pendingStart = false;
                }
                // Fresh play: a session still playing under this adKey is stopped first, then the
                // video is requested from the URL built by buildVideoUrl.
                if (CardVideoView.this.storage.isPlaying(CardVideoView.this.adKey)) {
                    CardVideoView.this.storage.stop(CardVideoView.this.adKey);
                }
                VideoAsset video = (VideoAsset) CardVideoView.this.adModel.getAsset(AssetKey.VIDEO);
                // The percent value is not read. Each report runs on the main handler: it rewinds
                // currentPosition, reloads the cover unless the card is released, and for
                // non-repeating cards arms the end state. The controller and tracker are always
                // reset, and restarted only when auto-repeat is on.
                final OnProgressListener progressListener = new OnProgressListener() {

                    @Override
                    public final void onProgress(int percent) {
                        if (CardVideoView.this.mainHandler != null) {
                            CardVideoView.this.mainHandler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    try {
                                        CardVideoView.this.currentPosition = 0;
                                        if (CardVideoView.this.coverView != null) {
                                            CardVideoView.this.surfaceAvailable = false;
                                            if (!CardVideoView.this.ready) {
                                                CardVideoView.this.loadImage(AssetKey.COVER, CardVideoView.this.coverView);
                                            }
                                        }
                                        if (!isAutoRepeat()) {
                                            boolean z;
                                            CardVideoView cardVideoView = CardVideoView.this;
                                            // pendingMute becomes the inverse of isAudioActive:
                                            // for example, isAudioActive() false gives pendingMute
                                            // true, so the replay tap will mute through
                                            // onAutoStart.
                                            if (CardVideoView.this.storage.isAudioActive()) {
                                                z = false;
                                            } else {
                                                z = true;
                                            }
                                            cardVideoView.pendingMute = z;
                                            CardVideoView.this.autoPlay2 = true;
                                            // The key is rebuilt before hideAd, so hideAd's
                                            // storage checks use the rebuilt key rather than the
                                            // one that was just played.
                                            CardVideoView.this.adKey = CardVideoView.this.buildAdKey(CardVideoView.this.adType, CardVideoView.this.adModel);
                                            CardVideoView.this.hideAd();
                                        }
                                        if (CardVideoView.this.controller != null) {
                                            CardVideoView.this.controller.prepare();
                                            if (isAutoRepeat()) {
                                                CardVideoView.this.controller.show();
                                            }
                                        }
                                        if (CardVideoView.this.trackerView != null) {
                                            CardVideoView.this.trackerView.stop();
                                            if (isAutoRepeat()) {
                                                CardVideoView.this.trackerView.start();
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.logException(e);
                                    }
                                }
                            });
                        }
                    }
                };
                // Both branches pass the same arguments except the render target: the
                // SurfaceHolder in SurfaceView mode, the Surface otherwise.
                if (SdkConfig.useSurfaceView) {
                    CardVideoView.this.storage.play(CardVideoView.this.controller, CardVideoView.this.adKey, CardVideoView.this.surfaceHolder, CardVideoView.this.unmuted ? 1.0f : 0.0f, CardVideoView.this.buildVideoUrl(video), CardVideoView.this.isAutoRepeat(), CardVideoView.this.currentPosition, CardVideoView.this.readyListener, CardVideoView.this.finishListener, CardVideoView.this.errorListener, progressListener);
                } else {
                    CardVideoView.this.storage.play(CardVideoView.this.controller, CardVideoView.this.adKey, CardVideoView.this.surface, CardVideoView.this.unmuted ? 1.0f : 0.0f, CardVideoView.this.buildVideoUrl(video), CardVideoView.this.isAutoRepeat(), CardVideoView.this.currentPosition, CardVideoView.this.readyListener, CardVideoView.this.finishListener, CardVideoView.this.errorListener, progressListener);
                }
                return;
            } catch (Exception e) {
                Logger.logException(e);
                return;
            }
        }
    };
    /**
     * Passed to storage.play; each state report re-enters pollTask on the main handler, but only
     * while the card is still started.
     */
    StateListener readyListener = new StateListener() {

        @Override
        public final void onStateChange(AdEventMessage msg) {
            if (CardVideoView.this.mainHandler != null) {
                CardVideoView.this.mainHandler.post(new Runnable() {

                    @Override
                    public final void run() {
                        try {
                            if (CardVideoView.this.started) {
                                if (CardVideoView.this.storage.needsSurface()) {
                                    CardVideoView.this.pollTask.run();
                                } else if (CardVideoView.this.mainHandler != null) {
                                    CardVideoView.this.mainHandler.postDelayed(CardVideoView.this.pollTask, 0x96);
                                }
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                });
            }
        }
    };
    /**
     * Passed to storage.play; its event hides the controls on the main handler, which resets the
     * timers and may show the cover.
     */
    ReadyListener finishListener = new ReadyListener() {

        @Override
        public final void onReady(AdEventMessage msg) {
            if (CardVideoView.this.mainHandler != null) {
                CardVideoView.this.mainHandler.post(new Runnable() {

                    @Override
                    public final void run() {
                        try {
                            CardVideoView.this.hideControls();
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                });
            }
        }
    };
    /**
     * Routes player errors to onPlaybackError, which subclasses may override; its boolean result
     * goes back to the storage unchanged.
     */
    CommandFilter errorListener = new CommandFilter() {

        @Override
        public final boolean handleCommand(AdEventMessage msg, JSONObject payload) {
            return onPlaybackError(msg, payload);
        }
    };
    /**
     * Waits until the session for adKey plays and, when a surface is needed, until
     * surfaceAvailable is set, then calls showControls and stops polling. Until then it re-posts
     * itself with a delay of 0x21. An inactive session hides the ad instead. It does nothing
     * without a storage, a handler, or started.
     */
    Runnable pollTask = new Runnable() {

        @Override
        public final void run() {
            try {
                if (CardVideoView.this.storage != null && CardVideoView.this.mainHandler != null && CardVideoView.this.started) {
                    if (CardVideoView.this.storage.isActive(CardVideoView.this.adKey)) {
                        if (CardVideoView.this.storage.isPlaying(CardVideoView.this.adKey)) {
                            // durationPending is cleared before the fetch, so a non-positive reply
                            // keeps the asset's value, while a duration of -1 is retried on every
                            // later poll. A positive reply is copied into the countdown and
                            // tracker totals.
                            if (CardVideoView.this.duration == -1 || CardVideoView.this.durationPending) {
                                CardVideoView.this.durationPending = false;
                                int duration = CardVideoView.this.storage.getDuration();
                                if (duration > 0) {
                                    CardVideoView.this.duration = duration;
                                    if (CardVideoView.this.countdownView != null) {
                                        CardVideoView.this.countdownView.totalDuration = CardVideoView.this.duration;
                                    }
                                    if (CardVideoView.this.trackerView != null) {
                                        CardVideoView.this.trackerView.totalDuration = CardVideoView.this.duration;
                                    }
                                }
                            }
                            // Playing but without a drawn texture frame yet falls through to the
                            // re-post below.
                            if (!CardVideoView.this.storage.needsSurface() || CardVideoView.this.surfaceAvailable) {
                                CardVideoView.this.showControls();
                                return;
                            }
                        }
                        CardVideoView.this.mainHandler.postDelayed(CardVideoView.this.pollTask, 0x21);
                        return;
                    }
                    CardVideoView.this.hideAd();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };
    /**
     * Tick loop started by showControls and cancelled by hideControls. Each run samples the
     * position, marks the controller's first frame, ticks every TimerListener in registration
     * order, then re-posts itself with a delay of 0xf. A missing or inactive session hides the ad
     * and ends the loop without re-posting.
     */
    protected Runnable progressTask = new Runnable() {

        @Override
        public final void run() {
            try {
                if (CardVideoView.this.storage == null || !CardVideoView.this.storage.isActive(CardVideoView.this.adKey)) {
                    CardVideoView.this.hideAd();
                    return;
                }
                if (CardVideoView.this.storage != null && CardVideoView.this.storage.isPlaying(CardVideoView.this.adKey)) {
                    int position = CardVideoView.this.storage.getPosition();
                    // Readings outside 0..duration are ignored. Example: with duration 30000, a
                    // reading of 30500 keeps the previous position; while duration is -1 every
                    // reading fails, so currentPosition stays where it was.
                    if (position >= 0 && position <= CardVideoView.this.duration) {
                        CardVideoView.this.currentPosition = position;
                    }
                }
                // firstFrameSent is set on the first tick where the session plays and
                // storage.isAudioActive() is false; once it is set, this branch is skipped.
                if (!(CardVideoView.this.controller == null || !CardVideoView.this.storage.isPlaying(CardVideoView.this.adKey) || CardVideoView.this.controller.firstFrameSent || CardVideoView.this.storage.isAudioActive())) {
                    CardVideoView.this.controller.firstFrameSent = true;
                }
                for (TimerListener lis : CardVideoView.this.pendingActions) {
                    lis.onTick(CardVideoView.this.currentPosition);
                }
                if (CardVideoView.this.mainHandler != null) {
                    CardVideoView.this.mainHandler.postDelayed(CardVideoView.this.progressTask, 0xf);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };
    /**
     * Tap handler shared by the video view and the audio wave. It acts only while the session
     * plays or there is no storage. It flips unmuted, then applies the new state: true goes
     * through dispatchPause and onVisible, false through dispatchResume and onAutoStart, which set
     * the flag to the same value again.
     */
    protected View.OnClickListener clickListener3 = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {
            if (CardVideoView.this.storage == null || CardVideoView.this.storage.isPlaying(CardVideoView.this.adKey)) {
                CardVideoView.resetUserInteraction();
                CardVideoView.this.unmuted = !CardVideoView.this.unmuted;
                if (CardVideoView.this.unmuted) {
                    CardVideoView.this.dispatchPause();
                    CardVideoView.this.onVisible();
                    return;
                }
                CardVideoView.this.dispatchResume();
                CardVideoView.this.onAutoStart();
            }
        }
    };

    /**
     * pendingActions is created here; onLayoutReady fills it, and progressTask and hideControls
     * iterate it.
     */
    public CardVideoView(Context context, AdData2 adModel, AdData presentModel, CardCallback sizeSpec) {
        super(context, adModel, presentModel, sizeSpec);
        this.pendingActions = new ArrayList();
        // hasAudio tests this value, so a non-empty app key makes layout use the wifi tag instead
        // of a countdown.
        this.audioUrl = AdSdk.getInstance(this.context).getAppKey();
        // On a video change the running session is stopped, a new adKey is built for the current
        // model, the position rewinds and the cover reloads unless the card has been released
        // (ready set).
        this.controller.addVideoStateListener(new VideoStateListener() {

            @Override
            public final void onVideoChanged() {
                if (CardVideoView.this.storage != null && CardVideoView.this.storage.isActive(CardVideoView.this.adKey)) {
                    CardVideoView.this.storage.stop(CardVideoView.this.adKey);
                }
                CardVideoView.this.adKey = CardVideoView.this.buildAdKey(CardVideoView.this.adType, CardVideoView.this.adModel);
                CardVideoView.this.currentPosition = 0;
                CardVideoView.this.surfaceAvailable = false;
                if (CardVideoView.this.coverView != null && !CardVideoView.this.ready) {
                    CardVideoView.this.loadImage(AssetKey.COVER, CardVideoView.this.coverView);
                }
            }
        });
        // Relays each playback event to the card callback when one is set. The pairs of event and
        // callback method are fixed in this table, so a change to either interface must keep them
        // in step.
        this.addProgressListener(new CardEventListener() {

            @Override
            public final void onMidpoint() {
                if (CardVideoView.this.callback != null) {
                    CardVideoView.this.callback.onReady();
                }
            }

            @Override
            public final void onClose() {
                if (CardVideoView.this.callback != null) {
                    CardVideoView.this.callback.onFullScreen();
                }
            }

            @Override
            public final void onPause() {
                if (CardVideoView.this.callback != null) {
                    CardVideoView.this.callback.onExitFullScreen();
                }
            }

            @Override
            public final void onThirdQuartile() {
                if (CardVideoView.this.callback != null) {
                    CardVideoView.this.callback.onPause();
                }
            }

            @Override
            public final void onComplete() {
                if (CardVideoView.this.callback != null) {
                    CardVideoView.this.callback.onResume();
                }
            }

            @Override
            public final void onStart() {
                if (CardVideoView.this.callback != null) {
                    CardVideoView.this.callback.onClose();
                }
            }

            @Override
            public final void onResume() {
                if (CardVideoView.this.callback != null) {
                    CardVideoView.this.callback.onMute();
                }
            }

            @Override
            public final void onMessages(List<String> messages) {
                if (CardVideoView.this.callback != null) {
                    CardVideoView.this.callback.onMessages(messages);
                }
            }

            @Override
            public final void onFirstQuartile() {
                if (CardVideoView.this.callback != null) {
                    CardVideoView.this.callback.onComplete();
                }
            }
        });
        // SurfaceView mode starts with auto-repeat off. setOptions and setVideoAutoRepeat can still
        // turn it back on later.
        if (SdkConfig.useSurfaceView) {
            this.autoRepeat = false;
        }
    }

    protected boolean hasAudio() {
        return !StringUtil.isEmpty(this.audioUrl);
    }

    /**
     * Builds the child views after the base layout. The video container must exist before the
     * icons are added to it, and autoRepeat at this moment decides whether the overlay and
     * watch-again button exist at all, so changing it later cannot create them.
     */
    @Override
    protected void onLayoutReady(RelativeLayout layout) {
        super.onLayoutReady(layout);
        this.videoContainer = createVideoContainer();
        this.coverView = createCoverView();
        this.audioWaveView = createAudioWaveView();
        // The countdown is created only when hasAudio is false; with audio, attachCountdown adds
        // the wifi tag in its place.
        if (!hasAudio()) {
            this.countdownView = createCountdownView();
        }
        if (!this.hideAdIcon) {
            this.skipButton = createAdIconView(false, 200);
            if (!(this.skipButton == null || this.videoContainer == null)) {
                this.videoContainer.addView(this.skipButton);
            }
        }
        if (!this.hideSponsorIcon) {
            this.sponsorIconView = createSponsorIconView(this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_W), this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_H), this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_MG), false, 200, false);
            if (!(this.sponsorIconView == null || this.videoContainer == null)) {
                this.videoContainer.addView(this.sponsorIconView);
            }
        }
        if (!this.autoRepeat) {
            this.coverOverlay = createCoverOverlay();
            this.watchAgainButton = createWatchAgainButton();
        }
        // Timers are registered in a fixed order (audio wave, countdown, controller, tracker),
        // with nulls skipped; progressTask ticks them and hideControls resets them in this order.
        this.trackerView = ProgressTracker.create(this.adModel, this.callback);
        TimerListener[] timerListenerArr = new TimerListener[4];
        timerListenerArr[0] = this.audioWaveView;
        timerListenerArr[1] = this.countdownView;
        timerListenerArr[2] = this.controller;
        timerListenerArr[3] = this.trackerView;
        for (TimerListener listener : timerListenerArr) {
            if (listener != null) {
                this.pendingActions.add(listener);
            }
        }
    }

    /**
     * Adds the wifi tag when hasAudio is true, otherwise the countdown if one was created; does
     * nothing before the video container exists.
     */
    protected final void attachCountdown() {
        if (this.videoContainer != null) {
            if (hasAudio()) {
                addWifiTag();
            } else if (this.countdownView != null) {
                this.videoContainer.addView(this.countdownView);
            }
        }
    }

    /**
     * Pins the tag to the right edge (rule 11, ALIGN_PARENT_RIGHT) with the countdown's top and
     * right margins, so it takes the countdown's spot, at 0.8 alpha. It adds to videoContainer
     * without a null check, which attachCountdown performs.
     */
    protected final void addWifiTag() {
        int width = this.sizeHelper.getSize(DimenSpec.M_TAG_W);
        int height = this.sizeHelper.getSize(DimenSpec.MQ_TAG_H);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(11);
        params.topMargin = this.sizeHelper.getSize(DimenSpec.CARD_V_COUNTDOWN_T_MG);
        params.rightMargin = this.sizeHelper.getSize(DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_RIGHT_MARGIN);
        this.wifiTagView = createPlainIconView(width, height, params);
        this.wifiTagView.setBackgroundDrawable(this.resourceLoader.loadDrawable("wifi_tag.png"));
        AnimationUtil.setAlpha(this.wifiTagView, 0.8f);
        this.videoContainer.addView(this.wifiTagView);
    }

    /**
     * Refuses while the watch-again button is VISIBLE (0), so the end state has to be dismissed
     * first. On success it marks the card started, leaves the end state and plays at once when a
     * surface is ready or not needed; otherwise a surface callback starts playback later.
     */
    @Override
    public boolean showAd() {
        if (this.watchAgainButton != null && this.watchAgainButton.getVisibility() == 0) {
            return false;
        }
        if (super.showAd()) {
            this.started = true;
            this.autoPlay2 = false;
            if (!this.storage.needsSurface() || this.surfaceReady) {
                playVideo();
            }
            return true;
        }
        return false;
    }

    /**
     * Nothing happens unless the base class hides. After that it restores sound through onVisible
     * and cancels queued start and poll work. For a started card it pauses, covers the video,
     * hides the controller and sets pendingStart so the next start resumes.
     */
    @Override
    public final boolean hideAd() {
        if (!super.hideAd()) {
            return false;
        }
        onVisible();
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacks(this.startVideoTask);
            this.mainHandler.removeCallbacks(this.pollTask);
        }
        if (this.started) {
            Logger.logTagged("CARD_VIDEO_PLAYER", "stop video", new Object[0]);
            if (this.storage != null && this.storage.isActive(this.adKey)) {
                this.storage.pause(this.adKey);
                // The cover is refreshed only outside the end state and when both views exist: a
                // usable texture snapshot becomes its background, otherwise the cover image
                // reloads. A null or recycled bitmap takes the reload branch.
                if (!(this.autoPlay2 || this.coverView == null || this.videoView == null)) {
                    Bitmap snapshot = this.videoView.getSnapshot();
                    if (snapshot == null || snapshot.isRecycled()) {
                        loadImage(AssetKey.COVER, this.coverView);
                    } else {
                        this.coverView.setTag(RefreshMode.LATEST);
                        this.coverView.setBackgroundDrawable(new BitmapDrawable(snapshot));
                    }
                    showCover();
                }
            }
            if (this.controller != null) {
                this.controller.hide();
            }
            this.pendingStart = true;
            if (this.videoView != null) {
                this.videoView.snapshotOnDetach = false;
            }
            hideControls();
        }
        this.started = false;
        return true;
    }

    /**
     * Joins the SDK base URL and the asset file name directly; no separator is inserted, so any
     * slash has to come from one of the two parts.
     */
    protected String buildVideoUrl(VideoAsset videoInfo) {
        return AdUrls.getInstance(this.context).baseUrl + videoInfo.fileName;
    }

    /**
     * Tear-down order: ready is set first so the cover-reload paths skip their work, the snapshot
     * drawable is dropped, the view and the holder callback are detached, the error listener is
     * cleared and the session is stopped before the base release.
     */
    @Override
    public void release() {
        this.ready = true;
        releaseVideoSurface();
        if (this.videoView != null) {
            this.videoView.release();
        }
        if (this.surfaceHolder != null) {
            this.surfaceHolder.removeCallback(this.surfaceCallback);
            this.surfaceHolder = null;
        }
        // The Surface is released here in either mode.
        if (this.surface != null) {
            this.surface.release();
        }
        this.errorListener = null;
        if (this.storage != null) {
            this.storage.stop(this.adKey);
        }
        super.release();
    }

    /**
     * Reads VIDEO_AUTO_REPEAT after the base class has seen the map. A value that is null or not a
     * Boolean throws inside the try and is logged, and the remaining keys are still read. A change
     * after onLayoutReady cannot create the overlay or the watch-again button.
     */
    @Override
    public final void setOptions(Map<String, Object> options) {
        super.setOptions(options);
        if (options != null) {
            for (String key : options.keySet()) {
                try {
                    if (key.equals("VIDEO_AUTO_REPEAT")) {
                        this.autoRepeat = ((Boolean) options.get(key)).booleanValue();
                    }
                } catch (Throwable e) {
                    Logger.logException(e);
                }
            }
        }
    }

    protected final boolean isAutoRepeat() {
        return this.autoRepeat;
    }

    /**
     * Called by pollTask once playback is visible. It starts the tick loop and the tracker, shows
     * the timers, mirrors the mute state on the controller, hides the cover and the end-state
     * views, drops the paused snapshot from the cover and sets snapshotOnDetach again.
     */
    public void showControls() {
        this.controlsVisible = true;
        if (this.mainHandler != null) {
            this.mainHandler.post(this.progressTask);
        }
        if (this.countdownView != null) {
            this.countdownView.setVisibility(0);
        }
        if (this.audioWaveView != null) {
            this.audioWaveView.setVisibility(0);
        }
        if (this.trackerView != null) {
            this.trackerView.start();
        }
        if (this.controller != null) {
            this.controller.show();
            if (this.unmuted) {
                this.controller.unmute();
            } else {
                this.controller.mute();
            }
        }
        ViewUtils.setVisibility(8, this.coverView);
        hideOverlays();
        releaseVideoSurface();
        if (this.videoView != null) {
            this.videoView.snapshotOnDetach = true;
        }
    }

    /**
     * Undoes what showControls started (timer resets, cancelled poll and tick loop, hidden
     * timers), then decides what covers the video.
     */
    public void hideControls() {
        this.controlsVisible = false;
        if (this.pendingActions != null) {
            for (TimerListener lis : this.pendingActions) {
                lis.reset();
            }
        }
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacks(this.pollTask);
            this.mainHandler.removeCallbacks(this.progressTask);
        }
        if (this.countdownView != null) {
            this.countdownView.setVisibility(8);
        }
        if (this.audioWaveView != null) {
            this.audioWaveView.setVisibility(8);
        }
        // Outside the end state, or with auto-repeat on, the cover shows when there is no storage,
        // when a surface-needing session is no longer active, or always in SurfaceView mode. In
        // the end state without repeat, the cover and dimming overlay show, plus the watch-again
        // button on wide cards.
        if (!this.autoPlay2 || this.autoRepeat) {
            if (this.storage == null || (this.storage.needsSurface() && !this.storage.isActive(this.adKey))) {
                showCover();
            } else if (SdkConfig.useSurfaceView) {
                showCover();
            }
        } else {
            showCover();
            // Example: a 300 px card on a 720 px screen gives 0.42, below 0.5, so only the overlay
            // shows; a 500 px card gives 0.69 and the button shows too.
            if (((float) this.cardWidth) / this.sizeHelper.getSize(DimenSpec.SCREEN_W) < 0.5f) {
                ViewUtils.setVisibility(0, this.coverOverlay);
            } else {
                ViewUtils.setVisibility(0, this.coverOverlay, this.watchAgainButton);
            }
        }
    }

    /**
     * Logs the payload and, when the controls are up, hides them on the main handler. Returns true
     * in every case.
     */
    protected boolean onPlaybackError(AdEventMessage msg, JSONObject payload) {
        Logger.logTagged("CARD_VIDEO_PLAYER", "onError, %s", payload.toString());
        if (this.controlsVisible && this.mainHandler != null) {
            this.mainHandler.post(new Runnable() {

                @Override
                public final void run() {
                    try {
                        CardVideoView.this.hideControls();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }
        return true;
    }

    protected static void resetUserInteraction() {
    }

    /**
     * Writes the same field as the VIDEO_AUTO_REPEAT option; whichever runs last wins.
     */
    @Override
    public final void setVideoAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
    }

    /**
     * Runs startVideoTask synchronously on the calling thread; it is called from showAd and from
     * both surface-ready callbacks.
     */
    protected final void playVideo() {
        Logger.logTagged("CARD_VIDEO_PLAYER", "play video", new Object[0]);
        this.startVideoTask.run();
    }

    public final void showCover() {
        ViewUtils.setVisibility(0, this.coverView);
    }

    protected final void hideOverlays() {
        ViewUtils.setVisibility(8, this.coverOverlay, this.watchAgainButton);
    }

    /**
     * Unmutes: sets the flag and switches the wave bars, and pushes the change to the player and
     * controller only while the session plays; otherwise startVideoTask applies the flag at the
     * next start or resume.
     */
    @Override
    public void onVisible() {
        this.unmuted = true;
        if (this.audioWaveView != null) {
            this.audioWaveView.updateTopBars();
        }
        if (this.storage != null && this.storage.isPlaying(this.adKey)) {
            this.storage.setUnmuted(this.unmuted);
            if (this.controller != null) {
                this.controller.unmute();
            }
        }
    }

    /**
     * Mirror of onVisible that mutes, using the bottom wave bars and controller.mute.
     */
    @Override
    public void onAutoStart() {
        this.unmuted = false;
        if (this.audioWaveView != null) {
            this.audioWaveView.updateBottomBars();
        }
        if (this.storage != null && this.storage.isPlaying(this.adKey)) {
            this.storage.setUnmuted(this.unmuted);
            if (this.controller != null) {
                this.controller.mute();
            }
        }
    }

    /**
     * Returns the sound flag itself, so it is true exactly when the card is unmuted.
     */
    @Override
    public final boolean canAutoStart() {
        return this.unmuted;
    }

    /**
     * Card width by the scaled video height, centered horizontally (rule 14) and pushed down by
     * the border. Used for the container, the overlay and on layout changes.
     */
    protected final RelativeLayout.LayoutParams createVideoLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, getScaledAssetHeight(AssetKey.VIDEO));
        params.addRule(14);
        params.topMargin = this.borderSize;
        return params;
    }

    @Override
    protected RelativeLayout.LayoutParams createParentParams() {
        return createVideoLayoutParams();
    }

    /**
     * Centers the button vertically over the video. Example: video height 360 and button height 80
     * give a top margin of (360 - 80) / 2 = 140.
     */
    private RelativeLayout.LayoutParams createWatchAgainParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_WIDTH), this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_HEIGHT));
        params.addRule(14);
        params.topMargin = (getScaledAssetHeight(AssetKey.VIDEO) - this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_HEIGHT)) / 2;
        return params;
    }

    /**
     * The same size as the video area but centered in the parent (rule 13); applied to the texture
     * and surface views.
     */
    protected final RelativeLayout.LayoutParams createCenteredParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, getScaledAssetHeight(AssetKey.VIDEO));
        params.addRule(13);
        return params;
    }

    /**
     * The container gets id 10001, which createCoverParams aligns the cover to. Only when the
     * storage needs a surface is the texture view configured and added; otherwise the container
     * stays empty and the argument is not read.
     */
    protected RelativeLayout createTextureLayout(SnapshotTextureView textureView) {
        RelativeLayout timerLayout = new RelativeLayout(this.context);
        timerLayout.setLayoutParams(createVideoLayoutParams());
        timerLayout.setId(10001);
        if (this.storage != null && this.storage.needsSurface()) {
            textureView.setId(200);
            textureView.setLayoutParams(createCenteredParams());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

                @Override
                public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    // Marks the texture as showing video only after a frame arrives while the
                    // session plays, which is what pollTask waits for.
                    if (!CardVideoView.this.surfaceAvailable && CardVideoView.this.storage.isPlaying(CardVideoView.this.adKey)) {
                        CardVideoView.this.surfaceAvailable = true;
                    }
                }

                @Override
                public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    CardVideoView.this.surfaceAvailable = false;
                    CardVideoView.this.surfaceReady = false;
                    Logger.debug(CardVideoView.this + " onSurfaceTextureDestroyed ");
                    return false;
                }

                @Override
                public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // A fresh texture has not drawn a frame yet, so surfaceAvailable is reset; a
                    // started card begins playback here if showAd had to wait.
                    CardVideoView.this.surfaceAvailable = false;
                    Logger.debug(CardVideoView.this + " onSurfaceTextureAvailable");
                    // A new Surface wraps each SurfaceTexture that becomes available, releasing
                    // and replacing the previous one.
                    if (CardVideoView.this.surface != null) {
                        CardVideoView.this.surface.release();
                    }
                    CardVideoView.this.surface = new Surface(surface);
                    CardVideoView.this.surfaceReady = true;
                    if (CardVideoView.this.started) {
                        CardVideoView.this.playVideo();
                    }
                }
            });
            textureView.setOnClickListener(this.clickListener3);
            timerLayout.addView(textureView);
        }
        return timerLayout;
    }

    /**
     * SurfaceView mode builds the same container shape (id 10001, child id 200) around a
     * SurfaceView and listens on its holder. Otherwise the texture view is created only when the
     * storage needs a surface, and createTextureLayout builds the container.
     */
    protected final RelativeLayout createVideoContainer() {
        if (SdkConfig.useSurfaceView) {
            this.surfaceView = new SurfaceView(this.context);
            SurfaceView surfaceView = this.surfaceView;
            RelativeLayout timerLayout = new RelativeLayout(this.context);
            timerLayout.setLayoutParams(createVideoLayoutParams());
            timerLayout.setId(10001);
            surfaceView.setId(200);
            surfaceView.setLayoutParams(createCenteredParams());
            this.surfaceCallback = new SurfaceHolder.Callback() {

                @Override
                public final void surfaceDestroyed(SurfaceHolder holder) {
                    // Unlike the texture path, surfaceReady stays set here, so showAd may still
                    // call playVideo, which then returns early while surface is null.
                    CardVideoView.this.surface.release();
                    CardVideoView.this.surface = null;
                    CardVideoView.this.surfaceAvailable = false;
                    Logger.debug(CardVideoView.this + " surfaceDestroyed ");
                }

                @Override
                public final void surfaceCreated(SurfaceHolder holder) {
                    // A SurfaceView can take frames from creation, so both flags are set at once
                    // and pollTask does not wait for a drawn frame.
                    CardVideoView.this.surface = holder.getSurface();
                    CardVideoView.this.surfaceReady = true;
                    CardVideoView.this.surfaceAvailable = true;
                    Logger.debug(CardVideoView.this + " surfaceCreated");
                    if (CardVideoView.this.started) {
                        CardVideoView.this.playVideo();
                    }
                }

                @Override
                public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }
            };
            this.surfaceHolder = surfaceView.getHolder();
            // setType(3) is SURFACE_TYPE_PUSH_BUFFERS; release removes the holder callback again.
            this.surfaceHolder.setType(3);
            this.surfaceHolder.addCallback(this.surfaceCallback);
            surfaceView.setOnClickListener(this.clickListener3);
            timerLayout.addView(surfaceView);
            return timerLayout;
        }
        if (this.storage.needsSurface()) {
            this.videoView = new SnapshotTextureView(this.context);
        }
        return createTextureLayout(this.videoView);
    }

    /**
     * Rule 6 (ALIGN_TOP) against id 10001 lines the cover up with the video container's top and
     * rule 14 centers it; the height comes from the scaled COVER asset.
     */
    protected final RelativeLayout.LayoutParams createCoverParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, getScaledAssetHeight(AssetKey.COVER));
        params.addRule(6, 10001);
        params.addRule(14);
        return params;
    }

    protected ImageView createCoverView() {
        // Returns null when the model has no cover asset. Otherwise the view gets a white (-1)
        // background, FIT_XY scaling and starts loading the cover image.
        if (!this.adModel.hasAsset(AssetKey.COVER)) {
            return null;
        }
        RelativeLayout.LayoutParams params = createCoverParams();
        ImageView view = new ImageView(this.context);
        view.setBackgroundColor(-1);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(params);
        loadImage(AssetKey.COVER, view);
        return view;
    }

    /**
     * A black (-16777216) layer at alpha 0x80 of 255, about half opacity, over the video area. It
     * starts GONE, disabled and not clickable; updateTopVisibility makes it a replay target in
     * compact layouts.
     */
    protected final ImageView createCoverOverlay() {
        RelativeLayout.LayoutParams params = createVideoLayoutParams();
        ImageView view = new ImageView(this.context);
        view.setBackgroundColor(-16777216);
        view.setLayoutParams(params);
        view.getBackground().setAlpha(0x80);
        view.setVisibility(8);
        view.setEnabled(false);
        view.setClickable(false);
        return view;
    }

    /**
     * Replay: restarts the controller, applies the deferred mute once if pendingMute is set, hides
     * the end-state views, then calls showAd. hideOverlays must run first, because showAd refuses
     * while this button is visible.
     */
    protected final ImageButton createWatchAgainButton() {
        ImageButton button = new ImageButton(this.context);
        button.setLayoutParams(createWatchAgainParams());
        button.setVisibility(8);
        button.setBackgroundDrawable(this.resourceLoader.loadDrawable("btn_watch_again.png"));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (CardVideoView.this.controller != null) {
                    CardVideoView.this.controller.onRestart();
                }
                if (CardVideoView.this.pendingMute) {
                    CardVideoView.this.pendingMute = false;
                    CardVideoView.this.onAutoStart();
                }
                CardVideoView.this.hideOverlays();
                CardVideoView.this.showAd();
            }
        });
        return button;
    }

    /**
     * Builds a four-bar level meter whose sizes come from sizeHelper and whose images come from
     * the resource loader on each call.
     */
    protected CarouselLayout createAudioWaveView() {
        AudioWaveStyle style = new AudioWaveStyle() {

            @Override
            public final int getWidth() {
                // Four bars less three inner margins: for example, bar width 10 and margin 2 give
                // 40 - 6 = 34.
                return (getBarWidth() * 4) - (getInnerMargin() * 3);
            }

            @Override
            public final int getHeight() {
                return CardVideoView.this.sizeHelper.getSize(DimenSpec.STREAM_AUDIO_WAVE_HEIGHT);
            }

            @Override
            public final int getMarginLeft() {
                return CardVideoView.this.sizeHelper.getSize(DimenSpec.STREAM_AUDIO_WAVE_MARGIN_LEFT);
            }

            @Override
            public final int getMarginTop() {
                return CardVideoView.this.sizeHelper.getSize(DimenSpec.STREAM_AUDIO_WAVE_MARGIN_TOP);
            }

            @Override
            public final int getMinBarHeight() {
                return CardVideoView.this.sizeHelper.getSize(DimenSpec.STREAM_AUDIO_LONG_BAR_MIN_HEIGHT);
            }

            @Override
            public final int getMaxBarHeight() {
                return CardVideoView.this.sizeHelper.getSize(DimenSpec.STREAM_AUDIO_LONG_BAR_MAX_HEIGHT);
            }

            @Override
            public final int getBarWidth() {
                return CardVideoView.this.sizeHelper.getSize(DimenSpec.STREAM_AUDIO_LONG_BAR_WIDTH);
            }

            @Override
            public final int getShadowSize() {
                return CardVideoView.this.sizeHelper.getSize(DimenSpec.STREAM_AUDIO_LONG_BAR_SHADOW_SIZE);
            }

            @Override
            public final int getInnerMargin() {
                return CardVideoView.this.sizeHelper.getSize(DimenSpec.STREAM_AUDIO_LONG_BAR_INNER_MARGIN);
            }

            @Override
            public final Drawable getShadowTop() {
                return CardVideoView.this.resourceLoader.loadDrawable("stream_eq_shadow_top.png");
            }

            @Override
            public final Drawable getShadowBottom() {
                return CardVideoView.this.resourceLoader.loadDrawable("stream_eq_shadow_bottom.png");
            }

            @Override
            public final Drawable getOnDrawable() {
                return CardVideoView.this.resourceLoader.loadDrawable("stream_eq_on.png");
            }

            @Override
            public final Drawable getOffDrawable() {
                return CardVideoView.this.resourceLoader.loadDrawable("stream_eq_off.png");
            }
        };
        // Width wraps content (-2); pinned top-left (rules 10 and 9) with the style's margins.
        // Taps toggle sound as on the video.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, style.getHeight());
        params.addRule(10);
        params.addRule(9);
        params.topMargin = style.getMarginTop();
        params.leftMargin = style.getMarginLeft();
        CarouselLayout layout = CarouselLayout.create(this.context, style, params, DisplayMode.NORMAL);
        layout.setOnClickListener(this.clickListener3);
        return layout;
    }

    /**
     * Pinned top-right (rules 10 and 11); the height reuses the text-size dimension. The starting
     * total is the VIDEO asset's duration, or 0 without one; pollTask overwrites totalDuration
     * once the player reports a positive value.
     */
    protected CountdownView createCountdownView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.sizeHelper.getSize(DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_WIDTH),
                this.sizeHelper.getSize(DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_SIZE));
        params.addRule(10);
        params.addRule(11);
        params.topMargin = this.sizeHelper.getSize(DimenSpec.CARD_V_COUNTDOWN_T_MG);
        params.rightMargin = this.sizeHelper.getSize(DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_RIGHT_MARGIN);
        CountdownView view = new CountdownView(this.context, this.adModel.hasAsset(AssetKey.VIDEO)
                ? ((VideoAsset) this.adModel.getAsset(AssetKey.VIDEO)).duration
                : 0,
                this.sizeHelper.getSize(DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_SIZE));
        view.setLayoutParams(params);
        view.setAlign(Paint.Align.RIGHT);
        return view;
    }

    /**
     * Returns false only when the base class refuses; otherwise true, with or without registered
     * timers.
     */
    @Override
    public final boolean startTracking() {
        if (!super.startTracking()) {
            return false;
        }
        if (this.pendingActions == null || this.pendingActions.size() <= 0) {
            return true;
        }
        for (TimerListener listener : this.pendingActions) {
        }
        return true;
    }

    /**
     * Returns false only when the base class refuses; otherwise true, with or without registered
     * timers.
     */
    @Override
    public final boolean stopTracking() {
        if (!super.stopTracking()) {
            return false;
        }
        if (this.pendingActions == null || this.pendingActions.size() <= 0) {
            return true;
        }
        for (TimerListener listener : this.pendingActions) {
        }
        return true;
    }

    /**
     * Touches no Surface: it detaches and clears the cover's background drawable, tags the cover
     * RefreshMode.NONE and recycles the texture view's snapshot, and only when both views exist.
     * The background is cleared before the recycle, so the cover never draws a recycled bitmap.
     */
    private void releaseVideoSurface() {
        if (this.coverView != null && this.videoView != null) {
            Drawable coverDrawable = this.coverView.getBackground();
            if (coverDrawable != null) {
                coverDrawable.setCallback(null);
            }
            this.coverView.setBackgroundDrawable(null);
            this.coverView.setTag(RefreshMode.NONE);
            this.videoView.recycleSnapshot();
        }
    }

    /**
     * Reapplies every size-dependent layout param for the new orientation, using the surface view
     * or the texture view depending on mode, then updates visibility and re-lays the overlays.
     */
    @Override
    protected void onLayoutChanged(int orientation) {
        super.onLayoutChanged(orientation);
        if (this.videoContainer != null) {
            this.videoContainer.setLayoutParams(createVideoLayoutParams());
        }
        if (SdkConfig.useSurfaceView && this.surfaceView != null) {
            this.surfaceView.setLayoutParams(createCenteredParams());
        } else if (this.videoView != null) {
            this.videoView.setLayoutParams(createCenteredParams());
        }
        if (this.coverView != null) {
            this.coverView.setLayoutParams(createCoverParams());
        }
        if (this.coverOverlay != null) {
            this.coverOverlay.setLayoutParams(createVideoLayoutParams());
        }
        if (this.watchAgainButton != null) {
            this.watchAgainButton.setLayoutParams(createWatchAgainParams());
        }
        updateTopVisibility(orientation);
        layoutOverlays();
    }

    /**
     * Compact layouts hide the secondary views and turn the dimming overlay into a replay tap
     * target. Full layouts show them again, disable the overlay tap and bring the watch-again
     * button back while the overlay is visible.
     */
    @Override
    protected final void updateTopVisibility(int orientation) {
        super.updateTopVisibility(orientation);
        if (this.compact) {
            if (this.audioWaveView != null) {
                this.audioWaveView.setVisibility(8);
            }
            if (this.countdownView != null) {
                this.countdownView.setVisibility(8);
            }
            if (this.wifiTagView != null) {
                this.wifiTagView.setVisibility(8);
            }
            if (this.infoView != null) {
                this.infoView.setVisibility(8);
            }
            if (this.statusView != null) {
                this.statusView.setVisibility(8);
            }
            if (this.watchAgainButton != null) {
                this.watchAgainButton.setVisibility(8);
            }
            if (this.coverOverlay != null) {
                this.coverOverlay.setEnabled(true);
                this.coverOverlay.setClickable(true);
                // Repeats the watch-again steps except hideOverlays; the button is GONE in compact
                // layouts, so showAd is not refused.
                this.coverOverlay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        if (CardVideoView.this.controller != null) {
                            CardVideoView.this.controller.onRestart();
                        }
                        if (CardVideoView.this.pendingMute) {
                            CardVideoView.this.pendingMute = false;
                            CardVideoView.this.onAutoStart();
                        }
                        CardVideoView.this.showAd();
                    }
                });
                return;
            }
            return;
        }
        if (this.audioWaveView != null) {
            this.audioWaveView.setVisibility(0);
        }
        if (this.countdownView != null) {
            this.countdownView.setVisibility(0);
        }
        if (this.wifiTagView != null) {
            this.wifiTagView.setVisibility(0);
        }
        if (this.infoView != null) {
            this.infoView.setVisibility(0);
        }
        // statusView is hidden in compact layouts but not shown again in this branch.
        if (this.coverOverlay != null) {
            this.coverOverlay.setEnabled(false);
            this.coverOverlay.setClickable(false);
            this.coverOverlay.setOnClickListener(null);
            if (this.coverOverlay.getVisibility() == 0) {
                if (this.watchAgainButton != null) {
                    this.watchAgainButton.setVisibility(0);
                }
            }
        }
    }

    @Override
    public final int getCurrentPosition() {
        return this.currentPosition;
    }

    /**
     * Fills an unknown duration from the VIDEO asset and flags it pending so pollTask replaces it
     * with the player's value. Returns -1 while neither source has supplied one.
     */
    @Override
    public final int getTotalDuration() {
        if (this.duration == -1 && this.adModel.hasAsset(AssetKey.VIDEO)) {
            this.duration = ((VideoAsset) this.adModel.getAsset(AssetKey.VIDEO)).duration;
            this.durationPending = true;
        }
        return this.duration;
    }
}
