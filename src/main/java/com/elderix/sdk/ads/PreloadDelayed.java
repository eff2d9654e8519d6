/*
 * Runs a preload of queued placements through the AdManager, handing it only the time still left
 * before the deadline fixed when the task was made.
 */
package com.elderix.sdk.ads;

import android.os.SystemClock;

import com.elderix.sdk.contract.Task;

/**
 * A preload of placements the AdManager queued; it runs with the time left to its deadline.
 */
final class PreloadDelayed implements Task {
    private final AdManager manager;
    private final long queuedAt;
    private final String[] placements;
    private final int[] counts;
    private final int isInternal;
    private final long deadline;

    PreloadDelayed(AdManager manager, long queuedAt, String[] placements, int[] counts, int isInternal, long deadline) {
        this.manager = manager;
        this.queuedAt = queuedAt;
        this.placements = placements;
        this.counts = counts;
        this.isInternal = isInternal;
        this.deadline = deadline;
    }

    @Override
    public void execute() {
        // Deadline minus elapsed realtime, clamped at 0: deadline 5000 at time 3200 gives 1800 ms,
        // and a run after the deadline gets 0.
        long left = Math.max(0, this.deadline - SystemClock.elapsedRealtime());
        this.manager.preloadPlacements(this.placements, this.counts, left, this.isInternal);
    }
}
