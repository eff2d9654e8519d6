package com.elderix.sdk.adnetwork.db;

/** Requests and fills of one ad-network unit over all stored days. */
public final class FillStat {
    public int unitId;
    public int requestCount;
    public int fillCount;
}
