package com.elderix.sdk.moat;

/**
 * Told of an ad view's impressions, with the view's label: onError at the impression (it goes to
 * BaseAdView.dispatchError), onLog at the viewable impression.
 */
public interface StringCallback {

    void onError(String error);

    void onLog(String log);
}
