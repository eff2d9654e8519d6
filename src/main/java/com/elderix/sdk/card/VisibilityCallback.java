package com.elderix.sdk.card;

import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.view.VisibilityListener;

/**
 * Relays visibility to the SDK-wide ad listener. Nothing is sent while the view is released, as
 * during onStateChanged.
 */
final class VisibilityCallback implements VisibilityListener
{
    final BaseAdView adView;
    
    VisibilityCallback(final BaseAdView adView) {
        this.adView = adView;
    }
    
    @Override
    public final void onVisibilityChanged(final int visibility) {
        if (!this.adView.released && this.adView.context != null && AdSdk.getInstance(this.adView.context).adListener != null) {
            // 0 is View.VISIBLE. Every other value is reported as hide.
            if (visibility == 0) {
                AdSdk.getInstance(this.adView.context).adListener.show(this.adView);
            }
            else {
                AdSdk.getInstance(this.adView.context).adListener.hide(this.adView);
            }
        }
    }
    
    @Override
    public final void onDetached() {
        if (!this.adView.released && this.adView.context != null && AdSdk.getInstance(this.adView.context).adListener != null) {
            this.adView.shown = false;
            AdSdk.getInstance(this.adView.context).adListener.hide(this.adView);
        }
    }
    
    @Override
    public final void onAttached() {
        // Unlike the other two events, attach reports show even while the view is released.
        if (this.adView.context != null && AdSdk.getInstance(this.adView.context).adListener != null) {
            AdSdk.getInstance(this.adView.context).adListener.show(this.adView);
        }
    }
}
