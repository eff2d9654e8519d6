/*
 * Builds a BaseAdView card from a context, two ad data models and a CardCallback.
 */
package com.elderix.sdk.card;

import android.content.Context;

import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;

public interface CardFactory
{
    BaseAdView create(final Context p0, final AdData2 p1, final AdData p2, final CardCallback p3);
}
