package com.elderix.sdk.ads;

import com.elderix.sdk.contract.EventListener;
import com.elderix.sdk.model.AdData;

/**
 * Result of an immediate ad request: the served ad becomes the manager's lastServed, a failure
 * clears it and leaves its code in the request's RetryConfig, which AdLoader reports.
 */
final class RequestCallback implements EventListener {
    private final AdManager manager;
    private final RetryConfig retry;

    RequestCallback(AdManager manager, RetryConfig retry) {
        this.manager = manager;
        this.retry = retry;
    }

    @Override
    public void onAdEvent(String key, AdData ad) {
        this.manager.lastServed = ad;
    }

    @Override
    public void onEvent(Object param, int code) {
        this.manager.lastServed = null;
        this.retry.maxRetries = code;
    }
}
