package com.intowow.sdk;

/**
 * A loaded ad as the app and the SDK see it (ids for logs, campaign data for blockAd).
 */
public interface Ad {

    int getAdId();

    String getCampaignId();

    int getPlace();

    String getToken();

    String getPlacement();
}
