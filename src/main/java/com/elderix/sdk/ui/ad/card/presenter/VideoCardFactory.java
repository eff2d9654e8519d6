package com.elderix.sdk.ui.ad.card.presenter;

import android.content.Context;

import com.elderix.sdk.ad.presenter.AudioToggleVideoLayout;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.CardFactory;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;

/**
 * Builds the video card (CARD_VIDEO_GENERAL) as an AudioToggleVideoLayout, as VideoLayoutFactory does for VAST. Each call returns a new card.
 */
public final class VideoCardFactory implements CardFactory {

    @Override
    public final BaseAdView create(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        return new AudioToggleVideoLayout(context, adModel, adData, callback);
    }
}
