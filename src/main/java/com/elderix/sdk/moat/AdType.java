package com.elderix.sdk.moat;

/**
 * What a tracked ad view shows.
 */
public enum AdType {
    IMAGE,
    VIDEO,
    WEBVIEW
}
