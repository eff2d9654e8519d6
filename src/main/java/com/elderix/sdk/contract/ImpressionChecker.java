/*
 * Contract that compares an ad with a latest tag under two numeric caps and answers yes or no.
 */
package com.elderix.sdk.contract;

import com.elderix.sdk.model.AdData;

public interface ImpressionChecker {
    boolean isFrequencyAllowed(AdData flightData, AdData latestTag, long tagCap, long frequencyCap);
}
