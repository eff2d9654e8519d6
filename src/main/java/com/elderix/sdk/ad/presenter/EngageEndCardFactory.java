/*
 * Implements CardFactory by building an EngageEndCard from the given context, video model, ad
 * model and callback.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.CardFactory;

public final class EngageEndCardFactory implements CardFactory {

    public EngageEndCardFactory() {
    }

    @Override
    public final BaseAdView create(Context context,
    						AdData2 videoModel,
    						AdData adModel,
							CardCallback callback) {
        return new EngageEndCard(context, videoModel, adModel, callback);
    }

}
