package com.elderix.sdk;

/**
 * Which ad server the SDK talks to.
 */
public enum ServerEnvironment {
    GLOBAL_PRODUCTION,
    CN_PRODUCTION,
    STAGING
}
