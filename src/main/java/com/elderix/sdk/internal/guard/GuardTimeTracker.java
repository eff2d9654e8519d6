package com.elderix.sdk.internal.guard;

import android.content.Context;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.model.PlacementInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * When ads were last requested, per ad type and per ad type + placement, so requests inside the
 * serving config's guard time are held back.
 */
public final class GuardTimeTracker {
    public final Context context;
    public ExpiryStore config;
    private final Map<String, Long> lastRequestTimes = new HashMap<>();

    public GuardTimeTracker(Context context, ExpiryStore config) {
        this.context = context;
        this.config = config != null ? config : new ExpiryStore();
    }

    /** "type" or "type|placement". */
    public static String buildKey(String adType, String placement) {
        return placement == null ? String.valueOf(adType) : adType + "|" + placement;
    }

    public final PlacementInfo getPlacementInfo(String placement) {
        return AdSdk.getInstance(this.context).getPlacementInfo(placement);
    }

    /** Time of the last request under the key, 0 when there was none. */
    public final synchronized long getLastRequestTime(String key) {
        Long t = this.lastRequestTimes.get(key);
        return t == null ? 0 : t;
    }

    public final synchronized void recordRequest(String adType, String placement, long time) {
        this.lastRequestTimes.put(buildKey(adType, null), time);
        this.lastRequestTimes.put(buildKey(adType, placement), time);
    }
}
