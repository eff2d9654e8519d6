/*
 * Runs a full-screen video ad card through its playback life. showAd calls startPlayback, which
 * waits for the texture surface when storage needs one; once that surface appears, its listener
 * calls startPlayback again. Player callbacks are posted to mainHandler, so the state changes they
 * trigger run on that handler's thread. onPlaybackStarted starts tickTask, which every 100 ms
 * copies the player position into position and hands it to each TimerListener in pendingActions;
 * completion, errors, hideAd, onVisible and release clear playing, which ends those ticks. The
 * shared flags playing, completed and muted decide what each later call does, so the order of
 * their updates matters.
 */
package com.elderix.sdk.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.ads.OnProgressListener;
import com.elderix.sdk.dimen.DimenSpec;
import com.elderix.sdk.dimen.ScreenLayout2;
import com.elderix.sdk.dimen.ScreenMetrics;
import com.elderix.sdk.dimen.ViewDimen;
import com.elderix.sdk.event.EventType;
import com.elderix.sdk.interact.CountdownView;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.video.AdEventMessage;
import com.elderix.sdk.video.CommandFilter;
import com.elderix.sdk.video.ReadyListener;
import com.elderix.sdk.video.StateListener;
import com.elderix.sdk.view.ScalableImageView;
import com.elderix.sdk.view.SnapshotTextureView;
import com.elderix.sdk.view.tutorial.AudioWaveStyle;
import com.elderix.sdk.view.tutorial.CarouselLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Full-screen video card (splash and interstitial formats). addToLayout builds the video
 * (createContentView, played by the SDK's VideoPlayer), the audio button (createCardView), the
 * ad icon, a replay (play) button and the end cover (ENDCARD1, else COVER), which subclasses show
 * when the video stops or ends (hideControls) and which plays on, or again, on tap. Subclasses
 * choose sizes, listeners and extra views through the create* hooks. onShow/onHide follow
 * playback: shown while playing, hidden when it stops or ends; muted means stopped.
 */
public abstract class BaseEndCard extends BaseAdView
{
	/** A container of the screen's size in one orientation; dimensions come from ScreenMetrics. */
	public static final class ContainerSize
	{
		private final int width;
		private final int height;
		private final ScreenMetrics metrics;

		ContainerSize(int width, int height, ScreenMetrics metrics)
		{
			this.width = width;
			this.height = height;
			this.metrics = metrics;
		}

		public int getWidth()
		{
			return this.width;
		}

		public int getHeight()
		{
			return this.height;
		}

		/**
		 * Reads from the shared ScreenMetrics, so both orientation containers return the same
		 * value for a given dimension.
		 */
		public int getSize(ViewDimen dimen)
		{
			return this.metrics.getValue(dimen);
		}
	}

	protected final ScreenMetrics viewMetrics;
	protected final ScreenLayout2 sizeMetrics;
	/**
	 * Short side by long side, built once in the constructor from the screen, whatever the current
	 * orientation.
	 */
	protected final ContainerSize portraitSize;
	protected final ContainerSize landscapeSize;

	protected boolean expanded = false;
	/** Playback was stopped (the card hidden or paused); onAutoStart plays on. */
	protected boolean muted = false;
	/**
	 * The one record of the sound choice: setSound writes it, startPlayback turns it into volume
	 * 1.0 or 0.0, and onPlaybackStarted re-mutes the controller from it.
	 */
	protected boolean soundOn = true;
	/**
	 * When true, attachLayout asks createCountdownView for a countdown, but only if none exists
	 * yet.
	 */
	protected boolean showCountdown = true;
	protected boolean showOverlay = true;
	/** Set once the video has ended: onHide then reveals the end card. */
	protected boolean shouldShowEndCard = false;
	/**
	 * Copied from dismissTrigger in the constructor.
	 */
	protected com.elderix.sdk.TimeRule timeRule = null;

	protected View cardRoot = null;
	protected CarouselLayout ctaButton = null;
	protected View infoView = null;
	protected View topBar = null;
	protected View replayView = null;
	protected View progressView = null;
	protected View volumeButton = null;
	protected ScalableImageView skipMask = null;
	protected ImageView endCover = null;
	protected CountdownView countdownView = null;
	protected com.elderix.sdk.countdown.CountdownView countdown = null;

	protected SnapshotTextureView textureView = null;
	/**
	 * Null until the texture is available and reset to null when it is destroyed; startPlayback
	 * checks it when storage needs a surface.
	 */
	protected Surface surface = null;
	/**
	 * The last polled player position; passed to play as the start point, and set back to 0 on
	 * completion and replay so the next play starts from the beginning.
	 */
	protected int position = 0;
	protected boolean playing = false;
	protected boolean completed = false;
	/**
	 * Changed only by showEndCover and hideEndCover, so it follows the cover's visibility.
	 */
	private boolean coverShown = false;

	private final Runnable tickTask = new Runnable()
	{
		@Override
		public void run()
		{
			// All three must hold or the task ends without reposting itself; clearing playing is
			// therefore enough to stop the ticks, even where removeCallbacks is not called.
			if (BaseEndCard.this.storage != null && BaseEndCard.this.playing && BaseEndCard.this.mainHandler != null)
			{
				// When storage reports the key as not playing, listeners get no tick, but polling
				// continues while playing stays true.
				if (BaseEndCard.this.storage.isPlaying(BaseEndCard.this.adKey))
				{
					BaseEndCard.this.position = BaseEndCard.this.storage.getPosition();
					for (TimerListener listener : BaseEndCard.this.pendingActions)
					{
						listener.onTick(BaseEndCard.this.position);
					}
				}
				BaseEndCard.this.mainHandler.postDelayed(this, 100L);
			}
		}
	};

	public BaseEndCard(Context context, AdData2 adType, AdData model, CardCallback callback)
	{
		super(context, adType, model, callback);
		this.viewMetrics = ScreenMetrics.getInstance(context);
		this.sizeMetrics = ScreenLayout2.getInstance(context);
		// Example: a 1080 by 1920 screen gives portraitSize 1080 by 1920 and landscapeSize 1920 by
		// 1080.
		int longSide = Math.max(this.viewMetrics.getWidth(), this.viewMetrics.getHeight());
		int shortSide = Math.min(this.viewMetrics.getWidth(), this.viewMetrics.getHeight());
		this.portraitSize = new ContainerSize(shortSide, longSide, this.viewMetrics);
		this.landscapeSize = new ContainerSize(longSide, shortSide, this.viewMetrics);
		// Created here so addToLayout and startCountdown can append to them before any playback.
		this.pendingActions = new ArrayList<TimerListener>();
		this.eventListeners = new ArrayList<GeoProvider>();
		this.timeRule = this.dismissTrigger;
		this.fullscreen = true;
	}

	// ---- hooks ----

	protected boolean usesOverlay()
	{
		return true;
	}

	protected boolean isLocked()
	{
		return false;
	}

	protected boolean isTimed()
	{
		return true;
	}

	/** Until the video has ended a locked card cannot be dismissed. */
	public boolean canDismiss()
	{
		// Example: a locked card whose video has not ended returns false; once onPlaybackCompleted
		// sets completed it returns true.
		return !this.isLocked() || this.completed;
	}

	protected int getVideoWidth()
	{
		// The default video size is the landscape container, long side across; subclasses override
		// to change it.
		return this.landscapeSize.getWidth();
	}

	protected int getVideoHeight()
	{
		return this.landscapeSize.getHeight();
	}

	/** The card's params; null centres it at the video size. */
	protected RelativeLayout.LayoutParams createLayoutParams()
	{
		return null;
	}

	protected RelativeLayout.LayoutParams createReplayLayoutParams()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_WIDTH), this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_HEIGHT));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}

	/** A tap on the video: the ad's click. */
	protected View.OnClickListener createClickListener()
	{
		return this.clickListener;
	}

	/** A tap on the audio button: toggles the sound. */
	protected View.OnClickListener createSecondaryClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BaseEndCard.this.setSound(!BaseEndCard.this.soundOn);
			}
		};
	}

	protected final void setSound(boolean on)
	{
		// The setting reaches storage, controller and the audio button separately, each only when
		// present.
		this.soundOn = on;
		if (this.storage != null)
		{
			this.storage.setUnmuted(on);
		}
		if (this.controller != null)
		{
			if (on)
			{
				this.controller.unmute();
			}
			else
			{
				this.controller.mute();
			}
		}
		if (this.ctaButton != null)
		{
			if (on)
			{
				this.ctaButton.updateTopBars();
			}
			else
			{
				this.ctaButton.updateBottomBars();
			}
		}
	}

	protected View.OnClickListener createReplayClickListener()
	{
		return null;
	}

	/** A tap on the end cover: plays again. */
	protected View.OnClickListener createSkipClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BaseEndCard.this.replay();
			}
		};
	}

	protected ImageButton createSkipButton()
	{
		return null;
	}

	protected CountdownView createCountdownView()
	{
		return null;
	}

	protected CarouselLayout createCardView()
	{
		AudioWaveStyle style = this.portraitStyle();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, style.getHeight());
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.topMargin = style.getVerticalMargin();
		params.leftMargin = style.getHorizontalMargin();
		CarouselLayout view = CarouselLayout.create(this.context, style, params, DisplayMode.NORMAL);
		view.setOnClickListener(this.createSecondaryClickListener());
		return view;
	}

	protected void initPlayer(Context context)
	{
	}

	protected String getVideoUrl(VideoAsset asset)
	{
		// Plain concatenation: no separator is added between baseUrl and the file name.
		return AdUrls.getInstance(this.context).baseUrl + asset.fileName;
	}

	/**
	 * The video surface: a TextureView that starts playback once its surface exists.
	 */
	protected View createContentView(int width, int height)
	{
		RelativeLayout container = new RelativeLayout(this.context);
		this.textureView = new SnapshotTextureView(this.context);
		this.textureView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
		{
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture texture, int w, int h)
			{
				// If the card is already shown, playback starts now, since an earlier
				// startPlayback call returned without a surface.
				BaseEndCard.this.surface = new Surface(texture);
				if (BaseEndCard.this.shown)
				{
					BaseEndCard.this.startPlayback();
				}
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int w, int h)
			{
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture texture)
			{
				// The player is paused before the surface goes, since it was drawing into it.
				if (BaseEndCard.this.storage != null)
				{
					BaseEndCard.this.storage.pause(BaseEndCard.this.adKey);
				}
				if (BaseEndCard.this.surface != null)
				{
					BaseEndCard.this.surface.release();
				}
				BaseEndCard.this.surface = null;
				// Returning true lets TextureView release the SurfaceTexture itself.
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture texture)
			{
			}
		});
		container.addView(this.textureView);
		View tap = new View(this.context);
		tap.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only the press starts onTouch; returning false leaves the event unconsumed so
				// the click listener set below still fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					BaseEndCard.this.onTouch();
				}
				return false;
			}
		});
		// Sized like the texture and added after it, so this view lies on top of the video and
		// takes its taps.
		tap.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		tap.setOnClickListener(this.createClickListener());
		container.addView(tap);
		return container;
	}

	protected AudioWaveStyle portraitStyle()
	{
		return this.audioStyle(false);
	}

	/** The landscape style swaps the margins, as the card is turned. */
	protected AudioWaveStyle landscapeStyle()
	{
		return this.audioStyle(true);
	}

	private AudioWaveStyle audioStyle(final boolean swapped)
	{
		final int left = this.sizeHelper.getSize(DimenSpec.SPLASH_AUDIO_WAVE_MARGIN_LEFT);
		final int top = this.sizeHelper.getSize(DimenSpec.SPLASH_AUDIO_WAVE_MARGIN_TOP);
		return new AudioWaveStyle()
		{
			// Example: bar width 10 and inner margin 2 give 10 * 4 - 2 * 3 = 34.
			@Override public int getWidth() { return (this.getBarWidth() * 4) - (this.getInnerMargin() * 3); }
			@Override public int getHeight() { return BaseEndCard.this.sizeHelper.getSize(DimenSpec.SPLASH_AUDIO_WAVE_HEIGHT); }
			// In the swapped (landscape) style the two margin values change places.
			@Override public int getMarginLeft() { return swapped ? top : left; }
			@Override public int getMarginTop() { return swapped ? left : top; }
			@Override public int getMinBarHeight() { return BaseEndCard.this.sizeHelper.getSize(DimenSpec.SPLASH_AUDIO_LONG_BAR_MIN_HEIGHT); }
			@Override public int getMaxBarHeight() { return BaseEndCard.this.sizeHelper.getSize(DimenSpec.SPLASH_AUDIO_LONG_BAR_MAX_HEIGHT); }
			@Override public int getBarWidth() { return BaseEndCard.this.sizeHelper.getSize(DimenSpec.SPLASH_AUDIO_LONG_BAR_WIDTH); }
			@Override public int getShadowSize() { return BaseEndCard.this.sizeHelper.getSize(DimenSpec.SPLASH_AUDIO_LONG_BAR_SHADOW_SIZE); }
			@Override public int getInnerMargin() { return BaseEndCard.this.sizeHelper.getSize(DimenSpec.STREAM_AUDIO_LONG_BAR_INNER_MARGIN); }
			@Override public Drawable getShadowTop() { return BaseEndCard.this.resourceLoader.loadDrawable("splash_eq_shadow_top.png"); }
			@Override public Drawable getShadowBottom() { return BaseEndCard.this.resourceLoader.loadDrawable("splash_eq_shadow_bottom.png"); }
			@Override public Drawable getOnDrawable() { return BaseEndCard.this.resourceLoader.loadDrawable("splash_eq_on.png"); }
			@Override public Drawable getOffDrawable() { return BaseEndCard.this.resourceLoader.loadDrawable("splash_eq_off.png"); }
		};
	}

	/** A view of the video's size, centred, for end card images and dimming. */
	protected ScalableImageView createOverlayView()
	{
		ScalableImageView view = new ScalableImageView(this.context, this.getVideoWidth(), this.getVideoHeight());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.getVideoWidth(), this.getVideoHeight());
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(params);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		return view;
	}

	// ---- layout ----

	/**
	 * addToLayout builds the views; a subclass that does not place them itself (the video root
	 * still has no parent) gets the default stack: video, audio button, ad icon, countdown, end
	 * cover, replay and skip buttons.
	 */
	@Override
	public void attachLayout(RelativeLayout layout)
	{
		// addToLayout runs first so the views exist before the check below.
		super.attachLayout(layout);
		this.addToLayout(layout);

		// A subclass that placed cardRoot itself has given it a parent, and then this default
		// stack is skipped.
		if (this.cardRoot != null && this.cardRoot.getParent() == null)
		{
			if (this.showCountdown && this.countdownView == null)
			{
				this.countdownView = this.createCountdownView();
			}
			ViewUtils.addViews(layout, this.cardRoot, this.ctaButton, this.infoView, this.countdownView, this.endCover, this.replayView, this.createSkipButton());
			// Called after countdownView is set, so a new countdown joins pendingActions and gets
			// ticks.
			this.startCountdown();
			this.layoutCard();
		}
	}

	@Override
	public int getLayoutWidth()
	{
		return this.getVideoWidth();
	}

	@Override
	public int getLayoutHeight()
	{
		return this.getVideoHeight();
	}

	public void addToLayout(RelativeLayout layout)
	{
		// initPlayer runs before the content view is created.
		this.initPlayer(this.context);
		this.cardRoot = this.createContentView(this.getVideoWidth(), this.getVideoHeight());
		this.ctaButton = this.createCardView();
		this.infoView = this.createAdIconView(true, 0);

		View.OnClickListener replayListener = this.createReplayClickListener();
		if (replayListener != null)
		{
			ScalableImageView replay = new ScalableImageView(this.context, this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_WIDTH), this.sizeHelper.getSize(DimenSpec.WATCH_AGAIN_HEIGHT));
			replay.setLayoutParams(this.createReplayLayoutParams());
			replay.setBackgroundDrawable(this.resourceLoader.loadDrawable("btn_watch_again.png"));
			replay.setOnClickListener(replayListener);
			replay.setVisibility(View.GONE);
			this.replayView = replay;
		}

		// The end cover exists only when usesOverlay is true; it shows ENDCARD1 when the ad has
		// it, else COVER, and starts hidden.
		if (this.usesOverlay())
		{
			this.endCover = this.createOverlayView();
			this.endCover.setBackgroundColor(Color.BLACK);
			this.loadImage(this.adModel.hasAsset(AssetKey.ENDCARD1) ? AssetKey.ENDCARD1 : AssetKey.COVER, this.endCover);
			this.endCover.setOnClickListener(this.createSkipClickListener());
			this.endCover.setVisibility(View.GONE);
			this.progressView = this.endCover;
		}

		// The audio button and replay view are also reachable as volumeButton and topBar.
		this.volumeButton = this.ctaButton;
		this.topBar = this.replayView;

		// These receive position ticks from tickTask and a reset from replay.
		if (this.ctaButton != null)
		{
			this.pendingActions.add(this.ctaButton);
		}
		this.pendingActions.add(this.controller);
	}

	/** Applies the card's params to its root (centred at the video size by default). */
	protected void layoutCard()
	{
		if (this.cardRoot == null)
		{
			return;
		}

		// Example: with the default hook returning null, the root is centred at the landscape
		// video size.
		RelativeLayout.LayoutParams params = this.createLayoutParams();
		if (params == null)
		{
			params = new RelativeLayout.LayoutParams(this.getVideoWidth(), this.getVideoHeight());
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		this.cardRoot.setLayoutParams(params);
	}

	protected void refreshLayout()
	{
		this.layoutCard();
		ViewUtils.refreshViews(this.cardRoot, this.ctaButton, this.infoView);
	}

	/** The countdown view ticks with the video once started. */
	protected void startCountdown()
	{
		// The contains check keeps a countdown from being added twice when attachLayout runs
		// again.
		if (this.countdownView != null && !this.pendingActions.contains(this.countdownView))
		{
			this.pendingActions.add(this.countdownView);
		}
	}

	protected boolean isCoverShown()
	{
		return this.coverShown;
	}

	protected void showEndCover()
	{
		this.coverShown = true;
		ViewUtils.setVisibility(View.VISIBLE, this.endCover, this.replayView);
	}

	protected void hideEndCover()
	{
		this.coverShown = false;
		ViewUtils.setVisibility(View.GONE, this.endCover, this.replayView);
	}

	/** Called when the video stops or ends: the playing controls go away. */
	public void hideControls()
	{
		ViewUtils.setVisibility(View.GONE, this.ctaButton, this.countdownView);
	}

	protected void showControls()
	{
		ViewUtils.setVisibility(View.VISIBLE, this.ctaButton, this.countdownView);
	}

	protected void onShow()
	{
	}

	protected void onHide()
	{
	}

	// ---- playback ----

	@Override
	public boolean showAd()
	{
		boolean result = super.showAd();
		// A card whose video has ended is shown without restarting it; onAutoStart or the cover
		// tap plays it again.
		if (result && !this.completed)
		{
			this.startPlayback();
		}
		return result;
	}

	@Override
	public boolean hideAd()
	{
		boolean result = super.hideAd();
		// Stops only a playing card, so hiding twice does nothing more.
		if (result && this.playing)
		{
			this.stopPlayback();
		}
		return result;
	}

	protected final void startPlayback()
	{
		// Each guard returns without a trace: no storage, already playing, no surface yet when one
		// is needed, or storage refusing this key. Example: needsSurface true and surface null
		// means the surface listener will retry.
		if (this.storage == null || this.playing || (this.storage.needsSurface() && this.surface == null) || !this.storage.isAllowed(this.adKey))
		{
			return;
		}

		// Set before the asynchronous play call, so a second call in the meantime returns at the
		// guard above.
		this.playing = true;
		this.storage.setUnmuted(this.soundOn);

		// An existing session is resumed rather than started again; no state callback comes then,
		// so onPlaybackStarted is called directly.
		if (this.storage.isActive(this.adKey))
		{
			this.storage.resume(this.adKey);
			this.onPlaybackStarted();
			return;
		}

		VideoAsset video = (VideoAsset) this.adModel.getAsset(AssetKey.VIDEO);
		if (video == null)
		{
			// Reset so that a later call is not blocked by the playing guard.
			this.playing = false;
			return;
		}

		// Starts at position, 0 for a fresh card; the started, ready and error callbacks are each
		// forwarded to this card.
		this.storage.play(this.controller, this.adKey, this.surface, this.soundOn ? 1.0f : 0.0f, this.getVideoUrl(video), false, this.position,
				new StateListener()
				{
					@Override
					public void onStateChange(AdEventMessage player)
					{
						BaseEndCard.this.post(new Runnable()
						{
							@Override
							public void run()
							{
								BaseEndCard.this.onPlaybackStarted();
							}
						});
					}
				},
				new ReadyListener()
				{
					@Override
					public void onReady(AdEventMessage player)
					{
						BaseEndCard.this.post(new Runnable()
						{
							@Override
							public void run()
							{
								BaseEndCard.this.onPlaybackCompleted();
							}
						});
					}
				},
				new CommandFilter()
				{
					@Override
					public boolean handleCommand(AdEventMessage player, JSONObject command)
					{
						return BaseEndCard.this.onJsEvent(player, command);
					}
				},
				new OnProgressListener()
				{
					@Override
					public void onProgress(int percent)
					{
					}
				});
	}

	protected final void stopPlayback()
	{
		this.playing = false;
		// muted is what onAutoStart clears to mark the card as playing on.
		this.muted = true;

		if (this.mainHandler != null)
		{
			this.mainHandler.removeCallbacks(this.tickTask);
		}

		if (this.storage != null)
		{
			this.storage.pause(this.adKey);
		}

		if (this.controller != null)
		{
			this.controller.hide();
		}

		this.hideControls();
		this.onHide();
	}

	private void post(Runnable runnable)
	{
		// With no handler the runnable is dropped, so player callbacks then have no effect on the
		// card.
		if (this.mainHandler != null)
		{
			this.mainHandler.post(runnable);
		}
	}

	/** The player plays: the cover goes, controls and ticks start. */
	protected void onPlaybackStarted()
	{
		// A started callback that arrives after stopPlayback, an error or release is ignored.
		if (!this.playing || this.released)
		{
			return;
		}

		this.muted = false;
		this.hideEndCover();
		this.showControls();

		if (this.controller != null)
		{
			this.controller.show();
			if (!this.soundOn)
			{
				this.controller.mute();
			}
		}

		if (this.mainHandler != null)
		{
			this.mainHandler.removeCallbacks(this.tickTask);
			this.mainHandler.post(this.tickTask);
		}

		this.onShow();
	}

	protected void onPlaybackCompleted()
	{
		this.completed = true;
		this.shouldShowEndCard = true;
		this.playing = false;
		// The position is reset so that the next startPlayback plays from the start.
		this.position = 0;

		if (this.mainHandler != null)
		{
			this.mainHandler.removeCallbacks(this.tickTask);
		}

		if (this.controller != null)
		{
			// The controller gets the total duration as its last tick, -1 when the ad has no VIDEO
			// asset.
			this.controller.onTick(this.getTotalDuration());
			this.controller.prepare();
		}

		this.hideControls();
		this.onHide();
	}

	/** A player error: logged, reported, and the end cover shown. Always handled. */
	protected boolean onJsEvent(AdEventMessage player, JSONObject command)
	{
		Logger.logTagged("ENDCARD_PLAYER", "onError, %s", String.valueOf(command));
		// tickTask is not removed here; clearing playing stops it at its next run.
		this.playing = false;
		this.post(new Runnable()
		{
			@Override
			public void run()
			{
				BaseEndCard.this.hideControls();
				BaseEndCard.this.showEndCover();
			}
		});
		return true;
	}

	/** Plays the video again from the start. */
	protected void replay()
	{
		if (this.controller != null)
		{
			this.controller.onRestart();
		}

		// Listeners such as the countdown and controller go back to their start before the new
		// play.
		for (TimerListener listener : this.pendingActions)
		{
			listener.reset();
		}

		this.completed = false;
		this.shouldShowEndCard = false;
		this.position = 0;

		if (this.storage != null)
		{
			// Releasing the session keeps startPlayback from finding it active and resuming at the
			// old point, so a new play from 0 begins.
			this.storage.release(this.adKey);
		}

		this.hideEndCover();
		this.startPlayback();
	}

	/** A touch on the video; subclasses tell their page of the interaction. */
	protected void onTouch()
	{
	}

	/** The card was left before its video ended. */
	protected void onSkip()
	{
		if (this.controller != null)
		{
			this.controller.recordEvent(EventType.SKIP);
		}
	}

	/** The paused state: playback stops and the replay (play) button shows. */
	@Override
	public void onVisible()
	{
		// stopPlayback runs only when playing, but the replay button shows either way.
		if (this.playing)
		{
			this.stopPlayback();
		}
		ViewUtils.setVisibility(View.VISIBLE, this.replayView);
	}

	/** Plays on from where playback stopped; after the end, from the start. */
	@Override
	public void onAutoStart()
	{
		this.muted = false;
		ViewUtils.setVisibility(View.GONE, this.replayView);
		// A completed card goes through replay so the listeners are reset and the player restarts
		// from 0.
		if (this.completed)
		{
			this.replay();
		}
		else
		{
			this.startPlayback();
		}
	}

	@Override
	public boolean canAutoStart()
	{
		// True when not playing; a stopped or completed card can start again.
		return !this.playing;
	}

	@Override
	public int getCurrentPosition()
	{
		return this.position;
	}

	@Override
	public int getTotalDuration()
	{
		VideoAsset video = (VideoAsset) this.adModel.getAsset(AssetKey.VIDEO);
		return video != null ? video.duration : -1;
	}

	@Override
	public void release()
	{
		// SKIP is recorded only when leaving mid-video, and before playing is cleared below.
		if (this.playing && !this.completed)
		{
			this.onSkip();
		}

		this.playing = false;

		if (this.mainHandler != null)
		{
			this.mainHandler.removeCallbacks(this.tickTask);
		}

		if (this.storage != null)
		{
			this.storage.release(this.adKey);
		}

		if (this.textureView != null)
		{
			this.textureView.release();
		}

		// The base class is released last, after the player session and texture are let go.
		super.release();
	}
}
