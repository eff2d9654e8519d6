package com.elderix.sdk.model;

/**
 * One frequency-cap counter of an ad as saved: the cap, its window start, count and limit.
 */
public final class CapRecord {
    public final int adId;
    public final int capId;
    public final long windowStart;
    public final int count;
    public final int limit;

    public CapRecord(int adId, int capId, long windowStart, int count, int limit) {
        this.adId = adId;
        this.capId = capId;
        this.windowStart = windowStart;
        this.count = count;
        this.limit = limit;
    }
}
