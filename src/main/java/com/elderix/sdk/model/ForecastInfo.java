package com.elderix.sdk.model;

/**
 * Which placement group prefetched an ad and when.
 */
public final class ForecastInfo {
    public String group = null;
    public long timestamp = 0;
    public Object stats = null;

    @Override
    public final String toString() {
        return "[" + this.group + "][" + this.timestamp + "]" + (this.stats != null ? this.stats : "");
    }
}
