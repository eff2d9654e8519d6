/*
 * Asset results: ImageRequestTask calls the keyed form on success and the ad-only form after a
 * failed download.
 */
package com.elderix.sdk.ads;

import com.elderix.sdk.model.AdData;

interface PlaybackCallback {
    void onAssetsReady(String key, AdData ad);

    void onAssetsReady(AdData ad);
}
