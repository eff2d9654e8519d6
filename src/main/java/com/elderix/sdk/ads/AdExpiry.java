package com.elderix.sdk.ads;

import com.elderix.sdk.contract.Expirable;
import com.elderix.sdk.model.AdData;

/**
 * A served prefetched ad whose cached creative goes stale at the deadline (elapsed realtime); it
 * is then marked to need a new creative.
 */
final class AdExpiry implements Expirable {
    private final AdManager manager;
    private final AdData ad;
    private final long deadline;

    AdExpiry(AdManager manager, AdData ad, long deadline) {
        this.manager = manager;
        this.ad = ad;
        this.deadline = deadline;
    }

    @Override
    public String getKey() {
        return this.ad.key;
    }

    @Override
    public boolean isOlderThan(long time) {
        return time >= this.deadline;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public void reset() {
        this.manager.markNeedCreative(this.ad.adId);
    }
}
