package com.elderix.sdk.adnetwork;

import com.elderix.sdk.model.AudienceTargeting;
import com.elderix.sdk.model.ImpressionSetting;
import com.elderix.sdk.model.Labels;

import org.json.JSONObject;

/**
 * One ad-network unit as the provider script declared it (UPDATE_AD_UNIT), with its live request
 * and fill counts.
 */
public final class AdMetrics {
    public int unitId;
    public int providerId;
    public String[] placementGroups = new String[0];
    public double weight;
    public String type;
    public String pkey;
    public JSONObject props;
    public boolean hasVideo;
    public boolean dynamicPrice;
    public int requestCount;
    public int fillCount;
    public long guardTime;
    public long lastTime;
    public long wakeTime;
    public double globalFillRate = 1.0d;
    public AudienceTargeting audienceTargeting;
    public int layer = 2;
    public ImpressionSetting impressionSetting;
    /** The unit's labels ("labels"); units sharing one are not selected together. */
    public Labels labels;
    /** Scheduling hints read by the prefetch queue; 0 when the unit does not set them. */
    public int priority;
    public long duration;
    public int count;
}
