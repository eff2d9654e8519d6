package com.elderix.sdk.moat;

/**
 * Told when the tracked video changes.
 */
public interface VideoStateListener {

    void onVideoChanged();
}
