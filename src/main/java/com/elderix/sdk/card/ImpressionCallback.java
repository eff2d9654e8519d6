package com.elderix.sdk.card;

import com.elderix.sdk.moat.StringCallback;

/**
 * Routes the impression (onError) to dispatchError and the viewable impression (onLog) to the ad
 * view's callback. The latter is dropped when the callback is null.
 */
final class ImpressionCallback implements StringCallback
{
    final BaseAdView adView;
    
    ImpressionCallback(final BaseAdView adView) {
        this.adView = adView;
    }
    
    @Override
    public final void onError(final String error) {
        this.adView.dispatchError(error);
    }
    
    @Override
    public final void onLog(final String log) {
        if (this.adView.callback != null) {
            this.adView.callback.onLog(log);
        }
    }
}
