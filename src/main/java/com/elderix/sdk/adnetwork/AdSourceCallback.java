package com.elderix.sdk.adnetwork;

/** Told once when an ad-source request has completed. */
public interface AdSourceCallback {
    void onComplete(boolean success);
}
