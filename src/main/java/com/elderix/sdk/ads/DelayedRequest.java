/*
 * Holds the arguments of a queued ad request; when its turn comes, it either reports a timeout to
 * the callback or hands the request to the manager with only the time still left.
 */
package com.elderix.sdk.ads;

import android.os.SystemClock;

import com.elderix.sdk.contract.EventListener;
import com.elderix.sdk.contract.Task;

/**
 * An ad request the AdManager queued; it runs with the time left to its deadline.
 */
final class DelayedRequest implements Task {
    private final AdManager manager;
    private final long queuedAt;
    private final long timeout;
    /**
     * Package-private so that MainThreadHandler.remove can drop queued requests by key.
     */
    final String key;
    private final String placement;
    private final int adType;
    private final EventListener callback;
    private final long deadline;

    DelayedRequest(AdManager manager, long queuedAt, long timeout, String key, String placement, int adType, EventListener callback, long deadline) {
        this.manager = manager;
        this.queuedAt = queuedAt;
        this.timeout = timeout;
        this.key = key;
        this.placement = placement;
        this.adType = adType;
        this.callback = callback;
        this.deadline = deadline;
    }

    @Override
    public void execute() {
        // The deadline is on the elapsed-realtime clock: a deadline of 10,000 at now 7,500 leaves
        // 2,500 ms, which is passed to doRequest as its timeout.
        long left = this.deadline - SystemClock.elapsedRealtime();
        if (left <= 0) {
            // The wait used up the whole timeout.
            this.callback.onEvent(null, 9);
            return;
        }
        this.manager.doRequest(this.key, this.placement, this.adType, this.callback, null, left, null, true, false);
    }
}
