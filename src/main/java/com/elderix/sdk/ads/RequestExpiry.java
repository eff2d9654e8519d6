/*
 * Acts as an expiring entry keyed by the request key: isOlderThan tells its owner when the
 * deadline is reached, and reset then finds that request in its group's queue, drops it, drops the
 * group's queue as well when it has emptied, and tells the request's listener.
 */
package com.elderix.sdk.ads;

import com.elderix.sdk.contract.Expirable;
import com.elderix.sdk.model.PendingRequest;

/**
 * A request waiting in a group's queue; at its deadline (elapsed realtime) it leaves the queue and
 * its listener gets the timeout code 9.
 */
final class RequestExpiry implements Expirable {
    private final AdManager manager;
    private final String group;
    private final long deadline;
    private final String key;

    RequestExpiry(AdManager manager, String group, long deadline, String key) {
        this.manager = manager;
        this.group = group;
        this.deadline = deadline;
        this.key = key;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public boolean isOlderThan(long time) {
        // Counts as reached at the deadline itself: deadline 1000 is expired at time 1000.
        return time >= this.deadline;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public void reset() {
        PendingRequest expired = null;
        // The search and removal run under the manager's lock; the listener is called only after
        // the lock is released.
        synchronized (this.manager) {
            HolderQueue queue = this.manager.pendingGroups == null ? null : this.manager.pendingGroups.get(this.group);
            if (queue == null) {
                return;
            }
            for (PendingRequest r : queue.requests) {
                // Only the first request with this key is removed.
                if (this.key.equals(r.key)) {
                    expired = r;
                    break;
                }
            }
            if (expired == null) {
                return;
            }
            queue.remove(expired);
            if (queue.size() == 0) {
                this.manager.pendingGroups.remove(this.group);
            }
        }
        // A request whose listener is not an EventListener is removed without any notice.
        if (expired.listener instanceof com.elderix.sdk.contract.EventListener) {
            ((com.elderix.sdk.contract.EventListener) expired.listener).onEvent(null, 9);
        }
    }
}
