package com.elderix.sdk.config;

/**
 * How third-party tracking pixels are sent.
 */
public final class TrackingSettings {
    public int requestTimeout = 10000;
    public int retryCount = 3;
}
