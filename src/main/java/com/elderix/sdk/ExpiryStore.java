package com.elderix.sdk;

import com.elderix.sdk.config.ServingConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The serving config from the ad server: when the SDK may serve (start..end), the guard times
 * that keep ads of a placement or type apart, event batching, prefetch and per-group settings.
 */
public final class ExpiryStore {
    public JSONObject json = null;
    public long start = 0;
    public long end = Long.MAX_VALUE;
    public int region = 0;
    public String url = null;
    public long eventFlushInterval = 10000L;
    public long eventUploadInterval = 60000L;
    public int eventStoreSize = 500;
    public String iconClickUrl = "";
    public boolean iconLinkEnabled = false;
    /** Requests are not held back by guard times. */
    public boolean guardDisabled = false;
    public long minViewableDuration = 1000L;
    public int selectionLimit = 0;
    public double selectionWeight = 0.0;
    /** Added to a unit's measured fill rate when the scheduler picks units. */
    public double fillRateOffset = 0.0;
    public PrefetchConfig prefetchConfig = null;
    public PrefetchConfig prefetch = null;
    public ServingConfig servingSettings = null;
    public CampaignMap campaignMap = null;
    private final Map<String, Long> placementGuardTimes = new HashMap<>();
    private final Map<String, Long> adTypeGuardTimes = new HashMap<>();
    private final Map<String, Long> groupDelays = new HashMap<>();

    /** Per-group effect settings. */
    public static final class CampaignMap {
        public final Map<String, EffectConfig> effects = new HashMap<>();
    }

    public static ExpiryStore fromJson(JSONObject json) throws Exception {
        ExpiryStore store = new ExpiryStore();
        store.json = json;
        // Times are sent in seconds.
        store.start = json.optLong("start", 0) * 1000;
        store.end = json.has("end") ? json.getLong("end") * 1000 : Long.MAX_VALUE;
        store.region = json.optInt("region", 0);
        store.url = json.optString("debug_url", null);
        store.eventFlushInterval = json.optLong("event_flush_interval", store.eventFlushInterval);
        store.eventUploadInterval = json.optLong("event_upload_interval", store.eventUploadInterval);
        store.eventStoreSize = json.optInt("event_store_size", store.eventStoreSize);
        store.iconClickUrl = json.optString("icon_click_url", "");
        store.iconLinkEnabled = json.optBoolean("icon_link_enabled", false);
        store.guardDisabled = json.optBoolean("guard_disabled", false);
        store.minViewableDuration = json.optLong("min_viewable_duration", store.minViewableDuration);
        store.selectionLimit = json.optInt("selection_limit", 0);
        store.selectionWeight = json.optDouble("selection_weight", 0.0);
        store.fillRateOffset = json.optDouble("fill_rate_offset", 0.0);
        store.prefetchConfig = PrefetchConfig.fromJson(json.optJSONObject("prefetch"));
        store.prefetch = store.prefetchConfig;
        store.servingSettings = ServingConfig.fromJson(json.optJSONObject("serving"));
        readLongs(json.optJSONObject("placement_guard_time"), store.placementGuardTimes);
        readLongs(json.optJSONObject("ad_type_guard_time"), store.adTypeGuardTimes);
        readLongs(json.optJSONObject("group_delay"), store.groupDelays);
        JSONObject effects = json.optJSONObject("effects");
        if (effects != null) {
            store.campaignMap = new CampaignMap();
            for (Iterator<String> it = effects.keys(); it.hasNext(); ) {
                String group = it.next();
                store.campaignMap.effects.put(group, EffectConfig.fromJson(effects.getJSONObject(group)));
            }
        }
        return store;
    }

    private static void readLongs(JSONObject json, Map<String, Long> into) {
        if (json == null) {
            return;
        }
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            into.put(key, json.optLong(key, 0));
        }
    }

    /** Whether serving is open now: inside start..end. */
    public final boolean isReady() {
        long now = System.currentTimeMillis();
        return now >= this.start && now <= this.end;
    }

    /** Least time between two ads of the placement, ms; 0 when none is set. */
    public final long getPlacementGuardTime(String placement) {
        Long t = this.placementGuardTimes.get(placement);
        return t == null ? 0 : t;
    }

    /** Least time between two ads of the type, ms; 0 when none is set. */
    public final long getAdTypeGuardTime(String adType) {
        Long t = this.adTypeGuardTimes.get(adType);
        return t == null ? 0 : t;
    }

    /** How long a prefetched ad of the group may wait to be served, ms; 0 when none is set. */
    public final long getDelay(String group) {
        Long t = this.groupDelays.get(group);
        return t == null ? 0 : t;
    }
}
