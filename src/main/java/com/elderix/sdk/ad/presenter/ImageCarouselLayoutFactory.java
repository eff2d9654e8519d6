/*
 * Card factory whose create call builds a new ImageCarouselLayout from the given context, ad
 * model, ad data and callback, returning a fresh card each time.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;

import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.CardFactory;

public final class ImageCarouselLayoutFactory implements CardFactory {

    @Override
    public final BaseAdView create(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        return new ImageCarouselLayout(context, adModel, adData, callback);
    }

}
