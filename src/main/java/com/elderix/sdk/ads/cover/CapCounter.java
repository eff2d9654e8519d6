package com.elderix.sdk.ads.cover;

/**
 * One frequency-cap counter: impressions counted since windowStart, at most limit per period ms
 * (period 0: for the ad's whole life).
 */
public final class CapCounter {
    public int capId = 0;
    public int count = 0;
    public int limit = 0;
    public long period = 0;
    public long windowStart = 0;

    /** Whether the cap is reached at the time: a window that has passed counts as empty. */
    public final boolean isCapped(long now) {
        if (this.period != 0 && Math.abs(now - this.windowStart) > this.period) {
            return false;
        }
        return this.count >= this.limit;
    }
}
