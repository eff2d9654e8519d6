/*
 * Callback contract that receives one AdData result together with its ProfileEvent.
 */
package com.elderix.sdk.contract;

import com.elderix.sdk.ads.ProfileEvent;
import com.elderix.sdk.model.AdData;

public interface AdCallback {
    void onResult(AdData flightData, ProfileEvent event);
}
