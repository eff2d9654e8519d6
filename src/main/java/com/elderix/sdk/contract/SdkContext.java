/*
 * Read-only view of shared SDK state handed to components: an executor, a lock object and a
 * loading-flag map for coordination; app, advertising and device identifiers; screen size, density
 * and orientation; location, online and debug state; session id, headers and config JSON; per-key
 * lookups of placements, counts, intervals and delays; and campaign, serving and tracking
 * settings. It has only getters, so any state change goes through the returned mutable objects or
 * through the implementation itself.
 */
package com.elderix.sdk.contract;

import android.content.Context;

import com.elderix.sdk.adnetwork.MacroMap;
import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.model.AdCreative;
import com.elderix.sdk.model.PlacementInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public interface SdkContext {
    MacroMap getAdRenderer();
    /**
     * ConcurrentHashMap allows single-entry reads and updates from several threads without holding
     * the lock.
     */
    ConcurrentHashMap<String, Boolean> getLoadingFlags();
    ExecutorService getExecutor();
    Context getContext();
    PlacementInfo getAdByKey(String key);
    PlacementInfo getAdByUrl(String url);
    Object getLock();
    int getCountOf(String key);
    boolean isReady();
    int getIntervalOf(String key);
    long getTimestamp();
    long getStartTime();
    long getDelayOf(String key);
    String getAppId();
    String getAdvertisingId();
    String getDeviceId();
    int getScreenWidth();
    int getScreenHeight();
    int getDensityDpi();
    int getOrientation();
    List<String> getKeys();
    boolean isDebug();
    String getSdkVersion();
    boolean isEnabled();
    JSONObject getConfigJson();
    String getSessionId();
    Map<String, String> getHeaders();
    boolean isOnline();
    List<String> getPendingIds();
    /**
     * HashSet is not thread-safe, so callers sharing it across threads must coordinate access
     * themselves.
     */
    HashSet<String> getSeenIds();
    double getLatitude();
    double getLongitude();
    ArrayList<AdCreative> getCampaigns();
    ExpiryStore getServingConfig();
    double getFillRateOffset();
    boolean isRetargetingDisabled();
    com.elderix.sdk.config.TrackingSettings getTrackingSettings();
}
