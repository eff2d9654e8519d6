package com.elderix.sdk.model;

/**
 * A placement group the prefetch scheduler fills, with how many ads deep it may still fill.
 */
public final class AdCreative {
    public String id = null;
    public String name = null;
    public String groupName = null;
    public String placementGroup = null;
    public String placement = null;
    public int priority = 0;
    public int selectMode = 0;
    public long timestamp = 0;
    public int depth = 1;

    public AdCreative() {
    }

    /** Counts one ad filled for the group. */
    public final void consumeDepth() {
        if (this.depth > 0) {
            this.depth--;
        }
    }

    public final boolean hasRemainingDepth() {
        return this.depth > 0;
    }

    @Override
    public final String toString() {
        return "[" + this.name + "][" + this.priority + "]";
    }
}
