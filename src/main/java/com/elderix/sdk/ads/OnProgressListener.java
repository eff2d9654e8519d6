package com.elderix.sdk.ads;

/**
 * Gets the play position of the running video, in ms, a few times a second.
 */
public interface OnProgressListener {
    void onProgress(int positionMs);
}
