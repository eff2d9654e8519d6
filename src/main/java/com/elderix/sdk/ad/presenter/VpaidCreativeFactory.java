package com.elderix.sdk.ad.presenter;

import android.content.Context;

import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.CardFactory;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;

/**
 * Plugs VpaidCreative into code that builds cards through CardFactory, so each create call returns
 * a new view built from the four arguments, passed through unchanged.
 */
public final class VpaidCreativeFactory implements CardFactory {
   @Override
   public final BaseAdView create(Context context, AdData2 adModel, AdData adEventQueue, CardCallback controller) {
      return new VpaidCreative(context, adModel, adEventQueue, controller);
   }
}
