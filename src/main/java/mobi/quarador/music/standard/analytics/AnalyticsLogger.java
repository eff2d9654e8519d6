package mobi.quarador.music.standard.analytics;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Counts frequent UI events instead of sending each one: a batch goes out as one event per type
 * with its count once batchSize events are queued, or when EventFlushQueue's timer calls flush().
 * Past queueLimit the oldest events are dropped.
 */
public final class AnalyticsLogger {
    public static final AnalyticsLogger instance = new AnalyticsLogger();

    public int queueLimit = 20;
    public int batchSize = 10;
    public int flushLimit = 10;
    private final List<AnalyticsEventType> queue = new ArrayList<>();
    private boolean started;

    private AnalyticsLogger() {
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void log(AnalyticsEventType type) {
        queue.add(type);
        while (queue.size() > queueLimit) {
            queue.remove(0);
        }
        if (started && queue.size() >= batchSize) {
            flush();
        }
    }

    /** Sends up to flushLimit queued events, one event per type with its count. */
    public synchronized void flush() {
        if (queue.isEmpty()) {
            return;
        }
        int n = Math.min(flushLimit <= 0 ? queue.size() : flushLimit, queue.size());
        Map<AnalyticsEventType, Integer> counts = new EnumMap<>(AnalyticsEventType.class);
        for (int i = 0; i < n; i++) {
            AnalyticsEventType t = queue.remove(0);
            Integer c = counts.get(t);
            counts.put(t, c == null ? 1 : c + 1);
        }
        SysApplication app = SysApplication.getInstance();
        for (Map.Entry<AnalyticsEventType, Integer> e : counts.entrySet()) {
            if (app != null && app.analytics != null) {
                app.analytics.track(e.getKey().eventName,
                        new com.talmetec.EventParams().withParam("count", e.getValue()));
            }
        }
    }

    synchronized int size() {
        return queue.size();
    }
}
