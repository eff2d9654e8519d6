package com.elderix.sdk.ads;

import com.elderix.sdk.contract.EventListener;
import com.elderix.sdk.model.AdData;

/**
 * Result of a delayed ad request for a playback listener: a served ad first has its images
 * downloaded (ImageRequestTask), then the listener gets it; any failure code goes to onFailed.
 */
final class PlaybackRequestCallback implements EventListener, PlaybackCallback {
    private final AdManager manager;
    private final PlaybackListener listener;

    PlaybackRequestCallback(AdManager manager, PlaybackListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onAdEvent(String key, AdData ad) {
        new ImageRequestTask(this.manager, key, ad, this, null);
    }

    @Override
    public void onEvent(Object param, int code) {
        this.listener.onFailed(code);
    }

    @Override
    public void onAssetsReady(String key, AdData ad) {
        this.listener.onReady(ad);
    }

    @Override
    public void onAssetsReady(AdData ad) {
        // An image of the ad could not be downloaded.
        this.listener.onFailed(10);
    }
}
