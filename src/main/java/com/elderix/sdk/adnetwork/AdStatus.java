package com.elderix.sdk.adnetwork;

/** Delivery status of one of a provider's ads, as the provider script reads it (getCampaignStatus). */
public final class AdStatus {
    public int providerId;
    /** The ad id, as a string. */
    public String unitId;
    public String creativeId;
    public String placement;
    public int sequence;
    public int state;
}
