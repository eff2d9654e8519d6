package com.elderix.sdk.ads;

import com.elderix.sdk.contract.EventListener;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.net.Logger;

/**
 * Result of a preload request: the ad stays prefetched for the placement; failures are logged.
 */
final class PreloadCallback implements EventListener {
    private final AdManager manager;

    PreloadCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdEvent(String key, AdData ad) {
        Logger.debug("Preloaded %s: %s", key, ad);
    }

    @Override
    public void onEvent(Object param, int code) {
        Logger.debug("Preload failed with code %d", code);
    }
}
