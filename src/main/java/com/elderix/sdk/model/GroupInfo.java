package com.elderix.sdk.model;

/**
 * A placement group by its key.
 */
public final class GroupInfo {
    public String groupKey = null;
}
