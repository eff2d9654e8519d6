package com.elderix.sdk.ad.presenter;

import android.content.Context;

import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.ReplayOverlayView;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;

/**
 * Portrait VAST splash video (SPLASH2_VIDEO_VAST_P): the replay end card, whose centre button
 * pauses and resumes the video, with its skip button.
 */
public final class InteractiveCreative extends ReplayOverlayView {

    public InteractiveCreative(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        super(context, adModel, adData, callback);
    }
}
