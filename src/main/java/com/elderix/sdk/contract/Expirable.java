/*
 * Contract for an item with a key, a size, an age test against a time, and a reset.
 */
package com.elderix.sdk.contract;

public interface Expirable {
    String getKey();
    boolean isOlderThan(long time);
    long getSize();
    void reset();
}
