package com.elderix.sdk;

import com.elderix.sdk.model.TimeType;

/**
 * A timing rule of a card: dismiss after delay, or not skippable for value ms.
 */
public final class TimeRule {
    public TimeType type = null;
    public long delay = -1;
    public long value = 0;
}
