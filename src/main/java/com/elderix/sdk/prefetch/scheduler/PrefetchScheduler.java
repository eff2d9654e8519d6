/*
 * Keeps at most one timeout per key and reports it to the DecisionListener through
 * onDecisionTimeout, either when it elapses or when it is cancelled. Timers run on the given
 * Handler after timeoutMs, which is 3000 ms by default. schedule does nothing until both handler
 * and loader are set. All timer map access happens under the scheduler's monitor.
 */
package com.elderix.sdk.prefetch.scheduler;

import android.os.Handler;

import com.elderix.sdk.contract.DecisionListener;
import com.elderix.sdk.net.Logger;

import java.util.HashMap;

public final class PrefetchScheduler {

    private HashMap<String, Runnable> timers = new HashMap();
    public Handler handler = null;
    public boolean debug = false;
    long timeoutMs = 3000L;
    public DecisionListener loader = null;

    public final synchronized void schedule(final String key) {
        if(key != null && this.loader != null && this.handler != null && !this.timers.containsKey(key)) {
            Runnable timer = new Runnable() {
                public final void run() {
                    synchronized (PrefetchScheduler.this) {
                        // The identity check stops a stale runnable from firing for a key that was
                        // already fired and then scheduled again.
                        if(PrefetchScheduler.this.timers.get(key) == this) {
                            PrefetchScheduler.this.fire(key);
                        }
                    }
                }
            };
            if(this.debug) {
                Logger.debug("    [" + key + "] start Prefetch timer for [" + this.timeoutMs + "]");
            }

            this.timers.put(key, timer);
            this.handler.postDelayed(timer, this.timeoutMs);
        }
    }

    /**
     * Callers must hold the scheduler's lock. Listener exceptions are swallowed, and the key is
     * removed in every case so that it can be scheduled again.
     */
    final void fire(String key) {
        try {
            this.loader.onDecisionTimeout(key);
        } catch (Throwable e) {
            if(this.debug) {
                Logger.logException(e);
            }
        } finally {
            this.timers.remove(key);
        }

    }

    // Drops the pending timer and fires immediately
    public final synchronized void cancel(String key) {
        if(this.timers.containsKey(key)) {
            this.handler.removeCallbacks((Runnable)this.timers.get(key));
            this.fire(key);
        }

    }

    public final synchronized boolean isScheduled(String key) {
        return this.timers.containsKey(key);
    }
}
