/*
 * Orders creatives oldest timestamp first. On equal timestamps the higher priority comes first;
 * priorities 5 and 2 give 2 - 5 = -3, ranking the 5 ahead.
 */
package com.elderix.sdk.prefetch.scheduler;

import com.elderix.sdk.model.AdCreative;

import java.util.Comparator;

public final class TimestampComparator implements Comparator
{
    @Override
    public final int compare(Object first, Object second) {
        AdCreative firstCreative = (AdCreative)first;
        AdCreative secondCreative = (AdCreative)second;
        long firstTime = Long.valueOf(firstCreative.timestamp).longValue();
        long secondTime = Long.valueOf(secondCreative.timestamp).longValue();
        return firstTime > secondTime?1:(firstTime < secondTime?-1:secondCreative.priority - firstCreative.priority);
    }
}
