/*
 * Plain data holder for one ad: public, mutable fields with defaults and no behavior of its own.
 */
package com.elderix.sdk.ads;

import com.elderix.sdk.event.EventType;
import com.elderix.sdk.model.AdData;

import java.util.List;

import org.json.JSONObject;

public final class AdConfig {
    public EventType adType;
    public boolean hasVideo;
    public int impressions = 0;
    public int clicks = 0;
    public String campaignId = null;
    public String adId = null;
    public String title = null;
    public String imageUrl = null;
    public String landingUrl = null;
    public List<String> trackingUrls;
    public List<String> clickUrls;
    public boolean enabled = true;
    public AdData creative = null;
    /**
     * duration and position start at -1, and the counters and timestamp start at 0; nothing in
     * this class changes them.
     */
    public int duration = -1;
    public int position = -1;
    public long timestamp = 0L;
    public JSONObject extras = null;
    public String payload = null;

    public AdConfig() {
    }
}
