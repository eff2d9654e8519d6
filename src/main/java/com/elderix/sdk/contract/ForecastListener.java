package com.elderix.sdk.contract;

import com.elderix.sdk.model.AdData;

/**
 * Told whether a prefetched ad is a forecast (for later) or servable now.
 */
public interface ForecastListener {
    void onForecast(AdData profile, boolean forecast);
}
