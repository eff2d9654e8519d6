/*
 * Contract for a per-placement ad store: counts, timestamps and formatted keys by placement, error
 * codes with a validity check, pending metric events, per-ad permission and timestamp checks,
 * resolution that reports through a ResolveCallback given a JSON map, score computation, flushing,
 * and a full ad list.
 */
package com.elderix.sdk.contract;

import com.elderix.sdk.adnetwork.AdMetrics;
import com.elderix.sdk.adnetwork.ResolveCallback;
import com.elderix.sdk.model.AdData;

import java.util.List;

import org.json.JSONObject;

public interface AdStore {
    void logError(int code, String debugMessage);
    boolean isValidCode(int code);
    int getCount(String placementId);
    long getTimestampOf(String placementId);
    String formatKey(String placementId, int index);
    void flush();
    List<AdMetrics> getPendingEvents();
    boolean hasKey(String placementId);
    boolean checkTimestamp(String placementId, long time);
    boolean isAllowed(String placementId, AdData flightData);
    void resolve(AdMetrics flightData, ResolveCallback callback, JSONObject adMap, String placementId);
    double computeScore(double distance, AdMetrics adUrl, double uaFactor);
    List<AdData> getAllAds();
}
