package com.elderix.sdk.adnetwork.stats;

/** Delivery state of one campaign, as the debug snapshot reports it. */
public final class CampaignState {
    public String campaignId;
    public int status;
    public int reused;
    public long totalFileSize;
    public long lastView;
    public int totalImpression;
    public int totalClick;
    public int allowedImpression;
}
