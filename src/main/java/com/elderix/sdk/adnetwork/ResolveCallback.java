package com.elderix.sdk.adnetwork;

/** Told whether the unit it waits on came back with an ad profile. */
public interface ResolveCallback {
    void onSuccess();

    void onFailure();

    AdMetrics getUnit();
}
