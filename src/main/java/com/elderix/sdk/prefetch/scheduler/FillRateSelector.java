/*
 * Resolves a chain of queued ad units for one placement group until their combined chance of
 * filling reaches a target fill rate. Each unit's fill rate comes from store.computeScore and is
 * folded into a running no-fill probability. A unit whose key is absent from the store is passed
 * to store.resolve and reported consumed; otherwise it is reported abandoned. Entries are drawn
 * from the caller's priority queue, and the chain stops when the goal is met, when the queue
 * empties, or at the first entry that already carries an AdData item; that stopping entry is
 * returned for the caller to handle.
 */
package com.elderix.sdk.prefetch.scheduler;

import com.elderix.sdk.adnetwork.AdMetrics;
import com.elderix.sdk.adnetwork.ResolveCallback;
import com.elderix.sdk.contract.AdStore;
import com.elderix.sdk.contract.AssetListener;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.model.AdCreative;
import com.elderix.sdk.model.AdItemWrapper;
import com.elderix.sdk.net.Logger;

import java.util.PriorityQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class FillRateSelector extends SelectorBase {

    public FillRateSelector(boolean enabled) {
        super(enabled);
    }

    /**
     * Returns the entry polled after the last handled unit, or null when the queue ran out; that
     * entry has already been removed from the queue. Creative depth is consumed once per call, on
     * exit, however many units were resolved. The item passed in must carry a non-null ad, since
     * its metrics are read unconditionally.
     */
    public final AdItemWrapper selectByFillRate(long batchId, AdCreative creative, AdItemWrapper item, SdkContext context, AdStore store, double globalFillRate, double targetFillRate, PriorityQueue<AdItemWrapper> queue, AssetListener listener) {
        // goal is the highest acceptable no-fill probability. With targetFillRate 0.75 it is 0.25,
        // and unit fill rates 0.5 then 0.6 give a cumulative no-fill of 0.5 and then 0.2, which
        // stops the chain after the second unit.
        double goal = 1.0D - targetFillRate;
        double fillRateOffset = context.getFillRateOffset();
        final String placementGroup = creative.placementGroup;
        double cumulativeFailRate = 1.0D;
        do {
            final AdMetrics unit = item.ad;
            double unitFillRate = store.computeScore(globalFillRate, unit, fillRateOffset);
            // The product is updated before the key check, so a unit skipped for an existing key
            // still counts toward the combined fill chance.
            cumulativeFailRate *= 1.0D - unitFillRate;
            // A unit whose group-and-unit key is already in the store is not resolved again and is
            // reported abandoned instead.
            if(!store.hasKey(store.formatKey(placementGroup, unit.unitId))) {
                JSONObject params = new JSONObject();

                try {
                    if(creative.placement != null) {
                        params.put("placement", creative.placement);
                    }

                    params.put("placement_group", placementGroup);
                    params.put("batch_id", batchId);
                } catch (JSONException e) {
                    // A JSON failure is only logged; resolve still runs with whatever params were
                    // set before it.
                    Logger.logException(e);
                }

                if(this.enabled) {
                    Logger.debug("    [" + placementGroup + "][" + unit.unitId + "] unit start to resolve, provider[" + unit.providerId + "]");
                }

                store.resolve(item.ad, new ResolveCallback() {
                    @Override
                    public final void onSuccess() {
                        if(FillRateSelector.this.enabled) {
                            Logger.debug("    [" + placementGroup + "][" + unit.unitId + "] unit resolve success , provider[" + unit.providerId + "]");
                        }

                    }

                    @Override
                    public final void onFailure() {
                        if(FillRateSelector.this.enabled) {
                            Logger.debug("    [" + placementGroup + "][" + unit.unitId + "] unit resolve fail , provider[" + unit.providerId + "]");
                        }

                    }

                    @Override
                    public final AdMetrics getUnit() {
                        return unit;
                    }
                }, params, placementGroup);
                if(listener != null) {
                    listener.onConsumed(item);
                }
            } else if(listener != null) {
                listener.onAbandoned(item, "has Ongoing Resolver");
            }

            // Polling removes the next entry even when the chain stops. An entry that already has
            // an AdData item ends the chain instead of being resolved as an ad unit.
            AdItemWrapper next = (AdItemWrapper)queue.poll();
            // Keep resolving while the combined chance of no fill is above the goal
            boolean shouldKeepResolve = goal < cumulativeFailRate && next != null && next.item == null;
            if(this.enabled) {
                Logger.debug("    [" + placementGroup + "][" + unit.unitId + "] unitFR[" + unitFillRate + "]");
                Logger.debug("    [" + placementGroup + "][" + unit.unitId + "] cumuFFR[" + cumulativeFailRate + "]");
                Logger.debug("    [" + placementGroup + "][" + unit.unitId + "] goal[" + goal + "]");
                Logger.debug("    [" + placementGroup + "][" + unit.unitId + "] targetFR[" + targetFillRate + "]");
                Logger.debug("    [" + placementGroup + "][" + unit.unitId + "] frOffset[" + fillRateOffset + "] req[" + unit.requestCount + "], resp[" + unit.fillCount + "]");
                Logger.debug("    [" + placementGroup + "][" + unit.unitId + "] unitGlobalFR[" + unit.globalFillRate + "], globalFR[" + globalFillRate + "]");
                Logger.debug("    [" + placementGroup + "] shouldKeepResolve[" + shouldKeepResolve + "]");
                Logger.debug("    =====================================");
            }

            if(!shouldKeepResolve) {
                creative.consumeDepth();
                if(this.enabled) {
                    Logger.debug(new StringBuilder("    [").append(placementGroup).append("] consumed depth, hasRemainDepth[").append(creative.hasRemainingDepth()).append("], hasAdHolder[").append(next != null).append("]").toString());
                }

                return next;
            }

            item = next;
        } while(true);
    }
}
