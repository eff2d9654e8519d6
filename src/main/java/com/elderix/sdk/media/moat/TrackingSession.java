package com.elderix.sdk.media.moat;

/**
 * A viewability tracking session of one ad view, kept by the SDK per ad key.
 */
public final class TrackingSession {
}
