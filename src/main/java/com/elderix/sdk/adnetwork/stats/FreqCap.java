package com.elderix.sdk.adnetwork.stats;

/** One frequency-cap counter, as the debug snapshot reports it. */
public final class FreqCap {
    public String labelName;
    public long firstView;
    public int impressions;
    public long slidingWindow;
}
