/*
 * Mutable load state for a view: one of three integer states, starting at STATE_IDLE, plus a retry
 * count that starts at 0 and an AdManager2 owner.
 */
package com.elderix.sdk.ads;

public final class ViewState {
    public static int STATE_IDLE = 0;
    public static int STATE_LOADING = 1;
    public static int STATE_READY = 2;
    public int state;
    public int retryCount;
    public AdManager2 owner;

    public ViewState(AdManager2 owner) {
        this.state = STATE_IDLE;
        this.retryCount = 0;
        this.owner = null;
        this.owner = owner;
    }
}
