package com.intowow.sdk;

/**
 * Told of every impression and click the SDK reports (ad id as a decimal string).
 */
public interface ADEventListener {

    void onAdImpression(String adId);

    void onAdClick(String adId, String label);
}
