/*
 * Runs two chains of delayed posts on one Handler. Queued tasks execute one per post, the first at
 * once and the rest STEP apart, while scheduled Expirable items are checked every STEP and reset
 * once due. Both chains share lock, which guards the task queue, the scheduled list and the two
 * pending fields. A null or cancelled pending field means no post of that chain is outstanding, so
 * the next enqueue or schedule starts a new one. Work runs outside the lock, so a task or reset
 * may call back into this class.
 */
package com.elderix.sdk.ads;

import android.os.Handler;
import android.os.SystemClock;

import com.elderix.sdk.contract.Expirable;
import com.elderix.sdk.contract.Task;
import com.elderix.sdk.net.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs the AdManager's deferred work on a handler: queued tasks one after another (pendingA) and
 * the expiry checks of scheduled items (pendingB), which fire reset() once an item is older than
 * the elapsed-realtime clock.
 */
public final class MainThreadHandler {
    /** Gap between two queued tasks, and between two expiry checks, ms. */
    static final long STEP = 500L;

    /** A posted run that can be cancelled. */
    static final class Pending implements Runnable {
        /**
         * volatile because cancel may set it from a thread other than the one the Handler runs on.
         */
        volatile boolean cancelled = false;
        private final Runnable body;

        Pending(Runnable body) {
            this.body = body;
        }

        @Override
        public void run() {
            if (!this.cancelled) {
                this.body.run();
            }
        }
    }

    final Object lock = new Object();
    /**
     * pendingA tracks the posted task run and pendingB the posted expiry check.
     */
    Pending pendingA = null;
    Pending pendingB = null;
    private final Handler handler;
    private final LinkedList<Task> tasks = new LinkedList<>();
    private final List<Expirable> scheduled = new ArrayList<>();

    MainThreadHandler(Handler handler) {
        this.handler = handler;
    }

    static void cancel(Pending pending) {
        if (pending != null) {
            pending.cancelled = true;
        }
    }

    final void enqueue(Task task) {
        synchronized (this.lock) {
            this.tasks.add(task);
            // Starts a run only when none is outstanding; otherwise the running chain reaches this
            // task in turn.
            if (this.pendingA == null || this.pendingA.cancelled) {
                this.postNextTask(0);
            }
        }
    }

    /** Drops the queued requests and the scheduled expiries made under the key. */
    public final void remove(String key) {
        synchronized (this.lock) {
            // key must not be null; only DelayedRequest tasks carry a key, so other tasks stay
            // queued.
            for (java.util.Iterator<Task> it = this.tasks.iterator(); it.hasNext(); ) {
                Task t = it.next();
                if (t instanceof DelayedRequest && key.equals(((DelayedRequest) t).key)) {
                    it.remove();
                }
            }
            for (java.util.Iterator<Expirable> it = this.scheduled.iterator(); it.hasNext(); ) {
                if (key.equals(it.next().getKey())) {
                    it.remove();
                }
            }
        }
    }

    private void postNextTask(long delay) {
        this.pendingA = new Pending(new Runnable() {
            @Override
            public void run() {
                Task next;
                synchronized (MainThreadHandler.this.lock) {
                    next = MainThreadHandler.this.tasks.poll();
                    // Clearing pendingA before execute lets a task that enqueues start a new run
                    // at delay 0, which the check below then leaves alone.
                    MainThreadHandler.this.pendingA = null;
                }
                if (next != null) {
                    try {
                        next.execute();
                    } catch (Throwable t) {
                        Logger.logException(t);
                    }
                }
                synchronized (MainThreadHandler.this.lock) {
                    if (!MainThreadHandler.this.tasks.isEmpty() && MainThreadHandler.this.pendingA == null) {
                        // Three queued tasks therefore run near 0, 500 and 1,000 ms after the
                        // first post.
                        MainThreadHandler.this.postNextTask(STEP);
                    }
                }
            }
        });
        this.handler.postDelayed(this.pendingA, delay);
    }

    final void schedule(Expirable item) {
        synchronized (this.lock) {
            this.scheduled.add(item);
            if (this.pendingB == null || this.pendingB.cancelled) {
                this.postCheck();
            }
        }
    }

    private void postCheck() {
        this.pendingB = new Pending(new Runnable() {
            @Override
            public void run() {
                long now = SystemClock.elapsedRealtime();
                List<Expirable> due = new ArrayList<>();
                synchronized (MainThreadHandler.this.lock) {
                    for (Expirable e : MainThreadHandler.this.scheduled) {
                        if (e.isOlderThan(now)) {
                            due.add(e);
                        }
                    }
                    // Due items are removed before reset, so each fires at most once unless it is
                    // scheduled again.
                    MainThreadHandler.this.scheduled.removeAll(due);
                    MainThreadHandler.this.pendingB = null;
                    // The chain stops when the list is empty and restarts on the next schedule
                    // call.
                    if (!MainThreadHandler.this.scheduled.isEmpty()) {
                        MainThreadHandler.this.postCheck();
                    }
                }
                for (Expirable e : due) {
                    try {
                        e.reset();
                    } catch (Throwable t) {
                        Logger.logException(t);
                    }
                }
            }
        });
        // An item due at 1,200 that was scheduled at 1,000 is reset by the check near 1,500, so a
        // reset can come up to STEP late.
        this.handler.postDelayed(this.pendingB, STEP);
    }
}
