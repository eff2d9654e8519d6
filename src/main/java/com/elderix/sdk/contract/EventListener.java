/*
 * Listener contract receiving per-placement ad events and generic events tagged with an integer
 * type.
 */
package com.elderix.sdk.contract;

import com.elderix.sdk.model.AdData;

public interface EventListener {
    void onAdEvent(String placementId, AdData flightData);
    void onEvent(Object param, int eventType);
}
