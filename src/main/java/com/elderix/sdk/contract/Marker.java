package com.elderix.sdk.contract;

/**
 * 標記介面
 */
public interface Marker {
}
