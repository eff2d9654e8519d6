package com.elderix.sdk.model;

/**
 * Delivery state of an ad on the device; the ordinal is what the database stores.
 */
public enum AdState {
    NEED_CREATIVE,
    READY,
    MARK_DELETED
}
