package com.elderix.sdk.model;

import com.elderix.sdk.contract.AssetListener;

import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * One batch of prefetch candidates of a placement group, for the consumer to take from in order.
 */
public final class ConsumeTask {
    public final int type;
    public final AdCreative source;
    /** Creatives already being downloaded. */
    public final Set<String> skipIds;
    /** Creatives queued by this scheduling pass. */
    public final HashSet<String> pool;
    public final PriorityQueue<AdItemWrapper> queue;
    public final AssetListener listener;
    public final long batchId;

    public ConsumeTask(int type, AdCreative source, Set<String> skipIds, HashSet<String> pool,
                       PriorityQueue<AdItemWrapper> queue, AssetListener listener, long batchId) {
        this.type = type;
        this.source = source;
        this.skipIds = skipIds;
        this.pool = pool;
        this.queue = queue;
        this.listener = listener;
        this.batchId = batchId;
    }

    @Override
    public final String toString() {
        return "[" + (this.source != null ? this.source.name : "") + "][" + this.queue.size() + "]";
    }
}
