package com.elderix.sdk.net;

/**
 * Battery level (percent) and charging state.
 */
public final class BatteryStatus {
    public enum Status { CHARGING, DISCHARGING, FULL, UNKNOWN }

    public int level = -1;
    public Status status = Status.UNKNOWN;
}
