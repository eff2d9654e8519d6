package com.elderix.sdk.adnetwork.stats;

/** Requests and responses of one ad-network unit on one date, as the debug snapshot reports them. */
public final class UnitStat {
    public int unitId;
    public long date;
    public int request;
    public int response;
}
