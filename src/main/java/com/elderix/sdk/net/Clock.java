package com.elderix.sdk.net;

/**
 * Wall-clock time of the SDK, in milliseconds.
 */
public final class Clock {
    public final long now() {
        return System.currentTimeMillis();
    }
}
