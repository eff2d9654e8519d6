/*
 * Routes one queued entry holding AdData into a per-tier pending queue, after an optional label
 * check, then polls and returns the next entry from the shared queue. When the entry's label mode
 * is -1, its labels are compared with usedLabels, which the caller keeps across calls: a clash
 * abandons the entry, otherwise its labels are added to the set. Entries that are already READY,
 * or whose key is in enqueuedKeys, are abandoned instead of queued.
 */
package com.elderix.sdk.prefetch.scheduler;

import com.elderix.sdk.contract.AssetListener;
import com.elderix.sdk.model.AdCreative;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdItemWrapper;
import com.elderix.sdk.model.AdState;
import com.elderix.sdk.net.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.TreeMap;

public final class LabelCappedSelector extends SelectorBase {

    public LabelCappedSelector(boolean enabled) {
        super(enabled);
    }

    /**
     * item.item must be non-null, since its tier is read first. The label-clash path returns the
     * next entry without consuming creative depth; every other path consumes one unit of depth.
     */
    public final AdItemWrapper selectByLabel(AdCreative creative, AdItemWrapper item, PriorityQueue<AdItemWrapper> queue, Set<String> enqueuedKeys, TreeMap<Integer, PriorityQueue<AdItemWrapper>> pendingByTier, HashSet<String> usedLabels, AssetListener listener) {
        boolean sameLabel = false;
        AdData data = item.item;
        int tier = data.getTier();
        if(data.getLabelMode() == -1) {
            Set<String> labels;
            // The item's own labels take precedence over the ad unit's; with neither, the set is
            // empty.
            if(item.item != null && item.item.labels != null) {
                labels = item.item.labels.toSet();
            } else if(item.ad != null && item.ad.labels != null) {
                labels = item.ad.labels.toSet();
            } else {
                labels = new HashSet<String>();
            }

            // Skip items sharing a label with one already selected
            if(usedLabels != null) {
                if(labels != null) {
                    // Empty label sets never clash and add nothing. With usedLabels {a, b}, the
                    // labels {b, c} clash, while {c} passes and makes usedLabels {a, b, c}.
                    if(labels.size() > 0) {
                        if(!Collections.disjoint(usedLabels, labels)) {
                            sameLabel = true;
                        } else {
                            usedLabels.addAll(labels);
                            sameLabel = false;
                        }
                    }
                }
            }

            if(sameLabel) {
                if(listener != null) {
                    listener.onAbandoned(item, "the same label");
                }

                return (AdItemWrapper)queue.poll();
            }
        }

        if(data.getState() != AdState.READY && !enqueuedKeys.contains(data.key)) {
            PriorityQueue tierQueue;
            // Tier queues are created on first use with PriorityComparator ordering, so each
            // tier's pending entries come out highest priority first.
            if(pendingByTier.containsKey(Integer.valueOf(tier))) {
                tierQueue = (PriorityQueue)pendingByTier.get(Integer.valueOf(tier));
            } else {
                tierQueue = new PriorityQueue(5, new PriorityComparator());
                pendingByTier.put(Integer.valueOf(tier), tierQueue);
            }

            tierQueue.add(item);
        } else if(listener != null) {
            listener.onAbandoned(item, new StringBuilder("is ready[").append(data.getState() == AdState.READY).append("] or enqueued [").append(enqueuedKeys.contains(data.key)).append("]").toString());
        }

        creative.consumeDepth();
        item = (AdItemWrapper)queue.poll();
        if(this.enabled) {
            Logger.debug(new StringBuilder("    [").append(creative.placementGroup).append("] consumed depth, hasRemainDepth[").append(creative.hasRemainingDepth()).append("], hasAdHolder[").append(item != null).append("]").toString());
        }

        return item;
    }
}
