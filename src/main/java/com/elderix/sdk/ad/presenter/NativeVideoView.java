/*
 * Shows a native video ad inside a RelativeLayout and drives its playback through the inherited
 * storage, keyed by adKey. attachLayout builds the whole view tree: a video surface (a
 * SnapshotTextureView, or a SurfaceView when SdkConfig.useSurfaceView is set), a cover image, the
 * speaker, Wi-Fi tag, countdown and icons from addOverlays, and optional replay controls. showAd
 * starts playback through playRunnable. hideAd stops it, turns the last frame into the cover and
 * calls pauseVideo, while resumeVideo hides the covers and shows the controls. Orientation text
 * from onTextEvent moves the video into an expanded view with ExpandAnimator and back, and the
 * static helpers give the listener and runnable classes access to the fields.
 */
package com.elderix.sdk.ad.presenter;

import com.elderix.sdk.model.asset.AssetKey;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.elderix.anim.view.AnimationUtil;
import com.elderix.anim.view.ViewAnimator;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.video.AdEventMessage;
import com.elderix.sdk.video.CommandFilter;
import com.elderix.sdk.video.ReadyListener;
import com.elderix.sdk.video.StateListener;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.dimen.DimenSpec;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.ui.ProgressTracker;
import com.elderix.sdk.ui.anim.ExpandAnimator;
import com.elderix.sdk.ui.anim.Position;
import com.elderix.sdk.view.ScalableImageView;
import com.elderix.sdk.view.SnapshotTextureView;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.DisplayMode;
import com.elderix.sdk.card.GeoProvider;
import com.elderix.sdk.card.RefreshMode;
import com.elderix.sdk.card.TimerListener;
import com.elderix.sdk.view.tutorial.CarouselLayout;
import com.elderix.sdk.interact.CountdownView;
import com.elderix.sdk.interact.SwipeDismissListener;

/**
 * Extends BaseAdView, which supplies the fields used here but not declared here: storage,
 * controller, mainHandler, sizeHelper, resourceLoader, pendingActions, eventListeners and the hide
 * flags. Most view fields stay null until attachLayout runs, and the methods check them for null
 * before use.
 */
public class NativeVideoView extends BaseAdView {
    /**
     * Last orientation text passed to onTextEvent. "NONE" means not expanded, which isExpanded and
     * onViewClicked test; "LEFT_SIDE_UP" and "RIGHT_SIDE_UP" trigger expansion.
     */
    String orientation;
    /**
     * When true, animateExpand hands rotateSurface to storage before animating; animateCollapse
     * gives outputSurface back to storage.
     */
    boolean pendingRotate;
    Surface rotateSurface;
    /**
     * Size of the video and cover views. attachLayout sets both to -1, which is MATCH_PARENT for
     * Android LayoutParams, and replaces them only when the cover aspect ratio can be used. resize
     * rescales them.
     */
    protected int videoWidth;
    protected int videoHeight;
    /**
     * Playback position copied from storage by updateCurrentPosition, and only when it lies within
     * 0..duration.
     */
    protected int currentPosition;
    boolean stopped;
    /**
     * Read by attachLayout: when it is false there, the replay overlay and button are built.
     * pauseVideo checks it again to decide whether those controls are shown.
     */
    boolean autoRepeat;
    boolean durationKnown;
    /**
     * -1 until getTotalDuration reads the video asset; durationKnown is set at the same moment.
     */
    protected int duration;
    boolean muted;
    protected Runnable showControlsRunnable;
    private String appId;
    boolean wasPlaying;
    /**
     * True after onVisible and false after onAutoStart. canAutoStart returns it, resumeVideo mutes
     * or unmutes the controller by it, and addOverlays picks the speaker image from it.
     */
    protected boolean audioOn;
    /**
     * True between resumeVideo and pauseVideo; onError posts ErrorRunnable only while it is set.
     */
    private boolean resumed;
    protected boolean started;
    boolean completed;
    SnapshotTextureView textureView;
    Surface outputSurface;
    ImageView coverImage;
    ImageView coverImageAlt;
    RelativeLayout videoLayout;
    /**
     * Speaker buttons created by addOverlays, one per call, so entering full screen adds a second
     * one. onVisible and onAutoStart restyle every entry.
     */
    private List<View> audioButtons;
    View clickOverlay;
    protected SwipeDismissListener swipeListener;
    ExpandAnimator animator;
    private AccelerateInterpolator accelerateInterpolator;
    private DecelerateInterpolator decelerateInterpolator;
    private int originalWidth;
    private int originalHeight;
    private ImageView replayOverlay;
    ImageView endCoverImage;
    private ImageView replayButton;
    ImageView endCoverImageAlt;
    /**
     * Cleared by showAd. Together with autoRepeat, it decides in pauseVideo whether the replay
     * controls appear and whether hideAd takes a snapshot.
     */
    protected boolean coverShown;
    /**
     * Set by updateOverlayVisibility when the given y coordinate lies in the upper half of the
     * screen.
     */
    protected boolean smallScreen;
    protected ScalableImageView speakerButton;
    private ScalableImageView wifiTag;
    protected CountdownView countdownView;
    protected ProgressTracker videoController;
    private SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    private SurfaceHolder.Callback surfaceCallback;
    protected Runnable playRunnable;
    ReadyListener mediaListener;
    StateListener progressListener;
    CommandFilter errorListener;
    Runnable hideCoverRunnable;
    View.OnClickListener clickListener;

    // Helpers used by the view's listener and callback classes.
    static void hideClickOverlay(NativeVideoView view) {
        ViewUtils.setVisibility(View.GONE, view.clickOverlay);
    }

    /**
     * Passes the pair of values to each registered event listener whose display mode matches. This
     * lets the normal views and the full-screen views be updated separately.
     */
    static void updateDisplayModeViews(NativeVideoView view, double first, double second, DisplayMode mode) {
        for (GeoProvider item : view.eventListeners) {
            if (item.getMode() == mode) {
                item.setLocation(first, second);
            }
        }
    }

    static void expand(NativeVideoView view, float angle) {
        view.animateExpand(angle);
    }

    static void addFullScreenOverlays(NativeVideoView view, RelativeLayout layout) {
        view.addOverlays(layout, true);
    }

    /**
     * Accepts a position only when storage holds this ad and the value lies in 0..duration. While
     * duration is still -1, no value passes: a position of 500 with duration -1 is dropped.
     */
    static void updateCurrentPosition(NativeVideoView view) {
        if (view.storage != null && view.storage.hasAd(view.adKey)) {
            int position = view.storage.getPosition();
            if (position >= 0 && position <= view.duration) {
                view.currentPosition = position;
            }
        }
    }

    /**
     * Acts only while started. If storage is ready the cover is hidden at once; otherwise the same
     * runnable is retried after 150 ms on mainHandler. With no handler, nothing happens.
     */
    static void scheduleHideCover(NativeVideoView view) {
        if (view.started) {
            if (view.storage.isReady()) {
                view.hideCoverRunnable.run();
            } else if (view.mainHandler != null) {
                view.mainHandler.postDelayed(view.hideCoverRunnable, 150L);
            }
        }
    }

    /**
     * Builds the expand animator around textureView, with the screen width and height as target
     * size, and installs ExpandedViewProvider as its listener. animateExpand and animateCollapse
     * read animator without a null check, so this must run before them.
     */
    static void createAnimator(NativeVideoView view) {
        view.animator = new ExpandAnimator(view.context, view.textureView, view.sizeHelper.getSize(DimenSpec.SCREEN_W),
                view.sizeHelper.getSize(DimenSpec.SCREEN_H));
        view.animator.listener = new ExpandedViewProvider(view);
    }

    public NativeVideoView(Context context, AdData2 adModel, AdData currentAdModel, CardCallback callback) {
        super(context, adModel, currentAdModel, callback);
        this.videoController = null;
        this.appId = null;
        this.wasPlaying = false;
        this.audioOn = true;
        this.resumed = false;
        this.started = false;
        this.completed = false;
        this.textureView = null;
        this.outputSurface = null;
        this.coverImage = null;
        this.coverImageAlt = null;
        this.videoLayout = null;
        this.audioButtons = new ArrayList<>();
        this.clickOverlay = null;
        this.swipeListener = null;
        this.orientation = "NONE";
        this.pendingRotate = false;
        this.rotateSurface = null;
        this.animator = null;
        this.accelerateInterpolator = new AccelerateInterpolator();
        this.decelerateInterpolator = new DecelerateInterpolator();
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.currentPosition = 0;
        this.originalWidth = 0;
        this.originalHeight = 0;
        this.replayOverlay = null;
        this.endCoverImage = null;
        this.replayButton = null;
        this.endCoverImageAlt = null;
        this.stopped = false;
        this.coverShown = false;
        this.smallScreen = false;
        this.autoRepeat = true;
        this.durationKnown = false;
        this.duration = -1;
        this.muted = false;
        this.speakerButton = null;
        this.wifiTag = null;
        this.countdownView = null;
        this.surfaceView = null;
        this.surfaceHolder = null;
        this.surfaceCallback = null;
        // Each runnable and listener is created once and kept, because removeCallbacks in hideAd
        // and pauseVideo cancels only the exact instance that was posted.
        this.playRunnable = new PlayRunnable(this);
        this.mediaListener = new PlayerReadyListener(this);
        this.progressListener = new PlayerStateListener(this);
        this.errorListener = new PlayerCommandFilter(this);
        this.hideCoverRunnable = new HideCoverRunnable(this);
        this.showControlsRunnable = new ShowControlsRunnable(this);
        this.clickListener = new ControlClickListener(this);
        this.pendingActions = new ArrayList<>();
        this.eventListeners = new ArrayList<>();
        // A blank app key keeps addOverlays from showing the Wi-Fi tag.
        this.appId = AdSdk.getInstance(this.context).getAppKey();
        // With a SurfaceView, auto repeat starts off so the replay controls are built. setOptions
        // and setVideoAutoRepeat can still change it.
        if (SdkConfig.useSurfaceView) {
            this.autoRepeat = false;
        }
    }

    /**
     * Writes the cover width into data[0] and its height into data[1]. With no cover asset the
     * array is left as it was, so callers pass a fresh zeroed array and test for zero.
     */
    private void fillCoverSize(int[] data) {
        if (this.adModel != null && this.adModel.hasAsset(AssetKey.COVER)) {
            ImageAsset image = (ImageAsset) this.adModel.getAsset(AssetKey.COVER);
            data[0] = image.width;
            data[1] = image.height;
        }

    }

    @Override
    public void attachLayout(RelativeLayout parentLayout) {
        super.attachLayout(parentLayout);
        this.parentLayout = parentLayout;
        this.videoWidth = -1;
        this.videoHeight = -1;
        int width;
        // The height follows the cover aspect ratio only when the parent has a fixed width and a
        // negative height. For example, a parent width of 720 and a 1280x720 cover give a scale of
        // 0.5625 and a height of 405.
        if (parentLayout.getLayoutParams() != null && parentLayout.getLayoutParams().width > 0 && parentLayout.getLayoutParams().height < 0) {
            int[] coverSize = new int[2];
            this.fillCoverSize(coverSize);
            if (coverSize[0] != 0 && coverSize[1] != 0) {
                this.videoWidth = parentLayout.getLayoutParams().width;
                width = this.videoWidth;
                float scale = (float) width / (float) coverSize[0];
                this.videoHeight = (int) ((float) coverSize[1] * scale);
            }
        }

        width = this.videoWidth;
        int height = this.videoHeight;
        // createVideoView reads videoWidth and videoHeight, so it runs only after they are
        // settled.
        View videoView = this.createVideoView();
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
        if (this.adModel.hasAsset(AssetKey.COVER)) {
            this.coverImage = new ImageView(this.context);
            this.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            this.coverImage.setLayoutParams(params1);
            this.loadImage(AssetKey.COVER, this.coverImage);
        }

        // The control listener and the card touch listener are installed before the overlays are
        // built. Both controllers go into pendingActions, so pauseVideo resets them together with
        // the countdown.
        this.controller.setListener(new VideoControllerListener(this));
        this.setTouchListener(new CardTouchListener(this));

        this.videoController = ProgressTracker.create(this.adModel, this.callback);
        this.pendingActions.add(this.controller);
        this.pendingActions.add(this.videoController);
        // The order of the addView calls sets the stacking order: the video view at the bottom,
        // the overlays above it, then the cover, which hides the video until resumeVideo makes it
        // GONE.
        parentLayout.addView(videoView);
        this.addOverlays(parentLayout, false);

        if (this.coverImage != null) {
            parentLayout.addView(this.coverImage);
        }

        // A touch effect other than -1 gives a swipe listener on the video view, attached only
        // when storage is ready. It also adds a hidden click overlay of the same size in the touch
        // effect color; hideClickOverlay hides that overlay again.
        if (this.touchEffect != -1) {
            int clickLength = this.sizeHelper.getSize(DimenSpec.CLICK_RANGE);
            this.swipeListener = new SwipeDismissListener(clickLength, new SwipeCallback(this));
            if (this.storage.isReady()) {
                if (SdkConfig.useSurfaceView) {
                    this.surfaceView.setOnTouchListener(this.swipeListener);
                } else {
                    this.textureView.setOnTouchListener(this.swipeListener);
                }
            }

            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(width, height);
            this.clickOverlay = new View(this.context);
            this.clickOverlay.setLayoutParams(overlayParams);
            this.clickOverlay.setBackgroundColor(this.touchEffect);
            this.clickOverlay.setVisibility(View.GONE);
            parentLayout.addView(this.clickOverlay);
        } else if (this.autoControlVolume) {
            if (SdkConfig.useSurfaceView) {
                this.surfaceView.setOnClickListener(new TextureClickListener(this));
            } else if (this.storage.isReady()) {
                this.textureView.setOnClickListener(new TextureClickListener(this));
            }
        }

        // Replay controls exist only when autoRepeat is off at this point. They start GONE, and
        // pauseVideo or updateOverlayVisibility reveal them.
        if (!this.autoRepeat) {
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(width, height);
            ImageView overlay = new ImageView(this.context);
            overlay.setBackgroundColor(-16777216);
            overlay.setLayoutParams(overlayParams);
            // An alpha of 128 out of 255 makes the overlay half transparent. It changes the
            // background drawable, so it has to follow setBackgroundColor.
            overlay.getBackground().setAlpha(128);
            overlay.setVisibility(View.GONE);
            overlay.setEnabled(false);
            overlay.setClickable(false);
            this.replayOverlay = overlay;
            ScalableImageView replayView = new ScalableImageView(this.context, this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_WIDTH), this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_HEIGHT));
            RelativeLayout.LayoutParams replayLayout = new RelativeLayout.LayoutParams(this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_WIDTH), this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_HEIGHT));
            // Rule 14 centers the button horizontally. With a known height, the top margin centers
            // it vertically: a height of 405 and a button height of 105 give a margin of 150.
            replayLayout.addRule(14);
            if (height >= 0) {
                replayLayout.topMargin = (height - this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_HEIGHT)) / 2;
            } else {
                // With a match-parent height, rule 15 centers the button vertically instead.
                replayLayout.addRule(15);
            }
            replayView.setLayoutParams(replayLayout);
            replayView.setVisibility(View.GONE);
            replayView.setBackgroundDrawable(this.resourceLoader.loadDrawable("btn_watch_again.png"));
            replayView.setOnClickListener(new ReplayClickListener(this));
            this.replayButton = replayView;
        }

        // Added last, so the replay controls sit above the cover and the overlays.
        ViewUtils.addViews(parentLayout, new View[]{this.replayOverlay, this.replayButton});
    }

    /**
     * The parent's own click handler takes priority. The control listener runs only when
     * performClick reports no handler, volume is auto-controlled and the view is not expanded.
     */
    protected final void onViewClicked(View view) {
        if (!this.parentLayout.performClick() && this.autoControlVolume && this.orientation.equals("NONE")) {
            this.clickListener.onClick(view);
        }

    }

    private void animateExpand(float start) {
        // The output surface is switched before any check below, so it changes even when the
        // animation is then skipped.
        if (this.pendingRotate) {
            this.storage.setSurface(this.rotateSurface);
        }

        ExpandAnimator view = this.animator;
        AccelerateInterpolator interpolator = this.accelerateInterpolator;
        ExpandEndListener endListener = new ExpandEndListener(this);
        // Skips expansion when the animator has no view or listener, or while an animation is
        // already running.
        if (view.view != null && view.listener != null && !view.animating) {
            int[] coords;
            if (view.view == null) {
                coords = null;
            } else {
                coords = new int[2];
                view.view.getLocationOnScreen(coords);
            }

            // Records the on-screen corner and center of the small view, the offset from that
            // center to the screen center, and the scale to the target size. For example, a view
            // 360 wide with a target width of 1080 gives scaleX 3.0.
            if (coords != null) {
                view.startX = coords[0];
                view.startY = coords[1];
                view.centerX = view.startX + view.view.getWidth() / 2;
                view.centerY = view.startY + view.view.getHeight() / 2;
                view.deltaX = view.screenCenterX - view.centerX;
                view.deltaY = view.screenCenterY - view.centerY;
                view.scaleX = (float) view.targetWidth / (float) view.view.getWidth();
                view.scaleY = (float) view.targetHeight / (float) view.view.getHeight();
            }

            // The expanded view is created once through the listener at the start position, then
            // reused. Without an anchor, or if the listener returns null, expansion stops here.
            if (view.expandedView == null) {
                if (view.anchor != null) {
                    Position position = new Position();
                    position.x = view.startX;
                    position.y = view.startY;
                    view.expandedView = view.listener.createExpandedView(view.anchor, view.view, position);
                }

                if (view.expandedView == null) {
                    return;
                }
            }

            // When the listener allows it, the expanded view fades in over 200 longer than the
            // small view takes to fade out. At the same time it is rotated by start, moved and
            // scaled, and ExpandEndListener runs at the end.
            if (view.listener.canExpand()) {
                ViewAnimator.animate(view.expandedView).setDuration(ExpandAnimator.DURATION + 200).alpha(1.0F);
                ViewAnimator.animate(view.view).setDuration(ExpandAnimator.DURATION).alpha(0.0F);
                view.animate(view.expandedView, ExpandAnimator.DURATION, start, view.deltaX, view.deltaY, view.scaleX, view.scaleY, interpolator, endListener);
            }
        }

    }

    /**
     * Reverses animateExpand. Storage gets outputSurface back first, even when the animation is
     * skipped. Then the small view fades in, and the expanded view returns to the start angle,
     * offset and scale, with CollapseEndListener at the end.
     */
    final void animateCollapse() {
        this.storage.setSurface(this.outputSurface);
        ExpandAnimator view = this.animator;
        DecelerateInterpolator interpolator = this.decelerateInterpolator;
        CollapseEndListener endListener = new CollapseEndListener(this);
        if (view.view != null && view.expandedView != null && !view.animating) {
            ViewAnimator.animate(view.view).setDuration(ExpandAnimator.DURATION + 200).alpha(1.0F);
            ViewAnimator.animate(view.expandedView).setDuration(ExpandAnimator.DURATION).alpha(0.0F);
            view.animate(view.expandedView, ExpandAnimator.DURATION, ExpandAnimator.START_ANGLE, ExpandAnimator.START_DELTA_X, ExpandAnimator.START_DELTA_Y, ExpandAnimator.START_SCALE_X, ExpandAnimator.START_SCALE_Y, interpolator, endListener);
        }

    }

    @Override
    public boolean showAd() {
        boolean ret = false;
        // Refuses to start while the replay button is showing, since visibility 0 is VISIBLE.
        // Otherwise the base showAd decides, and on success started is set and coverShown is
        // cleared.
        if ((this.replayButton == null || this.replayButton.getVisibility() != 0) && super.showAd()) {
            this.started = true;
            this.coverShown = false;
            // Ready storage that was not playing needs no call. In any other case, playback starts
            // only when storage does not yet hold this ad; true is returned either way.
            if (this.storage.isReady() && !this.wasPlaying) {
                ret = true;
            } else {
                if (!this.storage.hasAd(this.adKey)) {
                    this.playVideo();
                }

                ret = true;
            }
        }

        return ret;
    }

    @Override
    public final boolean hideAd() {
        boolean ret = false;
        // onVisible turns audio back on first. The pending play and cover-hide runnables are
        // cancelled so they cannot fire after hiding.
        if (super.hideAd()) {
            this.onVisible();
            if (this.mainHandler != null) {
                this.mainHandler.removeCallbacks(this.playRunnable);
                this.mainHandler.removeCallbacks(this.hideCoverRunnable);
            }

            if (this.started) {
                Logger.logTagged("NATIVEVIDEO_PLAYER", "stop video", new Object[0]);
                if (this.storage != null && this.storage.isPlaying(this.adKey)) {
                    this.storage.stop(this.adKey);
                    // Freezes the last frame unless the cover is already shown. The texture
                    // snapshot becomes the cover background, tagged LATEST, or the cover asset is
                    // reloaded when there is no usable bitmap.
                    if (!this.coverShown && this.coverImage != null && this.textureView != null) {
                        Bitmap bm = this.textureView.getSnapshot();
                        if (bm != null && !bm.isRecycled()) {
                            this.coverImage.setTag(RefreshMode.LATEST);
                            this.coverImage.setBackgroundDrawable(new BitmapDrawable(bm));
                        } else {
                            this.loadImage(AssetKey.COVER, this.coverImage);
                        }

                        this.showCover();
                    }
                }

                if (this.controller != null) {
                    this.controller.hide();
                }

                // Marks the video as stopped. snapshotOnDetach stays off until resumeVideo turns
                // it on again.
                this.stopped = true;
                if (this.textureView != null) {
                    this.textureView.snapshotOnDetach = false;
                }

                this.pauseVideo();
            }

            this.started = false;
            ret = true;
        }

        return ret;
    }

    protected String buildResourcePath(VideoAsset asset) {
        // Concatenates the base URL and the file name as they are, with no separator added between
        // them.
        return AdUrls.getInstance(this.context).baseUrl + asset.fileName;
    }

    @Override
    public void release() {
        super.ready = true;
        this.resetCover();
        if (this.textureView != null) {
            this.textureView.release();
        }
        if (this.swipeListener != null) {
            this.swipeListener.listener = null;
            this.swipeListener = null;
        }
        if (this.animator != null) {
            ExpandAnimator animator = this.animator;
            animator.anchor = null;
            if (animator.view != null) {
                animator.view.clearAnimation();
                animator.view = null;
            }
            if (animator.expandedView != null) {
                animator.expandedView.clearAnimation();
                animator.expandedView = null;
            }
            this.animator = null;
        }
        if (this.surfaceHolder != null) {
            this.surfaceHolder.removeCallback(this.surfaceCallback);
            this.surfaceHolder = null;
        }
        if (SdkConfig.useSurfaceView && this.outputSurface != null) {
            this.outputSurface.release();
        }
        this.errorListener = null;
        if (this.storage != null) {
            this.storage.release(this.adKey);
        }

        super.release();
    }

    @Override
    public void setOptions(Map<String, Object> adOptions) {
        super.setOptions(adOptions);
        if (adOptions != null) {
            // Only VIDEO_AUTO_REPEAT is read. A value that is not a Boolean, or a null one, throws
            // inside the try; the exception is logged and autoRepeat stays as it was. The replay
            // controls follow the value only if this runs before attachLayout.
            for (String key : adOptions.keySet()) {
                try {
                    if (key.equals("VIDEO_AUTO_REPEAT")) {
                        this.autoRepeat = (Boolean) adOptions.get(key);
                    }
                } catch (Throwable e) {
                    Logger.logException(e);
                }
            }
        }

    }

    protected final void resumeVideo() {
        // Puts the view into the playing state. It posts the show-controls runnable, starts
        // progress tracking, matches the controller's mute state to audioOn, hides both covers and
        // the end overlays, drops the snapshot, and turns snapshot-on-detach back on.
        this.resumed = true;
        if (this.mainHandler != null) {
            this.mainHandler.post(this.showControlsRunnable);
        }

        if (this.videoController != null) {
            this.videoController.start();
        }

        if (this.controller != null) {
            this.controller.show();
            if (this.audioOn) {
                this.controller.unmute();
            } else {
                this.controller.mute();
            }
        }

        ViewUtils.setVisibility(View.GONE, new View[]{this.coverImage, this.coverImageAlt});
        this.hideOverlays();
        this.resetCover();
        if (this.textureView != null) {
            this.textureView.snapshotOnDetach = true;
        }

    }

    protected final void pauseVideo() {
        this.resumed = false;
        // Resets every TimerListener in pendingActions (both controllers and the countdown) and
        // cancels pending cover-hide and control-show runs.
        if (this.pendingActions != null) {
            for (TimerListener startable : this.pendingActions) {
                startable.reset();
            }
        }

        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacks(this.hideCoverRunnable);
            this.mainHandler.removeCallbacks(this.showControlsRunnable);
        }

        // If coverShown is false or autoRepeat is on, the cover appears only when there is no
        // storage, the ready player is not playing this ad, or SurfaceView mode is used. If
        // coverShown is set and autoRepeat is off, the cover always shows with the replay
        // controls, or with the end covers when expanded.
        if (!this.coverShown || this.autoRepeat) {
            if (this.storage == null || this.storage.isReady() && !this.storage.isPlaying(this.adKey) || SdkConfig.useSurfaceView) {
                this.showCover();
            }
        } else {
            this.showCover();
            if (!this.isExpanded()) {
                ViewUtils.setVisibility(View.VISIBLE, new View[]{this.replayOverlay, this.replayButton});
            } else {
                ViewUtils.setVisibility(View.VISIBLE, new View[]{this.endCoverImage, this.endCoverImageAlt});
            }
        }

    }

    protected boolean onError(AdEventMessage message, JSONObject params) {
        // Logs the params, then posts ErrorRunnable to the main handler only while resumed. It
        // always returns true.
        Logger.logTagged("NATIVEVIDEO_PLAYER", "onError, %s", new Object[]{params.toString()});
        if (this.resumed && this.mainHandler != null) {
            this.mainHandler.post(new ErrorRunnable(this));
        }

        return true;
    }

    @Override
    public final void setVideoAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
    }

    protected final void playVideo() {
        Logger.logTagged("NATIVEVIDEO_PLAYER", "play video", new Object[0]);
        // Runs playRunnable directly on the calling thread instead of posting it.
        this.playRunnable.run();
    }

    protected final void showCover() {
        // Shows the small cover normally and the alternate cover when expanded; it never hides
        // either one.
        if (!this.isExpanded()) {
            ViewUtils.setVisibility(View.VISIBLE, new View[]{this.coverImage});
        } else {
            ViewUtils.setVisibility(View.VISIBLE, new View[]{this.coverImageAlt});
        }

    }

    protected final void hideOverlays() {
        ViewUtils.setVisibility(View.GONE, new View[]{this.replayOverlay, this.replayButton, this.endCoverImage, this.endCoverImageAlt});
    }

    @Override
    public final boolean canAutoStart() {
        return this.audioOn;
    }

    @Override
    public final void onVisible() {
        this.audioOn = true;
        if (this.storage != null && this.storage.hasAd(this.adKey)) {
            this.storage.setAudioEnabled(this.audioOn);
            if (this.controller != null) {
                this.controller.unmute();
            }
        }

        for (View button : this.audioButtons) {
            if (button instanceof CarouselLayout) {
                ((CarouselLayout) button).updateTopBars();
            } else if (button.getId() == 100 || button.getId() == 101) {
                button.setBackgroundDrawable(this.resourceLoader.loadDrawable("stream_audio_off.png"));
            }
        }

    }

    @Override
    public final void onAutoStart() {
        this.audioOn = false;
        if (this.storage != null && this.storage.hasAd(this.adKey)) {
            this.storage.setAudioEnabled(this.audioOn);
            if (this.controller != null) {
                this.controller.mute();
            }
        }

        for (View button : this.audioButtons) {
            if (button instanceof CarouselLayout) {
                ((CarouselLayout) button).updateBottomBars();
            } else if (button.getId() == 100 || button.getId() == 101) {
                button.setBackgroundDrawable(this.resourceLoader.loadDrawable("stream_audio_on.png"));
            }
        }

    }

    @Override
    public final void onTextEvent(String message) {
        // Ignores null and repeated values. A new LEFT_SIDE_UP or RIGHT_SIDE_UP expands at its
        // angle, and any other new value collapses. A new value other than NONE collapses the
        // animation but leaves isExpanded true.
        if (message != null && !this.orientation.equals(message)) {
            this.orientation = message;
            if (this.orientation.equals("LEFT_SIDE_UP")) {
                this.animateExpand(ExpandAnimator.LEFT_ANGLE);
            } else if (this.orientation.equals("RIGHT_SIDE_UP")) {
                this.animateExpand(ExpandAnimator.RIGHT_ANGLE);
            } else {
                this.animateCollapse();
            }
        }

    }

    @Override
    public final boolean isExpanded() {
        return !this.orientation.equals("NONE");
    }

    /**
     * Builds the overlays once per call; isFullscreen chooses the display mode, the speaker id and
     * the anchor. Each field is set only when its hide flag allows it, and all views are added to
     * parentLayout together at the end.
     */
    private void addOverlays(RelativeLayout parentLayout, boolean isFullscreen) {
        boolean showWifi = !this.hideWifiTag && !StringUtil.isBlank(this.appId);
        if (!this.hideSpeaker) {
            int speakerSize = this.sizeHelper.getSize(DimenSpec.NATIVE_VIDEO_SPEAKER_SIZE);
            RelativeLayout.LayoutParams speakerLayout = new RelativeLayout.LayoutParams(speakerSize, speakerSize);
            // Rules 9 and 10 pin the speaker to the parent's top-left corner. Id 100 in full
            // screen and 101 otherwise are the ids onVisible and onAutoStart look for.
            speakerLayout.addRule(9);
            speakerLayout.addRule(10);
            ScalableImageView speakerView = new ScalableImageView(this.context, speakerSize, speakerSize, isFullscreen ? DisplayMode.FULL_SCREEN : DisplayMode.NORMAL);
            speakerView.setId(isFullscreen ? 100 : 101);
            speakerView.setLayoutParams(speakerLayout);
            speakerView.setScaleType(ImageView.ScaleType.FIT_START);
            speakerView.setBackgroundDrawable(this.resourceLoader.loadDrawable(this.audioOn ? "stream_audio_off.png" : "stream_audio_on.png"));
            speakerView.setOnClickListener(this.clickListener);
            this.eventListeners.add(speakerView);
            this.audioButtons.add(speakerView);
            this.speakerButton = speakerView;
        }

        if (showWifi) {
            int tagWidth = this.sizeHelper.getSize(DimenSpec.M_TAG_W);
            int tagHeight = this.sizeHelper.getSize(DimenSpec.MQ_TAG_H);
            RelativeLayout.LayoutParams wifiLayout = new RelativeLayout.LayoutParams(tagWidth, tagHeight);
            // Rule 11 aligns the Wi-Fi tag to the parent's right edge, offset by the prefetch-hint
            // margins.
            wifiLayout.addRule(11);
            wifiLayout.topMargin = this.sizeHelper.getSize(DimenSpec.NATIVE_VIDEO_PREFETCH_HINT_TOP_MARGIN);
            wifiLayout.rightMargin = this.sizeHelper.getSize(DimenSpec.NATIVE_VIDEO_PREFETCH_HINT_RIGHT_MARGIN);
            ScalableImageView wifiView = this.createIconView(tagWidth, tagHeight, wifiLayout, isFullscreen ? DisplayMode.FULL_SCREEN : DisplayMode.NORMAL);
            wifiView.setBackgroundDrawable(this.resourceLoader.loadDrawable("wifi_tag.png"));
            AnimationUtil.setAlpha(wifiView, 0.8F);
            this.eventListeners.add(wifiView);
            this.wifiTag = wifiView;
        }

        // Placement depends on the other icons. With no Wi-Fi tag, the countdown takes the
        // top-right corner and right-aligns its text. With the tag but no speaker, it sits
        // top-left with equal margins. With both, it goes left with the speaker-specific height
        // and left margin.
        if (!this.hideCountdown) {
            boolean speakerHidden = this.hideSpeaker;
            RelativeLayout.LayoutParams countdownLayout = new RelativeLayout.LayoutParams(this.sizeHelper.getSize(DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_WIDTH), this.sizeHelper.getSize(DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_SIZE));
            countdownLayout.addRule(10);
            // The initial countdown length comes from the video asset's duration, or 0 when there
            // is no video asset.
            int videoDuration = this.adModel.hasAsset(AssetKey.VIDEO) ? ((VideoAsset) this.adModel.getAsset(AssetKey.VIDEO)).duration : 0;
            CountdownView countdownView = new CountdownView(this.context, videoDuration, this.sizeHelper.getSize(DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_SIZE), isFullscreen ? DisplayMode.FULL_SCREEN : DisplayMode.NORMAL);
            if (!showWifi) {
                countdownLayout.addRule(11);
                countdownLayout.topMargin = this.sizeHelper.getSize(DimenSpec.NATIVE_VIDEO_COUNTDOWN_MARGIN);
                countdownLayout.rightMargin = this.sizeHelper.getSize(DimenSpec.NATIVE_VIDEO_COUNTDOWN_MARGIN);
                countdownView.setAlign(Paint.Align.RIGHT);
            } else if (speakerHidden) {
                countdownLayout.addRule(9);
                countdownLayout.topMargin = this.sizeHelper.getSize(DimenSpec.NATIVE_VIDEO_COUNTDOWN_MARGIN);
                countdownLayout.leftMargin = this.sizeHelper.getSize(DimenSpec.NATIVE_VIDEO_COUNTDOWN_MARGIN);
            } else {
                countdownLayout.addRule(9);
                countdownLayout.height = this.sizeHelper.getSize(DimenSpec.NATIVE_VIDEO_SPEAKER_COUNDOWN_HEIGHT);
                countdownLayout.leftMargin = this.sizeHelper.getSize(DimenSpec.NATIVE_VIDEO_SPEAKER_COUNDOWN_LEFT_MARGIN);
            }

            countdownView.setLayoutParams(countdownLayout);
            // Registered in pendingActions so pauseVideo resets it, and in eventListeners so
            // updateDisplayModeViews can reach it.
            this.pendingActions.add(countdownView);
            this.eventListeners.add(countdownView);
            this.countdownView = countdownView;
        }

        // Id of the view the icons are anchored to: the video view, or 201 in full screen.
        int anchorId = 10001;
        if (isFullscreen) {
            anchorId = 201;
        }
        if (!this.hideAdIcon) {
            this.skipButton = this.createAdIconView(isFullscreen, anchorId);
        }

        if (!this.hideSponsorIcon) {
            this.sponsorIconView = this.createSponsorIconView(this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_W), this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_H), this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_MG), isFullscreen, anchorId, false);
        }

        ViewUtils.addViews(parentLayout, new View[]{this.speakerButton, this.countdownView, this.wifiTag, this.skipButton, this.sponsorIconView});
    }

    private void resetCover() {
        // Detaches the drawable callback before clearing the background, tags the cover NONE and
        // recycles the stored snapshot. It runs only when both the cover and the texture view
        // exist.
        if (this.coverImage != null && this.textureView != null) {
            Drawable background = this.coverImage.getBackground();
            if (background != null) {
                background.setCallback(null);
            }

            this.coverImage.setBackgroundDrawable(null);
            this.coverImage.setTag(RefreshMode.NONE);
            this.textureView.recycleSnapshot();
        }
    }

    @Override
    public final int getLayoutWidth() {
        // Reports the cover's layout width as the video width, or 0 when there is no cover or it
        // has no params.
        return this.coverImage != null && this.coverImage.getLayoutParams() != null ? this.coverImage.getLayoutParams().width : 0;
    }

    @Override
    public final int getLayoutHeight() {
        // Same as getLayoutWidth but for the height; it returns -1 when attachLayout kept
        // MATCH_PARENT.
        return this.coverImage != null && this.coverImage.getLayoutParams() != null ? this.coverImage.getLayoutParams().height : 0;
    }

    @Override
    public final void resize(int layoutWidth) {
        if (this.parentLayout != null && this.parentLayout.getLayoutParams() != null) {
            // Runs only after onFullscreenChanged has recorded a nonzero original size. released
            // stays true while resizing and is reset on every exit path.
            if (layoutWidth >= 0 && (this.originalWidth != 0 || this.originalHeight != 0)) {
                this.released = true;
                this.onIndexChanged(layoutWidth);
                if (this.parentLayout.getLayoutParams().width >= 0) {
                    // Scales from the recorded size: an original of 720x405 and a new width of
                    // 1080 give a scale of 1.5 and a height of 607, the floor of 607.5. A negative
                    // original height uses the cover aspect instead, and without a cover the
                    // resize is abandoned.
                    float scale = (float) layoutWidth / (float) this.originalWidth;
                    this.videoWidth = layoutWidth;
                    if (this.originalHeight < 0) {
                        int[] coverSize = new int[2];
                        this.fillCoverSize(coverSize);
                        if (coverSize[0] == 0 || coverSize[1] == 0) {
                            this.released = false;
                            return;
                        }

                        float coverScale = (float) this.videoWidth / (float) coverSize[0];
                        this.videoHeight = (int) ((float) coverSize[1] * coverScale);
                    } else {
                        this.videoHeight = (int) Math.floor((double) (scale * (float) this.originalHeight));
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.parentLayout.getLayoutParams();
                    layoutParams.width = this.videoWidth;
                    layoutParams.height = this.videoHeight;
                }

                // Runs even when the parent width is negative, in which case the video size is
                // left as it was.
                this.layoutOverlays();
                this.released = false;
            }
        }

    }

    protected final void updateOverlayVisibility(int yCoord) {
        // smallScreen is true when yCoord is less than half the screen height: 900 on a 1920
        // screen gives about 0.47. Then most overlays are hidden and the replay overlay itself
        // becomes the replay click target.
        this.smallScreen = (float) yCoord / (float) this.sizeHelper.getSize(DimenSpec.SCREEN_H) < 0.5F;
        if (this.smallScreen) {
            if (this.countdownView != null) {
                this.countdownView.setVisibility(View.GONE);
            }

            if (this.wifiTag != null) {
                this.wifiTag.setVisibility(View.GONE);
            }

            if (this.speakerButton != null) {
                this.speakerButton.setVisibility(View.GONE);
            }

            if (this.overlayTimer != null) {
                this.overlayTimer.setVisibility(View.GONE);
            }

            if (this.replayButton != null) {
                this.replayButton.setVisibility(View.GONE);
            }

            if (this.replayOverlay != null) {
                this.replayOverlay.setEnabled(true);
                this.replayOverlay.setClickable(true);
                this.replayOverlay.setOnClickListener(new ReplayOverlayClickListener(this));
            }

            if (this.sponsorIconView != null) {
                this.sponsorIconView.setVisibility(View.GONE);
            }
        } else {
            // In the lower half the overlays return, the overlay click is removed, and the replay
            // button reappears only if the replay overlay is visible.
            if (this.countdownView != null) {
                this.countdownView.setVisibility(View.VISIBLE);
            }

            if (this.wifiTag != null) {
                this.wifiTag.setVisibility(View.VISIBLE);
            }

            if (this.speakerButton != null) {
                this.speakerButton.setVisibility(View.VISIBLE);
            }

            if (this.replayOverlay != null) {
                this.replayOverlay.setEnabled(false);
                this.replayOverlay.setClickable(false);
                this.replayOverlay.setOnClickListener(null);
                if (this.replayOverlay.getVisibility() == 0 && this.replayButton != null) {
                    this.replayButton.setVisibility(View.VISIBLE);
                }
            }

            if (this.sponsorIconView != null) {
                this.sponsorIconView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public final void onFullscreenChanged(boolean showMask) {
        if (showMask) {
            // Records the parent size on entering full screen; resize scales from it and
            // does nothing until it is set.
            this.originalWidth = this.parentLayout.getLayoutParams().width;
            this.originalHeight = this.parentLayout.getLayoutParams().height;
        }

    }

    protected View createVideoView() {
        // In TextureView mode, builds a SnapshotTextureView with id 10001, the anchor id that
        // addOverlays uses outside full screen. It is sized from videoWidth and videoHeight and
        // gets surface and layout listeners.
        if (SdkConfig.useSurfaceView) {
            return this.createSurfaceView();
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.videoWidth, this.videoHeight);
            this.textureView = new SnapshotTextureView(this.context);
            this.textureView.setId(10001);
            this.textureView.setLayoutParams(layoutParams);
            this.textureView.setSurfaceTextureListener(new TextureListener(this));
            this.textureView.addOnLayoutChangeListener(new VideoLayoutListener(this));
            return this.textureView;
        }
    }

    /**
     * SurfaceView variant with the same id 10001. setType(3) selects the legacy push-buffers type,
     * and the holder callback is kept so release can remove it.
     */
    private SurfaceView createSurfaceView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.videoWidth, this.videoHeight);
        this.surfaceView = new SurfaceView(this.context);
        this.surfaceView.setId(10001);
        this.surfaceView.setLayoutParams(layoutParams);
        this.surfaceCallback = new SurfaceHolderCallback(this);
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.setType(3);
        this.surfaceHolder.addCallback(this.surfaceCallback);
        return this.surfaceView;
    }

    @Override
    public final int getCurrentPosition() {
        return this.currentPosition;
    }

    @Override
    public final int getTotalDuration() {
        // Fills duration from the video asset on the first call and marks it known. Without a
        // video asset it stays -1, so updateCurrentPosition never accepts a position.
        if (this.duration == -1 && this.adModel.hasAsset(AssetKey.VIDEO)) {
            VideoAsset asset = (VideoAsset) this.adModel.getAsset(AssetKey.VIDEO);
            this.duration = asset.duration;
            this.durationKnown = true;
        }

        return this.duration;
    }
}
