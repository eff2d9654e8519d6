/*
 * A lazily created singleton holds the timing state that TimerHandler reads and updates on each
 * tick.
 */
package mobi.quarador.music.standard.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A once-a-second timer that flushes AnalyticsLogger every flushDuration seconds.
 */
public final class EventFlushQueue {
    private static EventFlushQueue instance;

    public int flushDuration = 30;
    public long lastFlushTime;
    public TimerHandler handler;

    public static synchronized EventFlushQueue getInstance() {
        if (instance == null) {
            instance = new EventFlushQueue();
        }
        return instance;
    }

    /** Message 1 is the tick; it re-posts itself every second. */
    public static final class TimerHandler extends Handler {
        private final EventFlushQueue queue;

        public TimerHandler(EventFlushQueue queue, Looper looper) {
            super(looper);
            this.queue = queue;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            long now = System.currentTimeMillis();
            // Zero marks the first tick, which only starts the clock. With flushDuration 30, the
            // first flush comes on the first tick at least 30000 ms later.
            if (queue.lastFlushTime == 0L) {
                queue.lastFlushTime = now;
            } else if (now - queue.lastFlushTime >= queue.flushDuration * 1000L) {
                AnalyticsLogger.instance.flush();
                queue.lastFlushTime = now;
            }
            // Only message 1 re-posts itself, so the loop starts once something sends message 1
            // and continues every second after that.
            sendEmptyMessageDelayed(1, 1000L);
        }
    }
}
