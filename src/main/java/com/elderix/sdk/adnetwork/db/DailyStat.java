package com.elderix.sdk.adnetwork.db;

/** Requests and fills of one ad-network unit on one day (day = start of the day, in ms). */
public final class DailyStat {
    public int unitId;
    public long day;
    public int requestCount;
    public int fillCount;
}
