/*
 * A click anywhere on the ad view ends the ad by calling dispatchComplete.
 */
package com.elderix.sdk.card;

import android.view.View;

final class ClickHandler implements View.OnClickListener
{
    final BaseAdView adView;
    
    ClickHandler(final BaseAdView adView) {
        this.adView = adView;
    }
    
    @Override
    public final void onClick(final View v) {
        this.adView.dispatchComplete();
    }
}
