/*
 * Builds the card view for this presenter: each call returns a new SkipAdView made from the given
 * context, models and callback.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;

import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.CardFactory;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;

public final class SlideshowAdFactory implements CardFactory {
    @Override
    public final BaseAdView create(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        return new SkipAdView(context, adModel, adData, callback);
    }
}
