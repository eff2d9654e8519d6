/*
 * Orders queued entries for a PriorityQueue so that the best candidate is polled first, using a
 * chain of tie-breakers.
 */
package com.elderix.sdk.prefetch.scheduler;

import com.elderix.sdk.adnetwork.AdMetrics;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdItemWrapper;

import java.util.Comparator;

final class PriorityComparator implements Comparator
{
    /**
     * Ranks higher priority first; for example, priorities 3 and 1 give 1 - 3 = -2, so 3 wins.
     * Next comes the higher score when scores differ by more than 0.0001, then entries with AdData
     * ahead of bare ad units. Bare units rank by fewer requests, then by lower unitId. AdData
     * entries rank by higher weight, then older timestamp, then higher rank.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        AdItemWrapper first = (AdItemWrapper)o1;
        AdItemWrapper second = (AdItemWrapper)o2;
        if(second.getPriority() != first.getPriority()) {
            return second.getPriority() - first.getPriority();
        } else if(Math.abs(first.score - second.score) > 1.0E-4D) {
            return second.score > first.score?1:-1;
        } else {
            AdData firstData = first.item;
            AdData secondData = second.item;
            if(firstData == null && secondData != null) {
                return 1;
            } else if(firstData != null && secondData == null) {
                return -1;
            } else if(firstData == null) {
                AdMetrics firstMetrics = first.ad;
                AdMetrics secondMetrics = second.ad;
                return firstMetrics.requestCount != secondMetrics.requestCount?(firstMetrics.requestCount > secondMetrics.requestCount?1:-1):firstMetrics.unitId - secondMetrics.unitId;
            } else if(secondData.getWeight() != firstData.getWeight()) {
                return secondData.getWeight() - firstData.getWeight();
            } else if(secondData.getTimestamp() != firstData.getTimestamp()) {
                return secondData.getTimestamp() - firstData.getTimestamp() > 0L?-1:1;
            } else {
                return secondData.getRank() - firstData.getRank();
            }
        }
    }
}
