package com.elderix.sdk.event;

import android.os.Bundle;

import com.elderix.sdk.ads.AdConfig;
import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.net.Logger;

import org.json.JSONObject;

/**
 * Converts between ad events on the bus (Bundles) and the JSON properties of uploaded events.
 */
public final class EventJson {
    private EventJson() {
    }

    public static void put(JSONObject json, EventKey key, Object value) {
        EventRecord.putRaw(json, key, value);
    }

    public static void put(JSONObject json, EventKey key, int value) {
        EventRecord.putRaw(json, key, Integer.valueOf(value));
    }

    public static void put(JSONObject json, EventKey key, long value) {
        EventRecord.putRaw(json, key, Long.valueOf(value));
    }

    /** The AD_EVENT message of an ad event that fired a trigger response. */
    public static Bundle toBundle(AdConfig adConfig, TriggerResponse response) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", AdEventType.AD_EVENT.ordinal());
        bundle.putInt("ad_event_type", adConfig.adType.ordinal());
        bundle.putString("campaign_id", adConfig.campaignId);
        bundle.putString("ad_id", adConfig.adId);
        bundle.putParcelable("response", response);
        bundle.putInt("impressions", adConfig.impressions);
        bundle.putInt("clicks", adConfig.clicks);
        bundle.putInt("duration", adConfig.duration);
        bundle.putInt("position", adConfig.position);
        bundle.putLong("timestamp", adConfig.timestamp);
        if (adConfig.creative != null) {
            bundle.putString("placement", adConfig.creative.getPlacement());
            bundle.putInt("provider_id", adConfig.creative.getProviderId());
        }
        if (adConfig.payload != null) {
            bundle.putString("payload", adConfig.payload);
        }
        // the event's own macro values (TrackingHandler's tracking source; it asks the app's link handler only with one)
        bundle.putString("tracking_source", adConfig.extras != null ? adConfig.extras.toString() : "{}");
        return bundle;
    }

    /** An event of a third-party network ad, which has no campaign of the ad server. */
    public static boolean isNetworkOnly(Bundle data) {
        String cid = data.getString("campaign_id");
        return cid == null || cid.length() == 0;
    }

    public static JSONObject adJson(Bundle data) {
        JSONObject json = new JSONObject();
        put(json, EventKey.CAMPAIGN_ID, data.getString("campaign_id"));
        put(json, EventKey.ITEM_ID, data.getString("ad_id"));
        put(json, EventKey.PLACEMENT, data.getString("placement"));
        put(json, EventKey.IMPRESSIONS, data.getInt("impressions"));
        return json;
    }

    public static JSONObject networkJson(Bundle data) {
        JSONObject json = new JSONObject();
        put(json, EventKey.PROVIDER_ID, data.getInt("provider_id", -1));
        put(json, EventKey.PLACEMENT, data.getString("placement"));
        return json;
    }

    public static JSONObject adVideoJson(Bundle data) {
        JSONObject json = adJson(data);
        put(json, EventKey.DURATION, data.getInt("duration", 0));
        return json;
    }

    public static JSONObject networkVideoJson(Bundle data) {
        JSONObject json = networkJson(data);
        put(json, EventKey.DURATION, data.getInt("duration", 0));
        return json;
    }

    /** Properties of the event that an ad was fetched. */
    public static JSONObject createAdEvent(AdData ad) {
        JSONObject json = new JSONObject();
        try {
            put(json, EventKey.ITEM_ID, ad.getAdId());
            put(json, EventKey.CREATIVE_ID, ad.creativeId);
            put(json, EventKey.PLACEMENT, ad.getPlacement());
        } catch (Exception e) {
            Logger.logException(e);
        }
        return json;
    }

    /** Properties of the event that a fetched ad was found again in a new ad list. */
    public static JSONObject createReuseEvent(AdData ad) {
        return createAdEvent(ad);
    }
}
