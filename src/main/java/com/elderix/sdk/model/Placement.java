package com.elderix.sdk.model;

import java.util.List;

/**
 * A placement by key with the groups it belongs to.
 */
public final class Placement {
    public String key = null;
    public List<GroupInfo> groups = null;
}
