/*
 * Shows up to three image assets as a fading slideshow inside a RelativeLayout card. attachLayout
 * builds one hidden ImageView per present asset and reveals the first. It also adds an optional
 * press overlay and the ad and sponsor icons, and wires a SwipeDismissListener that shows the
 * overlay on press and passes clicks to the layout. showAd starts a 100 ms tick on mainHandler
 * that calls advanceCarousel, which cross-fades to the next image once displayTime has passed;
 * hideAd stops the tick. Resizing has no effect until onFullscreenChanged has saved the layout
 * size.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.anim.animation.Animator2;
import com.elderix.anim.animation.AnimatorListener;
import com.elderix.anim.view.AnimationUtil;
import com.elderix.anim.view.ViewAnimator;
import com.elderix.sdk.dimen.DimenSpec;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.config.AdConfigKey;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.interact.SwipeDismissListener;
import com.elderix.sdk.interact.TouchCallback;

import java.util.ArrayList;

public final class ImageCarouselLayout extends BaseAdView {

    /**
     * The order of this array sets the slide order. Keys with no asset are skipped, so the
     * carousel holds zero to three images.
     */
    private static final AssetKey[] imageTypes = {
            AssetKey.IMAGE1, AssetKey.IMAGE2, AssetKey.IMAGE3,
    };

    /**
     * Index in imageViews of the image on screen; it stays -1 when no image asset exists.
     */
    protected int currentIndex = -1;
    /**
     * Time of the last tick in ms. -1 means the next tick only records the time and does not
     * advance.
     */
    protected long lastTickTime = -1;
    /**
     * Milliseconds counted since the last switch. It is set negative after a switch so that the
     * fade time is not counted as display time.
     */
    protected long elapsedTime = 0;

    /**
     * Defaults in ms, replaced by DISPLAY_TIME and TRANSITION_TIME from the ad model when those
     * are present.
     */
    protected long displayTime = 3000;
    protected long transitionTime = 500;

    protected View placeholderView = null;
    protected ArrayList<View> imageViews = null;

    private SwipeDismissListener touchHandler = null;
    View overlayView = null;

    /**
     * Layout size captured on entering fullscreen. Both stay 0 until then, which makes resize
     * return without doing anything.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;

    public ImageCarouselLayout(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        super(context, adModel, adData, callback);

        if (this.adModel.has(AdConfigKey.TRANSITION_TIME)) {
            this.transitionTime = (long)this.adModel.getValue(AdConfigKey.TRANSITION_TIME);
        }

        if (this.adModel.has(AdConfigKey.DISPLAY_TIME)) {
            this.displayTime = (long)this.adModel.getValue(AdConfigKey.DISPLAY_TIME);
        }
    }

    @Override
    public final void attachLayout(final RelativeLayout layout) {
        super.attachLayout(layout);

        this.parentLayout = layout;

        // view size
        int viewWidth = -1;
        int viewHeight = -1;
        // A size is computed only when the layout has a positive width and a negative (match or
        // wrap) height, and the height keeps the IMAGE1 aspect ratio. For example, a 600x300 image
        // in a 1080 px layout gives (int)(300 * 1.8) = 540. Otherwise both stay -1, which is
        // MATCH_PARENT.
        if ((layout.getLayoutParams() != null &&
             layout.getLayoutParams().width > 0) &&
            layout.getLayoutParams().height < 0) {

            ImageAsset imageAsset = (ImageAsset)this.adModel.getAsset(AssetKey.IMAGE1);
            if (imageAsset != null) {
                int w = imageAsset.width;
                int h = imageAsset.height;
                int paramWidth = layout.getLayoutParams().width;

                viewWidth = paramWidth;
                viewHeight = (int)(h * ((float)paramWidth / w));
            }
        }

        // One params object is shared by every image view and by the overlay, so they all get the
        // same size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);

        // reg touch handler
        int clickRange = this.sizeHelper.getSize(DimenSpec.CLICK_RANGE);
        // Pressing shows the overlay, releasing or cancelling hides it again, and a click is
        // passed on to the card layout's own click handling.
        this.touchHandler = new SwipeDismissListener(clickRange, new TouchCallback() {
            @Override
            public final void onPress() {
                ViewUtils.setVisibility(View.VISIBLE, overlayView);
            }

            @Override
            public final void onClick(View v) {
                layout.performClick();
            }

            @Override
            public final void onRelease() {
                ViewUtils.setVisibility(View.GONE, overlayView);
            }

            @Override
            public final void onCancel() {
                ViewUtils.setVisibility(View.GONE, overlayView);
            }
        });

        // image container
        this.imageViews = new ArrayList<>();

        // image views
        {
            for (AssetKey imageType : ImageCarouselLayout.imageTypes) {
                if (this.adModel.hasAsset(imageType)) {
                    ImageView imageView = new ImageView(this.context);
                    // FIT_START keeps the image's aspect ratio and aligns it to the top-left. Each
                    // image starts transparent and invisible, so only the one chosen below is
                    // shown.
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    imageView.setLayoutParams(params);
                    // Every image view gets id 10001, the same id that is passed to the ad icon
                    // and sponsor icon helpers below.
                    imageView.setId(10001);
                    AnimationUtil.setAlpha(imageView, 0);
                    imageView.setVisibility(View.INVISIBLE);

                    this.loadImage(imageType, imageView);

                    // Every image sends its touches to the shared handler, so a press anywhere on
                    // a slide drives the overlay.
                    imageView.setOnTouchListener(this.touchHandler);

                    this.imageViews.add(imageView);
                    layout.addView(imageView);
                }
            }
        }

        // A touchEffect of -1 means no press overlay; any other value becomes the overlay's
        // background color.
        if (this.touchEffect != -1) {
            this.overlayView = new View(this.context);
            this.overlayView.setLayoutParams(params);
            this.overlayView.setBackgroundColor(this.touchEffect);
            this.overlayView.setVisibility(View.GONE);
            layout.addView(this.overlayView);
        }

        if (this.hideAdIcon == false) {
            this.skipButton = createAdIconView(false, 10001);
            if (this.skipButton != null) {
                layout.addView(this.skipButton);
            }
        }

        if (this.hideSponsorIcon == false) {
            this.sponsorIconView = createSponsorIconView(
                    this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_W)
                    , this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_H)
                    , this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_MG)
                    , false, 10001, false);

            if (this.sponsorIconView != null) {
                layout.addView(this.sponsorIconView);
            }
        }

        // init touch
        layout.setOnTouchListener(this.touchHandler);

        // init timer
        this.lastTickTime = -1;
        // lastTickTime was reset above, so the first tick only sets the clock. The first image, if
        // there is one, becomes fully visible at once, with no fade.
        if (this.imageViews.size() > 0) {
            this.currentIndex = 0;
            View view = this.imageViews.get(this.currentIndex);
            view.setVisibility(View.VISIBLE);
            AnimationUtil.setAlpha(view, 1);
        }

        // viewWidth is -1 when no size was computed above. That gives a negative ratio in
        // updateSponsorIcon, which hides the sponsor icon.
        this.updateSponsorIcon(viewWidth);
    }

    @Override
    public final void release() {
        super.release();

        if (this.touchHandler != null) {
            // Clears the handler's listener field and then drops the handler. The null check makes
            // a second release do nothing here.
            this.touchHandler.listener = null;
            this.touchHandler = null;
        }
    }

    protected final boolean advanceCarousel(long time) {
        // The first call after a reset only records the time. Later calls add the gap to
        // elapsedTime. Once that exceeds displayTime, the current image fades out and the next one
        // fades in over transitionTime. The index wraps modulo the image count, so with 3 images,
        // index 2 goes to 0.
        if (this.lastTickTime == -1) {
            this.lastTickTime = time;
        }
        else {
            this.elapsedTime += time - this.lastTickTime;
            this.lastTickTime = time;

            if (this.elapsedTime > this.displayTime && this.imageViews.size() > 0) {
                final int currentIndex = this.currentIndex;

                this.currentIndex = (this.currentIndex + 1) % this.imageViews.size();

                final int nextIndex = this.currentIndex;
                final View view = this.imageViews.get(currentIndex);
                final View view2 = this.imageViews.get(nextIndex);

                ViewAnimator.animate(view)
                            .alpha(0)
                            .setDuration(this.transitionTime)
                            .setListener(new AnimatorListener() {

                    @Override
                    public final void onAnimationCancel(Animator2 animator) {
                    }

                    @Override
                    public final void onAnimationEnd(Animator2 animator) {
                        // The faded-out image is hidden only once its fade has ended.
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public final void onAnimationRepeat(Animator2 animator) {
                    }

                    @Override
                    public final void onAnimationStart(Animator2 animator) {
                    }
                })
                .start();

                ViewAnimator.animate(view2)
                            .alpha(1)
                            .setDuration(this.transitionTime)
                            .setListener(new AnimatorListener() {

                    @Override
                    public final void onAnimationCancel(Animator2 animator) {
                    }

                    @Override
                    public final void onAnimationEnd(Animator2 animator) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animator2 animator) {
                    }

                    @Override
                    public final void onAnimationStart(Animator2 animator) {
                        // The next image becomes visible when its fade-in starts, from the alpha 0
                        // it was left at.
                        view2.setVisibility(View.VISIBLE);
                    }
                })
                .start();

                // Starting from -transitionTime means the next switch needs the fade plus a full
                // display time. With 3000, 500 and 100 ms ticks, the elapsed time goes -500, -400
                // and so on, and first exceeds 3000 at 3100, which is 3600 ms after the switch.
                this.elapsedTime = -this.transitionTime;
            }
        }
        // Always returns true, whether or not a switch happened.
        return true;
    }

    Runnable tickRunnable = new Runnable() {

        @Override
        public final void run() {
            // The runnable posts itself again every 100 ms for as long as mainHandler is set.
            // showAd and hideAd remove pending posts.
            advanceCarousel(System.currentTimeMillis());

            if (mainHandler != null) {
                mainHandler.postDelayed(tickRunnable, 100);
            }
        }
    };

    @Override
    public final boolean showAd() {
        boolean result = super.showAd();
        if (result == false) {
            return false;
        }

        // Resetting the clock means the call below only sets lastTickTime, so the current image
        // stays for a full displayTime after the ad is shown.
        this.lastTickTime = -1;
        this.elapsedTime = 0;
        this.advanceCarousel(System.currentTimeMillis());

        if (this.mainHandler != null) {
            // Removing pending posts before posting keeps a repeated showAd from starting a second
            // chain of ticks.
            this.mainHandler.removeCallbacks(this.tickRunnable);
            this.mainHandler.postDelayed(this.tickRunnable, 100);
        }
        return true;
    }

    @Override
    public final boolean hideAd() {
        boolean result = super.hideAd();
        if (result == false) {
            return false;
        }

        if (this.mainHandler != null) {
            // Stopping the tick freezes the carousel; a later showAd resets the elapsed time and
            // starts it again.
            this.mainHandler.removeCallbacks(this.tickRunnable);
        }

        return true;
    }

    @Override
    public final int getLayoutWidth() {
        // The size is read from the first image's params, which all the images share. It is 0 when
        // there are no images, and it can be -1 when attachLayout computed no fixed size.
        if (this.imageViews != null &&
                this.imageViews.size() > 0 &&
                this.imageViews.get(0).getLayoutParams() != null) {
            return this.imageViews.get(0).getLayoutParams().width;
        }
        return 0;
    }

    @Override
    public final int getLayoutHeight() {
        if (this.imageViews != null &&
                this.imageViews.size() > 0 &&
                this.imageViews.get(0).getLayoutParams() != null) {
            return this.imageViews.get(0).getLayoutParams().height;
        }
        return 0;
    }

    @Override
    public final void resize(int layoutWidth) {
        // Returns early when there is no parent, when the parent has no params, when the width is
        // negative, and until onFullscreenChanged has stored a size.
        if (this.parentLayout == null) {
            return;
        }

        if (this.parentLayout.getLayoutParams() == null) {
            return;
        }

        if (layoutWidth < 0) {
            return;
        }

        if (this.savedWidth == 0 && this.savedHeight == 0) {
            return;
        }

        this.onIndexChanged(layoutWidth);

        // The parent params change only when the parent has a fixed width. A saved negative height
        // is rebuilt from the IMAGE1 aspect ratio. Otherwise the saved size is scaled: a saved
        // 800x400 resized to 400 gives a ratio of 0.5 and a height of 200.
        if (this.parentLayout.getLayoutParams().width >= 0) {
            float ratio = (float)layoutWidth / this.savedWidth;
            int layoutHeight;
            if (this.savedHeight < 0) {
                ImageAsset imageAsset = (ImageAsset)this.adModel.getAsset(AssetKey.IMAGE1);
                if (imageAsset != null) {
                    int w = imageAsset.width;
                    int h = imageAsset.height;
                    int paramWidth = layoutWidth;

                    float ratio2 = (float)paramWidth / w;
                    layoutHeight = (int)(h * ratio2);
                }
                else {
                    return;
                }
            }
            else {
                layoutHeight = (int)Math.floor(ratio * this.savedHeight);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.parentLayout.getLayoutParams();
            params.width = layoutWidth;
            params.height = layoutHeight;
        }

        // The sponsor icon and the overlays are updated even when the parent's width is not fixed.
        this.updateSponsorIcon(layoutWidth);
        this.layoutOverlays();
    }

    private void updateSponsorIcon(int layoutWidth) {
        // The sponsor icon is hidden when the layout is narrower than half the screen width. On a
        // 1080 px screen, a width of 500 gives about 0.46 and hides it, while 540 gives 0.5 and
        // shows it.
        float ratio = (float)layoutWidth / this.sizeHelper.getSize(DimenSpec.SCREEN_W);
        if (ratio < 0.5f) {
            if (this.sponsorIconView != null) {
                this.sponsorIconView.setVisibility(View.GONE);
            }
        }
        else {
            if (this.sponsorIconView != null) {
                this.sponsorIconView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onFullscreenChanged(boolean fullscreen) {
        // The size is saved only when entering fullscreen. Leaving fullscreen keeps the last saved
        // size, which resize then scales from.
        if (fullscreen == true) {
            this.savedWidth = this.parentLayout.getLayoutParams().width;
            this.savedHeight = this.parentLayout.getLayoutParams().height;
        }
    }
}
