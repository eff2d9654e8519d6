package com.elderix.sdk.card;

import com.elderix.sdk.moat.StringCallback;

/**
 * Routes errors to dispatchError and logs to the ad view's callback. Logs are dropped when the
 * callback is null.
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
