/*
 * A list of pending requests whose add, remove and size lock on the queue itself; getCount just
 * reports size.
 */
package com.elderix.sdk.ads;

import com.elderix.sdk.model.PendingRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad requests of one placement group waiting for an ad, oldest first.
 */
public final class HolderQueue {
    public final List<PendingRequest> requests = new ArrayList<>();

    public HolderQueue() {
    }

    public final synchronized void add(PendingRequest request) {
        this.requests.add(request);
    }

    public final synchronized boolean remove(PendingRequest request) {
        // Removes only the first equal entry and returns false when none is present.
        return this.requests.remove(request);
    }

    public final synchronized int size() {
        return this.requests.size();
    }

    public final int getCount() {
        return this.size();
    }
}
