package com.elderix.sdk;

import com.elderix.sdk.config.ServingConfig;

import com.elderix.sdk.model.type.AdTypeUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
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
    public CampaignMap campaignMap = new CampaignMap();
    /** Serving of ads from the ad source is on. */
    private boolean enabled = true;
    /** Ad formats the server turned off. */
    public final Set<AdTypeUtil> disabledTypes = new HashSet<>();
    /** Weight of a unit's own fill rate against the global one when units are scored. */
    public double weightFactor = 1.0;
    /** How long the ad source (ms) and ad lists (ms) stay fresh, and the key the source is filed under. */
    public long adSourceMaxAge = 3600000L;
    private long adListMaxAge = 3600000L;
    public String adSourceKey = null;
    public final Options options = new Options();
    private JSONObject placementSettings = new JSONObject();

    /** Creative post-processing switches. */
    public static final class Options {
        /** Video time (ms) of the frame cover images are made from; -1 for the default. */
        public long postProcessing = -1;
    }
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
        store.enabled = json.optBoolean("enabled", true);
        store.weightFactor = json.optDouble("weight_factor", 1.0);
        store.adSourceMaxAge = json.optLong("ad_source_max_age", store.adSourceMaxAge);
        store.adListMaxAge = json.optLong("ad_list_max_age", store.adListMaxAge);
        store.adSourceKey = json.optString("ad_source_key", null);
        store.options.postProcessing = json.optLong("post_processing", -1);
        if (json.optJSONObject("placement_settings") != null) {
            store.placementSettings = json.getJSONObject("placement_settings");
        }
        org.json.JSONArray disabled = json.optJSONArray("disabled_types");
        if (disabled != null) {
            for (int i = 0; i < disabled.length(); i++) {
                store.disabledTypes.add(AdTypeUtil.parse(disabled.optString(i)));
            }
        }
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

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final long getAdListMaxAge() {
        return this.adListMaxAge;
    }

    /** The placement's own serving settings (frequency caps etc.), empty when none. */
    public final JSONObject getPlacementSetting(String placement) {
        JSONObject setting = placement == null ? null : this.placementSettings.optJSONObject(placement);
        return setting != null ? setting : new JSONObject();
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
