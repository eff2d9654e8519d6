/*
 * Lays out the poster card on top of CardVideoView's base layout and sizes the card to the video
 * asset's height, scaled for the card.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.CardVideoView;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.net.ViewUtils;

/**
 * Video poster card (CARD_VIDEO_POSTER): the card video with its own audio wave button and
 * countdown, at the video's height for the card's width.
 */
public final class PlainLayout extends CardVideoView {

    public PlainLayout(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        super(context, adModel, adData, callback);
    }

    @Override
    protected void onLayoutReady(RelativeLayout layout) {
        super.onLayoutReady(layout);
        // The wave view is optional; when present it is placed inside the video container.
        if (this.audioWaveView != null) {
            this.videoContainer.addView(this.audioWaveView);
        }
        this.attachCountdown();
        ViewUtils.attachViews(layout, this.videoContainer, this.coverView, this.coverOverlay, this.watchAgainButton);
        this.addShadows((ViewGroup) layout);
        // The top part's visibility is recomputed for the current cardWidth only after all views
        // are attached.
        this.updateTopVisibility(this.cardWidth);
    }

    @Override
    public int getDefaultHeight2() {
        // Side effect: footerHeight is set to the scaled video height, so code that reads
        // footerHeight sees it after this call.
        this.footerHeight = this.getScaledAssetHeight(AssetKey.VIDEO);
        return this.footerHeight;
    }
}
