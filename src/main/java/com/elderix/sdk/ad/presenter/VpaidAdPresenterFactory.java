package com.elderix.sdk.ad.presenter;

import android.content.Context;

import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.CardFactory;

/**
 * Factory that gives the card system a VpaidAdPresenter, passing the context, both ad data objects
 * and the callback through unchanged.
 */
public final class VpaidAdPresenterFactory implements CardFactory
{
	@Override
	public final BaseAdView create(Context context, AdData2 adModel, AdData adData, CardCallback callback)
	{
		return new VpaidAdPresenter(context, adModel, adData, callback);
	}
}
