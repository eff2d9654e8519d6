package com.elderix.sdk.adnetwork.db;

import com.elderix.sdk.model.asset.AssetMap;

/**
 * Stored delivery state of one ad (AdRepository.placementStates, keyed by ad key or campaign id):
 * its AdState ordinal, counters and remaining deliveries, plus the asset bookkeeping the SDK keeps
 * for a campaign.
 */
public final class PlacementState {
    public String key;
    public int state;
    public int requestCount;
    public long requestTime;
    public long lastImpressionTime;
    public int impressionCount;
    public int clickCount;
    public int remaining = -1;
    public AssetMap assets;
}
