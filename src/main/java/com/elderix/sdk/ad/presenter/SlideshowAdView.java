/*
 * Shows up to three ad images in the same spot on a white background and cross-fades from one to
 * the next on a timer. markLayoutReady creates the background, one image view per image asset and
 * the icons. showAd starts a loop on mainHandler that calls updateSlide about every 100 ms, hideAd
 * stops it, and onLayoutChanged re-sizes the views and restarts it. updateSlide keeps its timing
 * in lastTickTime, elapsedTime and currentIndex.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.anim.animation.Animator2;
import com.elderix.anim.animation.AnimatorListener;
import com.elderix.anim.view.AnimationUtil;
import com.elderix.anim.view.ViewAnimator;
import com.elderix.sdk.card.ShadowCard;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.dimen.DimenSpec;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.config.AdConfigKey;

import java.util.ArrayList;

public class SlideshowAdView extends ShadowCard {

    /**
     * Fixed slide order; slots without an asset are skipped, so a list index need not match the
     * slot number.
     */
    private static final AssetKey[] imageSlots =
        { AssetKey.IMAGE1, AssetKey.IMAGE2, AssetKey.IMAGE3 };

    /**
     * Index into cardViews of the slide now shown; it stays -1 until at least one image view
     * exists.
     */
    protected int currentIndex = -1;
    /**
     * -1 marks that no tick has been seen yet, so the next updateSlide only records the time.
     */
    protected long lastTickTime = -1L;
    /**
     * Milliseconds counted toward the next switch; it is set negative after a switch so the fade
     * is not counted as display time.
     */
    protected long elapsedTime = 0L;
    /**
     * Default durations in milliseconds, compared against System.currentTimeMillis differences;
     * the constructor may replace both from the model.
     */
    protected long displayTime = 3000L;
    protected long transitionTime = 500L;
    protected View backgroundView = null;

    public SlideshowAdView(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        super(context, adModel, adData, callback);

        // overwrite the default transition time and display time if it's necessary
        if( this.adModel.has(AdConfigKey.TRANSITION_TIME) )
            this.transitionTime = (long) this.adModel.getValue(AdConfigKey.TRANSITION_TIME);

        if( this.adModel.has(AdConfigKey.DISPLAY_TIME) )
            this.displayTime = (long) this.adModel.getValue(AdConfigKey.DISPLAY_TIME);

        // Negative configured values are clamped to zero; with a display time of 0 the next switch
        // fires on the first tick after the previous fade's time has passed.
        if( this.transitionTime < 0 )
            this.transitionTime = 0;

        if( this.displayTime < 0 )
            this.displayTime = 0;
    }

    /**
     * Builds a fresh params object as wide as the card and as tall as IMAGE1 scaled to the card,
     * pinned top centre; the top margin adds shadow padding only when hasShadow is set.
     */
    protected RelativeLayout.LayoutParams buildLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                this.cardWidth,
                this.getScaledAssetHeight(AssetKey.IMAGE1) );

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = borderSize + (this.hasShadow? this.sizeHelper.getSize(DimenSpec.CARD_T_BTM_PD) : 0);

        return layoutParams;
    }

    @Override
    public final void markLayoutReady(int number) {
        super.markLayoutReady(number);

        final RelativeLayout parentLayout = this.parentLayout;
        // One params instance is shared by the background and every image view here, so all slides
        // occupy the same rectangle.
        final RelativeLayout.LayoutParams layoutParams = this.buildLayoutParams();

        // background; its id anchors the icons below
        this.backgroundView = new View(this.context);
        this.backgroundView.setLayoutParams(layoutParams);
        this.backgroundView.setBackgroundColor( Color.WHITE );
        this.backgroundView.setId(10001);
        parentLayout.addView(this.backgroundView);

        this.cardViews = new ArrayList<View>();

        for(AssetKey at : SlideshowAdView.imageSlots) {
            if( this.adModel.hasAsset(at) ) {
                ImageView imageView = new ImageView(this.context);

                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                imageView.setLayoutParams(layoutParams);
                imageView.setOnClickListener(this.clickListener);

                // Every slide starts transparent and hidden; only the first is revealed below, and
                // updateSlide fades the others in.
                AnimationUtil.setAlpha(imageView, 0.0f);
                imageView.setVisibility(View.INVISIBLE);

                this.loadImage(at, imageView);

                this.cardViews.add(imageView);
                parentLayout.addView(imageView);
            }
        }

        // prepare scheduler
        this.lastTickTime = -1L;

        // With no image assets currentIndex stays -1 and nothing is shown; updateSlide's size
        // check keeps the timer from indexing the empty list.
        if( this.cardViews.size() > 0 ) {
            this.currentIndex = 0;

            View view = this.cardViews.get(this.currentIndex);
            view.setVisibility(View.VISIBLE);

            AnimationUtil.setAlpha(view, 1.0f);
        }

        // ad icon
        if( !this.hideAdIcon ) {
            // The ad icon view is kept in the skipButton field and is added only when it is not
            // null.
            this.skipButton = this.createAdIconView(false, 10001);
            if( this.skipButton != null )
                parentLayout.addView(this.skipButton);
        }

        if( !this.hideSponsorIcon ) {
            this.sponsorIconView = this.createSponsorIconView(this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_W),
                                                              this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_H),
                                                              this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_MG),
                                                              false,
                                                              10001,
                                                              false);
            if( this.sponsorIconView != null )
                parentLayout.addView(this.sponsorIconView);
        }

        this.updateTopVisibility(this.cardWidth);
    }

    @Override
    protected RelativeLayout.LayoutParams createParentParams() {
        return this.buildLayoutParams();
    }

    @Override
    protected final void onLayoutChanged(int number) {
        // Removing the pending tick before reposting it keeps a single tick loop running.
        if( this.mainHandler != null )
            this.mainHandler.removeCallbacks(this.tickRunnable);

        this.backgroundView.setLayoutParams(this.buildLayoutParams());

        // Running animations are cleared and each view gets its own params built from the current
        // card size.
        for(View view : this.cardViews) {
            view.clearAnimation();
            ((ImageView) view).setLayoutParams(this.buildLayoutParams());
        }

        this.updateSlide(System.currentTimeMillis());
        if( this.mainHandler != null )
            this.mainHandler.postDelayed(this.tickRunnable, 100);

        this.updateTopVisibility(number);
        this.layoutOverlays();
    }

    @Override
    public final int getDefaultHeight2() {
        int height = 0;

        // Height uses IMAGE1 only: assetHeight times cardWidth over assetWidth, truncated; a
        // 640x400 asset on a 320-wide card gives scale 0.5 and height 200, also stored in
        // footerHeight.
        ImageAsset asset = (ImageAsset) this.adModel.getAsset(AssetKey.IMAGE1);

        int assetWidth = asset.width;
        int assetHeight = asset.height;

        // When the width is 0, the height stays 0 and footerHeight is left unchanged.
        if( assetWidth != 0 ) {
            float scaleFactor = (float) this.cardWidth / ((float) assetWidth);
            height = (int) (assetHeight * scaleFactor);

            this.footerHeight = height;
        }

        return height;
    }

    final protected boolean updateSlide(final long time) {
        // The first call after a reset only stamps the time, so no earlier gap counts toward
        // display time.
        if( this.lastTickTime == -1L ) {
            this.lastTickTime = time;

            return true;
        }

        this.elapsedTime += (time - this.lastTickTime);
        this.lastTickTime = time;

        // With displayTime 3000 and transitionTime 500: once elapsedTime passes 3000 the index
        // wraps by modulo (2 of 3 goes to 0) and elapsedTime becomes -500, so the next switch
        // comes about 3500 ms later.
        if( this.elapsedTime > this.displayTime && this.cardViews.size() > 0 ) {
            // switch to the next image
            final int previousIndex = this.currentIndex;
            this.currentIndex = (this.currentIndex + 1) % this.cardViews.size();
            final int index = this.currentIndex;

            final View previousView = this.cardViews.get(previousIndex);
            final View view = this.cardViews.get(index);

            // fade out the previous view and fade in the next one
            ViewAnimator
                .animate(previousView)
                .alpha(0.0f)
                .setDuration(this.transitionTime)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationRepeat(Animator2 animator) {}

                    @Override
                    public final void onAnimationCancel(Animator2 animator) {}

                    @Override
                    public final void onAnimationEnd(Animator2 animator) {
                        // The old slide is hidden only after its fade-out ends, so both slides
                        // overlap during the fade.
                        previousView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public final void onAnimationStart(Animator2 animator) {}
                })
                .start();

            ViewAnimator
                .animate(view)
                .alpha(1.0f)
                .setDuration(this.transitionTime)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationRepeat(Animator2 animator) {}

                    @Override
                    public final void onAnimationCancel(Animator2 animator) {}

                    @Override
                    public final void onAnimationEnd(Animator2 animator) {}

                    @Override
                    public final void onAnimationStart(Animator2 animator) {
                        view.setVisibility(View.VISIBLE);
                    }
                })
                .start();

            this.elapsedTime = -this.transitionTime;
        }

        return true;
    }

    @Override
    public final boolean showAd() {
        // Nothing is reset or scheduled when the superclass refuses to show the ad.
        if( !super.showAd() ) return false;

        // Resetting both counters makes the updateSlide call below only stamp the time, so each
        // showing gives the current slide a full display period.
        this.lastTickTime = -1L;
        this.elapsedTime = 0L;

        this.updateSlide( System.currentTimeMillis() );

        if( this.mainHandler != null ) {
            this.mainHandler.removeCallbacks(this.tickRunnable);
            this.mainHandler.postDelayed(this.tickRunnable, 100L);
        }

        return true;
    }

    @Override
    public final boolean hideAd() {
        if( !super.hideAd() ) return false;

        if( this.mainHandler != null )
            this.mainHandler.removeCallbacks(this.tickRunnable);

        return true;
    }

    /**
     * Each run advances the slides and reposts itself after 100 ms; if updateSlide throws, the
     * exception is dropped and the repost is skipped, so the loop stops until showAd or
     * onLayoutChanged posts it again.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                updateSlide( System.currentTimeMillis() );

                if( mainHandler != null )
                    mainHandler.postDelayed(tickRunnable, 100L);
            } catch(Exception e) {
                // ignore exception
            }
        }
    };
}
