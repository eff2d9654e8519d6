package com.elderix.sdk.ui.ad.card.presenter;

import android.content.Context;

import com.elderix.sdk.ad.presenter.SlideshowAdView;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.CardFactory;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;

/**
 * Builds the animation card (CARD_ANIMATION_GENERAL): a SlideshowAdView cross-fading the ad's images. Each call returns a new card.
 */
public final class AnimationCardFactory implements CardFactory {

    @Override
    public final BaseAdView create(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        return new SlideshowAdView(context, adModel, adData, callback);
    }
}
