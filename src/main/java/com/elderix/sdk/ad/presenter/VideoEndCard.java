/*
 * Full-screen video end card. The constructor decides portrait or landscape from the video asset,
 * fits the video into the matching card size, and reads the display rotation. addToLayout builds a
 * skip countdown, a skip mask that stays disabled until the countdown finishes, an end-card image,
 * and, when a CALL_TO_ACTION asset exists, a dimming overlay and a labelled button; it then
 * positions and rotates everything through applyRotation. onShow starts the countdown; onHide
 * either reveals the end-card views or pauses the countdown. Taps toggle an expanded state that
 * pauses or resumes playback.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elderix.anim.animation.Animator2;
import com.elderix.anim.animation.AnimatorListener;
import com.elderix.anim.view.ViewAnimator;
import com.elderix.sdk.dimen.DimenSpec;
import com.elderix.sdk.dimen.ResourceSizer;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.TimeType;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.TextAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.model.config.AdConfigKey;
import com.elderix.sdk.TimeRule;
import com.elderix.sdk.view.ScalableImageView;
import com.elderix.sdk.card.BaseEndCard;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.DisplayMode;
import com.elderix.sdk.countdown.CountdownListener;
import com.elderix.sdk.countdown.CountdownView;
import com.elderix.sdk.view.tutorial.AudioWaveStyle;
import com.elderix.sdk.view.tutorial.CarouselLayout;
import com.elderix.sdk.net.ViewUtils;

public class VideoEndCard extends BaseEndCard {
	/**
	 * Fitted video size from the constructor, used for the card's layout params and by
	 * getVideoWidth/getVideoHeight.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	/**
	 * Card angle in degrees from computeRotation: 0, 90 or -90.
	 */
	private float rotation = 0.0f;
	/**
	 * Style width and height saved by createCardView; applyRotation uses them for the CTA's
	 * vertical shift.
	 */
	private float rotatedOffsetX = 0.0f;
	private float rotatedOffsetY = 0.0f;
	
	protected boolean portrait = true;
	/**
	 * Set once onHide reveals the end card. It makes canDismiss return false and makes
	 * animateRotation hide the floating CTA.
	 */
	protected boolean endCardShown = false;
	protected ScalableImageView endCardButton = null;
	protected ScalableImageView ctaOverlay = null;
	protected RelativeLayout ctaLayout = null;

	public VideoEndCard(Context context, AdData2 videoModel, AdData adModel, CardCallback callback) {
		super(context, videoModel, adModel, callback);
		VideoAsset video = ((VideoAsset)adModel.getAsset(AssetKey.VIDEO)) ;
		// A square video counts as portrait because the test is width <= height.
		this.portrait = (video.width <= video.height) ;
		this.rotation = computeRotation(context,this.portrait);
		
		int cw = this.portrait ? this.portraitSize.getWidth() : this.landscapeSize.getWidth() ;
		int ch = this.portrait ? this.portraitSize.getHeight() : this.landscapeSize.getHeight() ;
		
		int v_width = video.width ;
		int v_height = video.height ;
				
		// Upscale case: both video sides fit, so the smaller factor is used. For example, 640x360
		// in 1280x800 gives sw = 2.0 and sh ≈ 2.22, so the size becomes 1280x720.
		if(v_width <= cw && v_height <= ch){
			float sw = (float)cw / v_width ;
			float sh = (float)ch / v_height ;
			
			if(sw > sh){
				this.videoWidth = (int) (v_width * sh) ;
				this.videoHeight = (int) ch ;
			}else{
				this.videoWidth = (int) cw ;
				this.videoHeight = (int) (v_height * sw) ;
			}
		}else{
			// Downscale case: at least one side is too large, so both are divided by the larger
			// factor. For example, 1920x1080 in 1280x800 gives sw = 1.5 and sh = 1.35, so the size
			// becomes 1280x720.
			float sw = (float)v_width / cw ;
			float sh = (float)v_height / ch ;
			
			if(sw > sh){
				this.videoWidth = (int) cw ;
				this.videoHeight = (int) (v_height / sw) ;
			}else{
				this.videoWidth = (int) (v_width / sh) ;
				this.videoHeight = (int) ch ;
			}
		}
		
		// Starts true; the countdown's onFinish sets it to false when a main handler exists.
		this.fullscreen = true ;
	}
	
	@Override
	protected final boolean usesOverlay() {
		return false;
	}
	
	@Override
	protected boolean isLocked() {
		return false ;
	}
	
	@Override
	protected final RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(this.videoWidth, this.videoHeight);
		cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return cardParams ;
	}
	
	@Override
	protected final View.OnClickListener createClickListener() {
		return new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Tapping the card flips between expanded and collapsed, subject to the storage
				// check in toggleExpanded.
				VideoEndCard.this.toggleExpanded();
			}
		};
	}
	
	@Override
	protected final View.OnClickListener createSecondaryClickListener() {
		return null;
	}
	
	@Override
	public void addToLayout(RelativeLayout layout) {
		super.addToLayout(layout);
		
		int skippableSize = this.sizeHelper.getSize(DimenSpec.SKIPPABLE_SIZE);
		CountdownView countdown = new CountdownView(this.context, skippableSize, skippableSize);
		countdown.listener = new CountdownListener() {
			@Override
			public final void onFinish() {
				// Without a main handler, fullscreen stays true and no unmute is posted, but the
				// skip mask is still enabled below.
				final Handler handler = VideoEndCard.this.mainHandler;
				if (null != handler) {
					VideoEndCard.this.fullscreen = false;
					// The unmute callback runs as a posted task on the handler's thread, not
					// inside onFinish.
					handler.post(new Runnable() {
						@Override
						public final void run() {
							if (VideoEndCard.this.callback != null) {
								VideoEndCard.this.callback.onUnmute();
							}
						}
					});
				}
				// The mask is created disabled, so back/skip taps on it work only after the
				// countdown finishes.
				VideoEndCard.this.skipMask.setEnabled(true);
			}

			@Override
			public final void onClick() {
				VideoEndCard.this.handleBack();
			}
		};
		long nonSkippableTimeMillis = 0;
		AdData adModel = this.adModel;
		TimeRule tsr = this.timeRule;
		// A NON_SKIPPABLE_TIME time rule takes precedence over the ad model's setting, and
		// negative rule values become 0. With neither source the time stays 0.
		if (null != tsr && tsr.type == TimeType.NON_SKIPPABLE_TIME) {
			nonSkippableTimeMillis = tsr.value >= 0 ? tsr.value : 0;
		} else if (null != adModel && adModel.has(AdConfigKey.NON_SKIPPABLE_TIME)) {
			nonSkippableTimeMillis = (int)adModel.getValue(AdConfigKey.NON_SKIPPABLE_TIME);
		}
		// Capped at the total duration. For example, a 30000 ms rule on a 15000 ms video gives
		// 15000.
		nonSkippableTimeMillis = Math.min(nonSkippableTimeMillis, getTotalDuration());
		countdown.setDuration(nonSkippableTimeMillis);
		// Resets every countdown field so that onShow finds the unset marker and loads the full
		// duration on the first show.
		countdown.running = false;
		// marks the countdown as not started yet
		countdown.remainingMillis = -2147483648L;
		countdown.finishTime = 0L;
		countdown.sweepAngle = 0.0f;
		countdown.lastRemaining = 0L;
		countdown.finished = false;
		countdown.elapsed = 0L;
		countdown.finishCallbackSent = false;
		countdown.finishing = false;
		countdown.alpha = 0;
		countdown.setDuration(countdown.totalDuration);
		countdown.invalidate();
		this.countdown = countdown;
		
		int skipMaskSize = this.sizeHelper.getSize(DimenSpec.SKIPPABLE_MASK_SIZE);
		ScalableImageView skipMask = new ScalableImageView(this.context, skipMaskSize, skipMaskSize, DisplayMode.NORMAL);
		skipMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View btn) {
				VideoEndCard.this.handleBack();
			}
		});
		// Disabled here; only the countdown's onFinish enables it.
		skipMask.setEnabled(false);
		this.skipMask = skipMask;

		// The end-card image uses the same click listener as the card, so tapping it also toggles
		// expanded.
		ScalableImageView endCardButton = this.createOverlayView();
		this.loadImage(AssetKey.ENDCARD1, endCardButton);
		endCardButton.setOnClickListener(this.clickListener);

		ScalableImageView ctaOverlay = null;

		// The overlay exists only with a CALL_TO_ACTION asset. Alpha 128 of 255 gives roughly
		// half-opaque black.
		if (null != this.adModel.getAsset(AssetKey.CALL_TO_ACTION)) {
			ctaOverlay = this.createOverlayView(); 
			ctaOverlay.setBackgroundColor(Color.BLACK);
			ctaOverlay.getBackground().setAlpha(128);
			ctaOverlay.setOnClickListener(this.clickListener);
		}

		final int viewMoreWidth = this.sizeHelper.getSize(DimenSpec.VIEW_MORE_W);
		final int viewMoreHeight = this.sizeHelper.getSize(DimenSpec.VIEW_MORE_H);
		// The same centered params are given to both the button image and its text, so the label
		// sits over the button.
		RelativeLayout.LayoutParams ctaParams = new RelativeLayout.LayoutParams(viewMoreWidth, viewMoreHeight);
		ctaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout ctaLayout = null;

		if (null != this.adModel.getAsset(AssetKey.CALL_TO_ACTION)) {
			ctaLayout = new RelativeLayout(this.context);

			ScalableImageView ctaButton = new ScalableImageView(this.context, viewMoreWidth, viewMoreHeight);
			ctaButton.setLayoutParams(ctaParams);
			ctaButton.setBackgroundDrawable(this.resourceLoader.loadDrawable("rewarded_video_cta_btn.png"));
			ctaButton.setOnClickListener(this.clickListener);

			TextView tv = new TextView(this.context);
			String text = "";
			Asset callToAction = null != this.adModel ? this.adModel.getAsset(AssetKey.CALL_TO_ACTION) : null;
			if (null != callToAction) {
				// The text stays empty when there is no CALL_TO_ACTION asset; when present, the
				// asset is cast to TextAsset.
				text = ((TextAsset)callToAction).text;
			}
			tv.setText(text);
			tv.setLayoutParams(ctaParams);
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setTextColor(Color.parseColor("#ffffff"));
			tv.setOnClickListener(this.clickListener);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeHelper.getSize(DimenSpec.VIEW_MORE_TEXT_SIZE));

			RelativeLayout.LayoutParams ctaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ctaLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			ctaLayout.setLayoutParams(ctaLayoutParams);
			ctaLayout.addView(ctaButton);
			ctaLayout.addView(tv);
		}

		this.endCardButton = endCardButton;
		this.ctaOverlay = ctaOverlay;
		this.ctaLayout = ctaLayout;

		// All end-card views start hidden; onHide reveals them when shouldShowEndCard is set. Null
		// views are passed when no CTA asset exists.
		ViewUtils.setVisibility(View.GONE, this.endCardButton);
		ViewUtils.setVisibility(View.GONE, this.ctaOverlay);
		ViewUtils.setVisibility(View.GONE, this.ctaLayout);
		ViewUtils.show(new View[]{this.ctaButton});
		
		// Must run after countdown and skipMask are assigned, because applyRotation uses them
		// without null checks.
		applyRotation(this.rotation);
		// The skip mask comes after the countdown and uses the same top-right corner at rotation
		// 0, covering the countdown area.
		ViewUtils.addViews(layout, new View[]{this.cardRoot, this.ctaButton, this.infoView, this.endCardButton, this.ctaOverlay, this.ctaLayout, this.countdown, this.skipMask});
		layoutCard();
	}
	
	@Override
	protected final int getVideoWidth() {
		return this.videoWidth;
	}
	
	@Override
	protected final int getVideoHeight() {
		return this.videoHeight;
	}
	
	@Override
	public final boolean canDismiss() {
		// Dismissal is refused while the end card is showing; otherwise the base class decides.
		return this.endCardShown ? false : super.canDismiss();
	}
	
	@Override
	protected final void onShow() {
		super.onShow();
		if (null != this.countdown) {
			CountdownView countdown = this.countdown;
			// A running countdown is left alone, so repeated shows don't restart it.
			if (!countdown.running) {
				// The unset marker from addToLayout means this is the first show, so remaining
				// time starts at the full duration.
				if (countdown.remainingMillis == -2147483648L) {
					countdown.remainingMillis = countdown.totalDuration;
					countdown.lastRemaining = countdown.totalDuration;
				}
				// The countdown runs only if more than one second remains. For example, 800 ms
				// left or a total of 0 marks it finished at once.
				if (countdown.totalDuration > 0L && countdown.remainingMillis > 1000L) {
					countdown.finished = false;
					countdown.running = true;
					countdown.startTime = System.currentTimeMillis();
					countdown.invalidate();
				} else {
					countdown.finished = true;
					countdown.invalidate();
				}
			}
		}
	}
	
	@Override
	protected final void onHide() {
		super.onHide();
		// With shouldShowEndCard the end-card views replace the floating CTA; otherwise the
		// countdown pauses until the next show.
		if (this.shouldShowEndCard) {
			ViewUtils.setVisibility(View.VISIBLE, this.endCardButton);
			ViewUtils.setVisibility(View.VISIBLE, this.ctaOverlay);
			ViewUtils.setVisibility(View.VISIBLE, this.ctaLayout);
			ViewUtils.setVisibility(View.GONE, this.ctaButton);
			this.endCardShown = true;
		} else if (null != this.countdown) {
			this.countdown.pause();
		}
	}
	
	@Override
	protected final CarouselLayout createCardView() {
		CarouselLayout ctaButton = null;
		AudioWaveStyle style = null;
		RelativeLayout.LayoutParams ctaButtonParams = null;
		// Portrait places the CTA top-left. Landscape places it top-right and swaps the margins:
		// the horizontal margin goes on top and the vertical margin on the right.
		if(this.portrait){
			style = portraitStyle();
			
			ctaButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, style.getHeight());
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ctaButtonParams.topMargin = style.getVerticalMargin();
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ctaButtonParams.leftMargin = style.getHorizontalMargin();
		}else{
			style = landscapeStyle();
			
			ctaButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, style.getHeight());
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ctaButtonParams.topMargin = style.getHorizontalMargin();
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ctaButtonParams.rightMargin = style.getVerticalMargin();
		}
		
		// Saved so applyRotation can compute the CTA offset later.
		this.rotatedOffsetX = style.getWidth();
		this.rotatedOffsetY = style.getHeight();
		
		ctaButton = CarouselLayout.create(this.context, style, ctaButtonParams, DisplayMode.NORMAL);
		// A fresh toggle listener is created for the CTA rather than reusing this.clickListener.
		ctaButton.setOnClickListener(this.createClickListener());
		return ctaButton ;
	}
	
	@Override
	public final void onConfigChanged(Configuration newConfig) {
		super.onConfigChanged(newConfig);
		// Portrait stays fixed by the video's shape, so only the display rotation feeds the new
		// angle.
		this.rotation = computeRotation(this.context, this.portrait);
		this.applyRotation(this.rotation);
	}
	
	@Override
	protected final boolean isTimed() {
		return false;
	}

	protected final void toggleExpanded() {
		// If storage exists and does not allow this adKey, the tap is ignored and the expanded
		// state stays unchanged.
		if (null != this.storage && !this.storage.isAllowed(this.adKey)) {
			return;
		}
		
		this.expanded = !this.expanded;

		// Expanding pauses playback and calls onVisible; collapsing resumes playback and calls
		// onAutoStart.
		if (this.expanded) {
			this.dispatchPause();
			this.onVisible();
		}else{
			this.dispatchResume();
			this.onAutoStart();
		}
	}
	
	private void applyRotation(final float angle) {
		CarouselLayout ctaButton = this.ctaButton;
		RelativeLayout.LayoutParams ctaButtonParams = (RelativeLayout.LayoutParams)ctaButton.getLayoutParams();
		// The CTA's existing LayoutParams are reused, so each branch first removes (value 0) the
		// rules and margins of the other corners. Without that, rules from a previous rotation
		// would stay in place. An angle other than 0, 90 or -90 leaves the params unchanged.
		if(angle == 0.0f){
			AudioWaveStyle style = portraitStyle();
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			ctaButtonParams.bottomMargin = 0;
			ctaButtonParams.rightMargin = 0;
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ctaButtonParams.topMargin = style.getVerticalMargin();
			ctaButtonParams.leftMargin = style.getHorizontalMargin();
		}else if(angle == 90.0f){
			AudioWaveStyle style = landscapeStyle();
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			ctaButtonParams.bottomMargin = 0;
			ctaButtonParams.leftMargin = 0;
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ctaButtonParams.topMargin = style.getVerticalMargin();
			ctaButtonParams.rightMargin = style.getHorizontalMargin();
		}else if(angle == -90.0f){
			AudioWaveStyle style = landscapeStyle();
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ctaButtonParams.bottomMargin = style.getVerticalMargin();
			ctaButtonParams.leftMargin = style.getHorizontalMargin();
		}
		
		ctaButton.setLayoutParams(ctaButtonParams);

		ScalableImageView skipMask = this.skipMask;
		int skipMaskSize = this.sizeHelper.getSize(DimenSpec.SKIPPABLE_MASK_SIZE);
		// Skip mask corner by angle: 0 is top-right, 90 is bottom-right, -90 is top-left.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(skipMaskSize, skipMaskSize);
		if (angle == 0.0f) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (angle == 90.0f) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (angle == -90.0f) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		}
		skipMask.setLayoutParams(params);

		CountdownView countdown = this.countdown;
		ResourceSizer sizer = this.sizeHelper;
		int skipSize = sizer.getSize(DimenSpec.SKIPPABLE_SIZE);
		int skipMargin = sizer.getSize(DimenSpec.SKIPPABLE_MARGIN);
		// The countdown uses the same corners as the mask, inset by skipMargin on the two edges it
		// touches.
		params = new RelativeLayout.LayoutParams(skipSize, skipSize);
		if (angle == 0.0f) {
			params.topMargin = skipMargin;
			params.rightMargin = skipMargin;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (angle == 90.0f) {
			params.bottomMargin = skipMargin;
			params.rightMargin = skipMargin;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (angle == -90.0f) {
			params.topMargin = skipMargin;
			params.leftMargin = skipMargin;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		}
		countdown.setLayoutParams(params);
		
		rotateView(this.infoView, angle);
		rotateView(this.countdown, angle);
		
		// Shifts the CTA vertically by half the difference between the style's width and height.
		// For example, a 300x100 style gives +100 px at 90 and -100 px at -90.
		float ctaOffset = 0.0f;
		if(angle == 90.0f){
			ctaOffset = this.rotatedOffsetX * 0.5f - this.rotatedOffsetY * 0.5f;
		} else if (angle == -90.0f) {
			ctaOffset = -(this.rotatedOffsetX * 0.5f - this.rotatedOffsetY * 0.5f);
		}
		if (this.ctaButton != null) {
			// Zero duration applies the rotation and translation immediately. translationX is
			// reset so earlier shifts don't build up.
			ViewAnimator.animate(this.ctaButton).setDuration(0L).rotation(angle).translationX(0.0f).translationY(ctaOffset);
		}

		rotateView(this.endCardButton, angle);
		rotateView(this.ctaOverlay, angle);
		rotateView(this.ctaLayout, angle);
		// The card root is rotated last, and its listener hides the CTA once the end card is
		// shown.
		animateRotation(angle);
	}
	
	private static void rotateView(View view, final float angle) {
		if (null != view) {
			ViewAnimator.animate(view).setDuration(0L).rotation(angle);
		}
	}

	protected void animateRotation(float angle) {
		// Once the card root's rotation ends, the floating CTA is hidden if the end card is shown.
		ViewAnimator.animate(this.cardRoot).setDuration(0L).rotation(angle)
				.setListener(new AnimatorListener() {
					@Override
					public final void onAnimationStart(Animator2 animator) {
					}

					@Override
					public final void onAnimationEnd(Animator2 animator) {
						if (VideoEndCard.this.endCardShown) {
							ViewUtils.hide(new View[]{VideoEndCard.this.ctaButton});
						}
					}

					@Override
					public final void onAnimationCancel(Animator2 animator) {
					}

					@Override
					public final void onAnimationRepeat(Animator2 animator) {
					}
				});
	}

    /**
     * Maps the display rotation and video orientation to a card angle. For example, a landscape
     * video at ROTATION_0 gives 90, a portrait video at ROTATION_90 gives -90, and a portrait
     * video at ROTATION_270 gives 90. Unknown values give 0.
     */
    private static float computeRotation(Context context, boolean portrait) {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return !portrait ? 90.0f : 0.0f;
            case Surface.ROTATION_90:
                return portrait ? -90.0f : 0.0f;
            case Surface.ROTATION_180:
                return !portrait ? 90.0f : 0.0f;
            case Surface.ROTATION_270:
                return portrait ? 90.0f : 0.0f;
            default:
                return 0.0f;
        }
    }

}
