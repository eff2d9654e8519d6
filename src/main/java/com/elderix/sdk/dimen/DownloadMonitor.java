package com.elderix.sdk.dimen;

import android.os.SystemClock;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.ads.EventDispatcher;
import com.elderix.sdk.contract.DownloadListener;

/**
 * Paces the SDK's work. After the ad mode changes it is active for a few requests, which are then
 * queued (one token each) instead of run at once; check tells whether the stored config is due
 * for a refresh (missing, or outside its serving window).
 */
public final class DownloadMonitor {
    /** Requests queued after an ad-mode change. */
    static final int BURST = 3;

    public EventDispatcher dispatcher = null;
    public long lastCheckTime = 0;
    private final AdStore store;
    private final DownloadListener listener;
    private boolean active = false;
    private int tokens = 0;

    public DownloadMonitor(AdStore store, DownloadListener listener) {
        this.store = store;
        this.listener = listener;
    }

    public final synchronized boolean check() {
        this.lastCheckTime = SystemClock.elapsedRealtime();
        ExpiryStore config = this.store.getConfig();
        return config == null || !config.isReady();
    }

    public final synchronized void activate() {
        this.active = true;
        this.tokens = BURST;
    }

    public final synchronized boolean isActive() {
        return this.active;
    }

    public final synchronized boolean hasToken() {
        return this.active && this.tokens > 0;
    }

    public final synchronized void consumeToken() {
        if (this.tokens > 0) {
            this.tokens--;
        }
        if (this.tokens == 0) {
            this.active = false;
        }
    }

    /** Ends the paced period. */
    public final synchronized void flush() {
        this.tokens = 0;
        this.active = false;
    }
}
