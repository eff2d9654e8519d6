package com.elderix.sdk.ads.cover;

import com.elderix.sdk.adnetwork.db.AdDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * The frequency caps of the ads by cap key, each with its counters by cap id. A cap key may end in
 * "/<seconds>" to count per window of that length (e.g. "campaign_7/86400" = per day); without it
 * the cap counts for the ad's whole life.
 */
public final class CoverStore {
    public final AdDatabase database;
    private final Map<String, Map<Integer, CapCounter>> caps = new HashMap<>();

    public CoverStore(AdDatabase database) {
        this.database = database;
    }

    public final synchronized Map<Integer, CapCounter> get(String capKey) {
        return this.caps.get(capKey);
    }

    /** Registers the cap key with its limit; counts already made under the key are kept. */
    public final synchronized void register(String capKey, int limit) {
        Map<Integer, CapCounter> counters = this.caps.get(capKey);
        if (counters == null) {
            counters = new HashMap<>();
            this.caps.put(capKey, counters);
        }
        CapCounter counter = counters.get(0);
        if (counter == null) {
            counter = new CapCounter();
            counter.windowStart = System.currentTimeMillis();
            counter.period = periodOf(capKey);
            counters.put(0, counter);
        }
        counter.limit = limit;
    }

    /** Whether any counter of the key has reached its limit at the time. */
    public final synchronized boolean isCapped(String capKey, long now) {
        Map<Integer, CapCounter> counters = this.caps.get(capKey);
        if (counters != null) {
            for (CapCounter c : counters.values()) {
                if (c.isCapped(now)) {
                    return true;
                }
            }
        }
        return false;
    }

    static long periodOf(String capKey) {
        int slash = capKey.lastIndexOf('/');
        if (slash < 0) {
            return 0;
        }
        try {
            return Long.parseLong(capKey.substring(slash + 1)) * 1000L;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
