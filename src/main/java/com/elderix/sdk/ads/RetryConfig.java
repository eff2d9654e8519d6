/*
 * Mutable retry setting whose maxRetries starts at 2.
 */
package com.elderix.sdk.ads;

public final class RetryConfig {
    public int maxRetries = 2;

    public RetryConfig() {
    }
}
