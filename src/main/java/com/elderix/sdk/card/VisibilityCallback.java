/*
 * Keeps the playback scheduler's set of ads in step with the view's visibility and attachment.
 */
package com.elderix.sdk.card;

import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.view.VisibilityListener;

/**
 * Relays visibility to the SDK's playback scheduler (visible: addAd, hidden: removeAd). Nothing
 * is sent while the view is released, as during resize.
 */
final class VisibilityCallback implements VisibilityListener
{
    final BaseAdView adView;
    
    VisibilityCallback(final BaseAdView adView) {
        this.adView = adView;
    }
    
    @Override
    public final void onVisibilityChanged(final int visibility) {
        if (!this.adView.released && this.adView.context != null && AdSdk.getInstance(this.adView.context).playbackScheduler != null) {
            // 0 is View.VISIBLE, so INVISIBLE and GONE both take the removeAd branch.
            if (visibility == 0) {
                AdSdk.getInstance(this.adView.context).playbackScheduler.addAd(this.adView);
            }
            else {
                AdSdk.getInstance(this.adView.context).playbackScheduler.removeAd(this.adView);
            }
        }
    }
    
    @Override
    public final void onDetached() {
        if (!this.adView.released && this.adView.context != null && AdSdk.getInstance(this.adView.context).playbackScheduler != null) {
            // Resetting shown on detach lets the view count as not shown while it is off the
            // window.
            this.adView.shown = false;
            AdSdk.getInstance(this.adView.context).playbackScheduler.removeAd(this.adView);
        }
    }
    
    @Override
    public final void onAttached() {
        // Unlike the other two callbacks, this one does not check released, so it re-adds the view
        // even while it is released.
        if (this.adView.context != null && AdSdk.getInstance(this.adView.context).playbackScheduler != null) {
            AdSdk.getInstance(this.adView.context).playbackScheduler.addAd(this.adView);
        }
    }
}
