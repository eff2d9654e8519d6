package com.elderix.sdk;

/**
 * Values of the running SDK that several parts read.
 */
public final class SdkSettings {
    public static final String sdkVersion = "3.7.0";
    public static ServerEnvironment environment = ServerEnvironment.GLOBAL_PRODUCTION;
    public static int screenWidth = 0;

    private SdkSettings() {
    }
}
