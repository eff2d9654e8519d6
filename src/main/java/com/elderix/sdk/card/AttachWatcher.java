/*
 * Counts how many times the ad view is attached to a window in slotIndex, so the SDK is told the
 * ad is attached, and the view is told of a fullscreen change, only on the first attach and the
 * last detach.
 */
package com.elderix.sdk.card;

import android.view.View;

import com.elderix.sdk.ads.AdSdk;

final class AttachWatcher implements View.OnAttachStateChangeListener
{
    final BaseAdView adView;
    
    AttachWatcher(final BaseAdView adView) {
        this.adView = adView;
    }
    
    @Override
    public final void onViewDetachedFromWindow(final View v) {
        BaseAdView adView = this.adView;
        // Decrementing before the check lets the last detach reach zero: attached twice gives 2,
        // the first detach leaves 1 and does nothing, and the second reaches 0 and notifies.
        --adView.slotIndex;
        if (this.adView.slotIndex == 0) {
            AdSdk.getInstance(this.adView.context).setAdAttached(false, this.adView.adModel);
            this.adView.onFullscreenChanged(false);
        }
    }
    
    @Override
    public final void onViewAttachedToWindow(final View v) {
        if (this.adView.slotIndex == 0) {
            AdSdk.getInstance(this.adView.context).setAdAttached(true, this.adView.adModel);
            this.adView.onFullscreenChanged(true);
        }
        // Incrementing after the check makes only an attach starting from zero notify, so a second
        // attach does not repeat the notice.
        this.adView.slotIndex = this.adView.slotIndex + 1;
    }
}
