package com.elderix.sdk.ad.presenter;

import android.content.Context;

import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.SplashOverlayView;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;

/**
 * Portrait splash video (SPLASH2_VIDEO_GENERAL_P): the splash end card as it is, with its
 * top-right countdown and skip button.
 */
public final class PreviewCreative extends SplashOverlayView {

    public PreviewCreative(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        super(context, adModel, adData, callback);
    }
}
