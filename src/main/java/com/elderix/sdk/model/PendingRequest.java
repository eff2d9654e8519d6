package com.elderix.sdk.model;

import com.elderix.sdk.contract.Readiness;
import com.intowow.sdk.RequestInfo;

/**
 * An ad request waiting in its placement group's queue until an ad is ready or its deadline passes.
 */
public final class PendingRequest {
    public String key = null;
    public String placement = null;
    public int adType = 0;
    public Object listener = null;
    public RequestInfo requestInfo = null;
    public Readiness readiness = null;
    public int priority = -1;
    public boolean preload = false;
    public long deadline = 0;
    public long timestamp = System.currentTimeMillis();

    public PendingRequest() {
    }
}
