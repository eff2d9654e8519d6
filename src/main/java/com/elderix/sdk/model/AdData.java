/*
 * Turns one ad-list JSON item into an AdData through fromJson, filling each field from its key
 * with a fallback value. It also keeps the device-side delivery counters that markServed, the
 * setters and getRemainingQuota work on. A parse error makes fromJson return null, while a
 * readable item that lacks assets or a known format comes back with valid false and state
 * MARK_DELETED. Several getters are aliases that return the same field, such as the raw json, the
 * numeric id, the key and the format.
 */
package com.elderix.sdk.model;

import android.content.Context;

import com.elderix.sdk.event.EventType;
import com.elderix.sdk.model.actions.ActionMap;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.AssetMap;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.RemoteFileAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.model.config.AdConfigKey;
import com.elderix.sdk.model.config.AdSettings;
import com.elderix.sdk.model.layout.AdLayoutType;
import com.elderix.sdk.model.type.AdTypeUtil;
import com.elderix.sdk.net.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad (campaign creative) as the ad server sends it in an ad list, with the delivery counters
 * kept for it on the device.
 */
public final class AdData {
    /**
     * Holds the item exactly as parsed; getJson, getAdJson and getData all return it.
     */
    public JSONObject json = null;
    public boolean valid = false;
    public boolean enabled = true;
    public String adListRef = null;
    public int rank = -1;
    public String adId = null;
    /**
     * Holds ad_id, or -1 when the item has none; adId is its string form.
     */
    private int id = -1;
    public String campaignId = null;
    public String creativeId = null;
    public String key = null;
    public String adKey = null;
    public AdGroup adGroup = null;
    public AssetMap assets = null;
    public DeliveryRule deliveryRule = null;
    public ActionMap triggers = null;
    public boolean triggerEnabled = false;
    public TagFilter tagFilter = null;
    public List<String> tags = new ArrayList<>();
    public Labels labels = null;
    /**
     * Filled from frequency_caps, with each key mapped to the number of impressions that cap
     * allows.
     */
    public CapCounts impressions = new CapCounts();
    public ForecastInfo forecast = null;
    public ForecastInfo owner = null;
    public boolean hasLayoutType = false;
    public AdLayoutType layoutType = AdLayoutType.DEFAULT;
    public long fillTime = 0;
    public long startTime = 0;
    public int shownCount = 0;

    private AdTypeUtil adType = AdTypeUtil.UNKNOWN;
    private String placement = null;
    private List<String> placementKeys = new ArrayList<>();
    private String[] groups = null;
    private List<String> requiredApps = new ArrayList<>();
    private JSONObject payload = null;
    private JSONObject settings = null;
    private JSONObject trackingConfig = null;
    private int providerId = -1;
    private int unitId = -1;
    private int sourceId = -1;
    private int groupId = -1;
    private int index = -1;
    private int priority = -1;
    private int defaultPriority = 0;
    private int layer = 0;
    private int tier = 0;
    private int labelMode = -1;
    private int weight = -1;
    private int duration = 0;
    private int count = 0;
    private int timing = -1;
    private long total = 0;
    private int quota = -1;
    /**
     * Stays -1 until setRemaining sets it; markServed counts it down only while it is positive.
     */
    private int remaining = -1;
    private int deliveryCount = -1;
    private boolean hidden = false;
    private boolean autoStart = true;
    private boolean linear = true;
    private long rowId = -1;
    private int respId = -1;
    private long timestamp = 0;
    private long lastShownTime = 0;
    private int viewCount = 0;
    private int clickCount = 0;
    /**
     * fromJson sets it once from valid; after that only setState changes it.
     */
    private AdState state = AdState.NEED_CREATIVE;
    private CampaignType campaignType = CampaignType.CPM;

    /**
     * The constructor is private, so instances come only from fromJson.
     */
    private AdData() {
    }

    /**
     * Parses one ad item. Returns null when the item cannot be read; an item without assets or a
     * known format is returned with valid false.
     */
    public static AdData fromJson(JSONObject json) {
        AdData ad = new AdData();
        try {
            ad.json = json;
            // The ids fall back along a chain: campaign_id defaults to the ad id string,
            // creative_id and key default to the campaign id, and ad_key defaults to the key. For
            // {"ad_id":7} all five read "7"; with no ad_id they all read "-1".
            ad.id = json.optInt("ad_id", -1);
            ad.adId = String.valueOf(ad.id);
            ad.campaignId = json.optString("campaign_id", ad.adId);
            ad.creativeId = json.optString("creative_id", ad.campaignId);
            ad.key = json.optString("key", ad.campaignId);
            ad.adKey = json.optString("ad_key", ad.key);
            // format takes precedence over type; when both are absent the parser gets an empty
            // string.
            ad.adType = AdTypeUtil.parse(json.optString("format", json.optString("type", "")));
            ad.placement = json.optString("placement", null);
            ad.campaignType = CampaignType.parse(json.optString("campaign_type", "CPM"));
            // The placements array takes priority. The single placement is added only when there
            // is no array, and with neither the list stays empty.
            JSONArray jPlacements = json.optJSONArray("placements");
            if (jPlacements != null) {
                for (int i = 0; i < jPlacements.length(); i++) {
                    ad.placementKeys.add(jPlacements.getString(i));
                }
            } else if (ad.placement != null) {
                ad.placementKeys.add(ad.placement);
            }
            JSONArray jGroups = json.optJSONArray("groups");
            if (jGroups != null) {
                ad.groups = new String[jGroups.length()];
                for (int i = 0; i < jGroups.length(); i++) {
                    ad.groups[i] = jGroups.getString(i);
                }
            }
            JSONArray jApps = json.optJSONArray("required_apps");
            if (jApps != null) {
                for (int i = 0; i < jApps.length(); i++) {
                    ad.requiredApps.add(jApps.getString(i));
                }
            }
            // Each key read with has plus a get call throws when its value has the wrong JSON
            // type, and the catch then discards the whole ad. The opt reads fall back silently
            // instead.
            if (json.has("labels")) {
                ad.labels = Labels.fromJson(json.getJSONArray("labels"));
            }
            JSONArray jTags = json.optJSONArray("tags");
            if (jTags != null) {
                for (int i = 0; i < jTags.length(); i++) {
                    ad.tags.add(jTags.getString(i));
                }
            }
            ad.payload = json.optJSONObject("payload");
            ad.settings = json.optJSONObject("settings");
            ad.trackingConfig = json.optJSONObject("tracking");
            ad.providerId = json.optInt("provider_id", -1);
            ad.unitId = json.optInt("unit_id", -1);
            ad.sourceId = json.optInt("source_id", -1);
            ad.groupId = json.optInt("group_id", -1);
            ad.index = json.optInt("index", -1);
            ad.priority = json.optInt("priority", -1);
            ad.defaultPriority = json.optInt("default_priority", 0);
            ad.layer = json.optInt("layer", 0);
            ad.tier = json.optInt("tier", 0);
            ad.labelMode = json.optInt("label_mode", -1);
            ad.weight = json.optInt("weight", -1);
            ad.duration = json.optInt("duration", 0);
            ad.count = json.optInt("count", 0);
            ad.timing = json.optInt("timing", -1);
            ad.total = json.optLong("total", 0);
            ad.quota = json.optInt("quota", -1);
            ad.deliveryCount = json.optInt("delivery_count", -1);
            ad.hidden = json.optBoolean("hidden", false);
            ad.autoStart = json.optBoolean("auto_start", true);
            ad.linear = json.optBoolean("linear", true);
            ad.enabled = json.optBoolean("enabled", true);
            ad.fillTime = json.optLong("fill_time", 0);
            // Without a timestamp, the time of parsing is used.
            ad.timestamp = json.optLong("timestamp", System.currentTimeMillis());
            JSONObject jCaps = json.optJSONObject("frequency_caps");
            if (jCaps != null) {
                for (Iterator<String> it = jCaps.keys(); it.hasNext(); ) {
                    String capKey = it.next();
                    // getInt throws on a value that is not a number, which also makes the whole
                    // item unreadable. The LinkedHashMap keeps the caps in the order the JSON keys
                    // iterate.
                    ad.impressions.counts.put(capKey, jCaps.getInt(capKey));
                }
            }
            if (json.has("layout_type")) {
                ad.hasLayoutType = true;
                ad.layoutType = AdLayoutType.parse(json.optString("layout_type"));
            }
            if (json.has("group")) {
                ad.adGroup = AdGroup.fromJson(json.getJSONObject("group"));
            }
            if (json.has("tag_filter")) {
                ad.tagFilter = TagFilter.fromJson(json.getJSONObject("tag_filter"));
            }
            if (json.has("delivery")) {
                ad.deliveryRule = DeliveryRule.fromJson(json.getJSONObject("delivery"));
                // startTime stays 0 when the delivery object does not parse to a rule.
                if (ad.deliveryRule != null) {
                    ad.startTime = ad.deliveryRule.startTime;
                }
            }
            if (json.has("actions")) {
                ad.triggers = ActionMap.parse(json.getJSONObject("actions"));
                // Triggers count as enabled only when the actions object produced a map.
                ad.triggerEnabled = ad.triggers != null;
            }
            if (json.has("assets")) {
                ad.assets = AssetMap.parse(ad.id, json.getJSONObject("assets"));
            }
            // An ad is valid only with both an asset map and a recognised format; an invalid ad is
            // kept and marked for deletion rather than dropped.
            ad.valid = ad.assets != null && ad.adType != AdTypeUtil.UNKNOWN;
            ad.state = ad.valid ? AdState.NEED_CREATIVE : AdState.MARK_DELETED;
        } catch (Exception e) {
            // Any exception during parsing is logged and yields null, so callers must check for
            // null as well as for valid.
            Logger.logException(e);
            ad = null;
        }
        return ad;
    }

    public final JSONObject getJson() {
        return this.json;
    }

    public final JSONObject getAdJson() {
        return this.json;
    }

    public final JSONObject getData() {
        return this.json;
    }

    public final JSONObject getPayload() {
        return this.payload;
    }

    public final JSONObject getTrackingConfig() {
        return this.trackingConfig;
    }

    public final AdSettings getSettings() {
        // Builds a new AdSettings over the settings object on every call, even when that object is
        // null.
        return new AdSettings(this.settings);
    }

    public final boolean has(AdConfigKey key) {
        return this.settings != null && this.settings.has(key.jsonKey());
    }

    public final double getValue(AdConfigKey key) {
        // Returns 0 when there are no settings, when the key is absent, or when its value is not
        // numeric.
        return this.settings == null ? 0 : this.settings.optDouble(key.jsonKey(), 0);
    }

    public final int getAdId() {
        return this.id;
    }

    public final int getId() {
        return this.id;
    }

    public final String getIdentifier() {
        return this.key;
    }

    public final String getKey() {
        return this.key;
    }

    /** The numeric campaign id, -1 when the campaign id is not a number. */
    public final int getCampaignId() {
        // campaignId is free text, so a non-numeric id gives -1; for example, "abc" gives -1 and
        // "42" gives 42.
        try {
            return Integer.parseInt(this.campaignId);
        } catch (Exception e) {
            return -1;
        }
    }

    public final int getSourceId() {
        return this.sourceId;
    }

    public final int getProviderId() {
        return this.providerId;
    }

    public final int getUnitId() {
        return this.unitId;
    }

    public final int getGroupId() {
        return this.groupId;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String[] getGroups() {
        return this.groups;
    }

    public final ForecastInfo getOwner() {
        return this.owner;
    }

    public final AdTypeUtil getAdType() {
        return this.adType;
    }

    public final AdTypeUtil getAdFormat() {
        return this.adType;
    }

    public final AdTypeUtil getFormat() {
        return this.adType;
    }

    public final AdTypeUtil getType() {
        return this.adType;
    }

    /** How the campaign is sold (CPM, CPD, CPH). */
    public final CampaignType getCampaignType() {
        return this.campaignType;
    }

    public final String getPlacement() {
        return this.placement;
    }

    public final List<String> getPlacementKeys() {
        return this.placementKeys;
    }

    public final List<String> getRequiredApps() {
        return this.requiredApps;
    }

    public final AssetMap getAssets() {
        return this.assets;
    }

    public final Asset getAsset(AssetKey key) {
        return this.assets == null ? null : this.assets.getAsset(key);
    }

    public final boolean hasAsset(AssetKey key) {
        return this.assets != null && this.assets.hasAsset(key);
    }

    public final void setAsset(AssetKey key, ImageAsset asset) {
        // Creates the map on first use. valid and state were fixed at parse time and are not
        // recomputed here.
        if (this.assets == null) {
            this.assets = new AssetMap();
        }
        this.assets.putAsset(key.toString(), asset);
    }

    /**
     * File path of the cover image (an image ad's cover is its main image), or null when the ad has none.
     */
    public final String getCoverPath() {
        // An explicit COVER asset takes precedence; otherwise IMAGE1 is used. A missing asset, or
        // one that is not an ImageAsset, gives null.
        Asset cover = this.hasAsset(AssetKey.COVER) ? this.getAsset(AssetKey.COVER) : this.getAsset(AssetKey.IMAGE1);
        return cover instanceof ImageAsset ? ((ImageAsset) cover).fileName : null;
    }

    /**
     * Bytes of all files the ad downloads.
     */
    public final long getTotalFileSize(Context context) {
        long size = 0;
        if (this.assets != null) {
            // Only image, video and remote-file assets add their size. Any other asset kind adds
            // nothing, and an ad without assets totals 0.
            for (Asset asset : this.assets.values()) {
                if (asset instanceof ImageAsset) {
                    size += ((ImageAsset) asset).size;
                } else if (asset instanceof VideoAsset) {
                    size += ((VideoAsset) asset).size;
                } else if (asset instanceof RemoteFileAsset) {
                    size += ((RemoteFileAsset) asset).size;
                }
            }
        }
        return size;
    }

    public final long getSize(Context context) {
        return this.getTotalFileSize(context);
    }

    public final TriggerResponse getTrigger(String group, EventType eventType) {
        return this.triggers == null ? null : this.triggers.getResponse(group, eventType);
    }

    public final TriggerResponse getTriggerResponse(String group, EventType eventType) {
        return this.getTrigger(group, eventType);
    }

    public final boolean isRepeatable(EventType eventType) {
        // The rule is looked up under the wildcard group "*"; an ad with no such trigger counts as
        // repeatable.
        TriggerResponse response = this.getTrigger("*", eventType);
        return response == null || response.isRepeatable();
    }

    public final int getPriority() {
        return this.priority;
    }

    public final int getDefaultPriority() {
        return this.defaultPriority;
    }

    public final int getLayer() {
        return this.layer;
    }

    public final int getTier() {
        return this.tier;
    }

    public final int getLabelMode() {
        return this.labelMode;
    }

    public final int getWeight() {
        return this.weight;
    }

    public final int getRank() {
        return this.rank;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getTiming() {
        return this.timing;
    }

    public final long getTotal() {
        return this.total;
    }

    public final int getDeliveryCount() {
        return this.deliveryCount;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isAutoStart() {
        return this.autoStart;
    }

    public final boolean isLinear() {
        return this.linear;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getLastShownTime() {
        return this.lastShownTime;
    }

    public final void setLastShown(long time) {
        this.lastShownTime = time;
    }

    public final AdState getState() {
        return this.state;
    }

    public final void setState(AdState state) {
        this.state = state;
    }

    public final void setRowId(long rowId) {
        this.rowId = rowId;
    }

    /** Id of the ad server response the ad came in. */
    public final void setRespId(int respId) {
        this.respId = respId;
    }

    public final int getRemaining() {
        return this.remaining;
    }

    public final void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    /**
     * Impressions left under the ad's quota; -1 means no quota.
     */
    public final int getRemainingQuota() {
        // A quota of -1 means unlimited. Otherwise viewCount is subtracted and the result floored
        // at 0; for example, quota 5 with 2 views leaves 3, and with 7 views leaves 0.
        if (this.quota == -1) {
            return -1;
        }
        return Math.max(0, this.quota - this.viewCount);
    }

    public final void setViewCount(int count) {
        this.viewCount = count;
    }

    public final void setShowCount(int count) {
        this.shownCount = count;
    }

    public final void setClickCount(int count) {
        this.clickCount = count;
    }

    /**
     * All impressions of the ad so far, on this device.
     */
    public final int totalCount() {
        // Counts only viewCount, which markServed raises and setViewCount overwrites.
        return this.viewCount;
    }

    /**
     * Counts one impression at the given time.
     */
    public final void markServed(long time) {
        // viewCount and shownCount rise together. remaining drops only while it is above 0, so an
        // unset -1 stays -1 and the count never goes below 0; for example, 1 becomes 0 and then
        // stays there.
        this.viewCount++;
        this.shownCount++;
        this.lastShownTime = time;
        if (this.remaining > 0) {
            this.remaining--;
        }
    }

    @Override
    public final String toString() {
        return "[" + this.key + "][" + this.adType + "][" + this.state + "]";
    }

    /**
     * Frequency-cap keys of the ad with the impressions each allows.
     */
    public static final class CapCounts {
        /**
         * Package-private so fromJson can fill it directly; insertion order is kept for keys().
         */
        final LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();

        public final Iterable<String> keys() {
            return this.counts.keySet();
        }

        public final int countOf(String key) {
            // A key with no cap reads as 0.
            Integer count = this.counts.get(key);
            return count == null ? 0 : count;
        }
    }
}
