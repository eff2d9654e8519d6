/*
 * Callback pair reporting either an integer error code or a ready AdData.
 */
package com.elderix.sdk.ads;

import com.elderix.sdk.model.AdData;

public interface PlaybackListener {
    void onFailed(int errorCode);

    void onReady(AdData ad);
}
