/*
 * Builds a video ad card on top of CardVideoView. After the base layout step it puts a square
 * speaker icon in the top-left corner of the video container, adds an optional countdown and a
 * cover image, and then attaches them to the card layout. The icon's drawable is replaced on
 * auto-start and again when the card becomes visible. The card height comes from the aspect ratio
 * of the VIDEO asset. hasAudio decides whether the countdown is moved and the extra tag is added,
 * and VpaidVideoLayout overrides it.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.dimen.DimenSpec;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.view.ScalableImageView;
import com.elderix.sdk.view.SnapshotTextureView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.CardVideoView;
import com.elderix.sdk.card.DisplayMode;
import com.elderix.sdk.interact.CountdownView;
import com.elderix.sdk.view.tutorial.CarouselLayout;

public class AudioToggleVideoLayout extends CardVideoView {

    public AudioToggleVideoLayout(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        super(context, adModel, adData, callback);
    }

    @Override
    protected void onLayoutReady(RelativeLayout layout) {
        // The base layout runs first because the steps below add views to videoContainer and
        // attach coverOverlay and watchAgainButton, and this method creates none of them.
        super.onLayoutReady(layout);

        // The icon is a square with a side of CARD_VIDEO_HORN_SIZE, pinned to the container's
        // top-left corner.
        int pad = this.sizeHelper.getSize(DimenSpec.CARD_VIDEO_HORN_SIZE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pad, pad);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.infoView = new ScalableImageView(this.context, pad, pad, DisplayMode.NORMAL);
        this.infoView.setLayoutParams(params);

        // The first drawable follows the unmuted flag: true picks stream_audio_off.png and false
        // picks stream_audio_on.png. onAutoStart and onVisible overwrite it later.
        this.infoView.setBackgroundDrawable(this.resourceLoader.loadDrawable(this.unmuted ? "stream_audio_off.png" : "stream_audio_on.png"));

        this.infoView.setOnClickListener(this.clickListener3);

        this.videoContainer.addView(this.infoView);

        // countdown view
        this.countdownView = this.createCountdownView();
        // The countdown may be null; only a non-null one is added to the container and queued in
        // pendingActions.
        if (this.countdownView != null) {
            this.videoContainer.addView(this.countdownView);
            this.pendingActions.add(this.countdownView);
        }

        if (this.hasAudio()) {
            this.addWifiTag();
        }

        this.coverView = this.createCoverView();

        // Add views to layout
        {
            // The container, cover, overlay and replay button are attached to the card layout in
            // this order.
            ViewUtils.attachViews(layout, new View[]{
                    this.videoContainer,
                    this.coverView,
                    this.coverOverlay,
                    this.watchAgainButton,
            });
        }

        this.addShadows((ViewGroup)layout);

        // Top visibility is judged against the full card width once all views are in place.
        this.updateTopVisibility(this.cardWidth);
    }

    @Override
    protected final ImageView createCoverView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, this.getScaledAssetHeight(AssetKey.VIDEO));
        // ALIGN_TOP with 10001 lines the cover's top up with the sibling that has id 10001 in the
        // same RelativeLayout. The width is the card width, and the height comes from
        // getScaledAssetHeight for the VIDEO asset.
        params.addRule(RelativeLayout.ALIGN_TOP, 10001);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        ImageView coverView = new ImageView(this.context);
        // The background is opaque white, and FIT_XY stretches the COVER image over the whole box
        // without keeping its aspect ratio.
        coverView.setBackgroundColor(0xFFFFFFFF);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        coverView.setLayoutParams(params);

        this.loadImage(AssetKey.COVER, coverView);

        return coverView;
    }

    @Override
    protected final RelativeLayout createTextureLayout(SnapshotTextureView trigger) {
        RelativeLayout layout = super.createTextureLayout(trigger);

        // Id 200 is looked up inside the layout the base class built. If a child has that id, it
        // gets clickListener; otherwise the layout is returned unchanged.
        View trigger2 = layout.findViewById(200);
        if (trigger2 != null) {
            trigger2.setOnClickListener(this.clickListener);
        }

        return layout;
    }

    @Override
    protected final CountdownView createCountdownView() {
        CountdownView countdownView = super.createCountdownView();

        // With audio, the countdown becomes left-aligned text in a fixed-size box in the top-left
        // corner (the corner the speaker icon uses), shifted right by the speaker left margin.
        // Without audio, the base params are kept.
        if (this.hasAudio()) {
            countdownView.setAlign(Paint.Align.LEFT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.sizeHelper.getSize(DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_WIDTH), this.sizeHelper.getSize(DimenSpec.NATIVE_VIDEO_SPEAKER_COUNDOWN_HEIGHT));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            params.leftMargin = this.sizeHelper.getSize(DimenSpec.NATIVE_VIDEO_SPEAKER_COUNDOWN_LEFT_MARGIN);

            countdownView.setLayoutParams(params);
        }
        return countdownView;
    }

    @Override
    protected final CarouselLayout createAudioWaveView() {
        // Returning null means this card gets no audio wave view.
        return null;
    }

    @Override
    public final void onAutoStart() {
        super.onAutoStart();
        // infoView is null until onLayoutReady creates it, so this check covers calls that arrive
        // earlier.
        if (this.infoView != null) {
            this.infoView.setBackgroundDrawable(this.resourceLoader.loadDrawable("stream_audio_on.png"));
        }
    }

    @Override
    public final void onVisible() {
        super.onVisible();
        if (this.infoView != null) {
            this.infoView.setBackgroundDrawable(this.resourceLoader.loadDrawable("stream_audio_off.png"));
        }
    }

    /**
     * Height is the video height scaled to card width, and it is also stored in footerHeight. For
     * example, a 1280x720 video on a 1080 px card gives 1080 / 1280 * 720 = 607.5, which is
     * truncated to 607. It returns 0 when the width is 0.
     */
    @Override
    public final int getDefaultHeight2() {
        // When the width is 0, footerHeight keeps its previous value and is not reset.
        VideoAsset videoAsset = (VideoAsset)this.adModel.getAsset(AssetKey.VIDEO);
        int width = videoAsset.width;
        int height = videoAsset.height;
        int result;
        if (width == 0) {
            result = 0;
        }
        else {
            this.footerHeight = (int)((float)this.cardWidth / width * height);
            result = this.footerHeight;
        }
        return result;
    }

    @Override
    public void release() {
        // The base release runs while holding this object's monitor, so it can't overlap other
        // code that synchronizes on the same instance.
        synchronized (this) {
            super.release();
        }
    }

    @Override
    protected void onLayoutChanged(int layoutWidth) {
        super.onLayoutChanged(layoutWidth);

        // After the base handles the new width, the container, the video view (when it exists) and
        // the cover get newly built params. coverView must already exist here, so onLayoutReady
        // has to have run first.
        this.videoContainer.setLayoutParams(this.createVideoLayoutParams());
        if (this.videoView != null) {
            this.videoView.setLayoutParams(this.createCenteredParams());
        }
        this.coverView.setLayoutParams(this.createCoverParams());
    }
}
