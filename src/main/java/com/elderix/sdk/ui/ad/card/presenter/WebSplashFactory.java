package com.elderix.sdk.ui.ad.card.presenter;

import android.content.Context;

import com.elderix.sdk.card.WebOverlayView;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.CardFactory;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;

/**
 * Builds the HTML splash (SPLASH2_WEBVIEW) as a WebOverlayView. Each call returns a new card.
 */
public final class WebSplashFactory implements CardFactory {

    @Override
    public final BaseAdView create(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        return new WebOverlayView(context, adModel, adData, callback);
    }
}
