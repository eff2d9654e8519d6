package com.elderix.sdk.event;

import com.elderix.sdk.debugserver.EventSink;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Callback;
import com.elderix.sdk.net.HttpPoster;
import com.elderix.sdk.net.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Events waiting for upload, one JSON per line in a file, at most maxSize (the oldest are dropped).
 * upload posts them in batches to the event server.
 */
final class EventStore {
    /**
     * Batches are posted to the event server's events path.
     */
    static final String UPLOAD_URL = AdUrls.EVENT_SERVER + "/events";
    static final int BATCH = 50;

    final HttpPoster uploader = new HttpPoster(false);
    private final File file;
    private final int maxSize;
    private final EventSink provider;
    private long dropped;

    /** dir: the SDK's event folder (both callers pass context.getDir("I2WEVENTS")); the events file lives in it. */
    EventStore(File dir, int maxSize, EventSink provider) {
        this.file = new File(dir, "events");
        // A maxSize of 0 or less falls back to a cap of 500 lines.
        this.maxSize = maxSize > 0 ? maxSize : 500;
        this.provider = provider;
    }

    final synchronized void write(EventRecord event) {
        JSONObject json = event.toJson();
        if (this.provider != null) {
            // The sink receives every event before the file write, so it sees the event even if
            // that write fails.
            this.provider.sendEvent(json);
        }
        this.write(json.toString());
    }

    final synchronized void write(String line) {
        List<String> lines = this.readAll();
        lines.add(line);
        // Example: with maxSize 500 and 500 lines already stored, the new line makes 501, so the
        // oldest line is removed and dropped goes up by 1.
        while (lines.size() > this.maxSize) {
            lines.remove(0);
            this.dropped++;
        }
        this.writeAll(lines);
    }

    /**
     * Posts the oldest batch; on success it is removed. True when the post succeeded and events
     * are left for another batch.
     */
    final boolean upload() {
        List<String> batch;
        long droppedBefore;
        synchronized (this) {
            // Recorded so that, after the post, the code can tell how many lines write discarded
            // while the post was running.
            droppedBefore = this.dropped;
            List<String> lines = this.readAll();
            if (lines.isEmpty()) {
                return false;
            }
            // Copied out of the subList view so the batch stays fixed after the lock is released.
            batch = new ArrayList<>(lines.subList(0, Math.min(BATCH, lines.size())));
        }
        JSONArray events = new JSONArray();
        for (String line : batch) {
            try {
                // A line that does not parse is logged and left out of the post, but it stays in
                // batch, so it is still removed after a successful post.
                events.put(new JSONObject(line));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        JSONObject body = new JSONObject();
        try {
            body.put("events", events);
        } catch (Exception e) {
            return false;
        }
        // Only postJson's return value decides success; the callback does nothing.
        if (!this.uploader.postJson(UPLOAD_URL, body, new Callback() {
            @Override
            public void onSuccess() {
            }
        })) {
            return false;
        }
        synchronized (this) {
            List<String> lines = this.readAll();
            // Only the lines that were sent are removed; lines written meanwhile stay.
            int sent = (int) Math.min(batch.size(), this.dropped - droppedBefore);
            while (sent < batch.size() && !lines.isEmpty() && lines.get(0).equals(batch.get(sent))) {
                lines.remove(0);
                sent++;
            }
            this.writeAll(lines);
            // True only if lines remain, which tells the caller another batch is waiting.
            return !lines.isEmpty();
        }
    }

    private List<String> readAll() {
        List<String> lines = new ArrayList<>();
        // A missing file reads as an empty list, so upload returns false without posting.
        if (!this.file.exists()) {
            return lines;
        }
        try (BufferedReader r = new BufferedReader(new FileReader(this.file))) {
            String line;
            while ((line = r.readLine()) != null) {
                // Blank lines are skipped, so they never enter a batch.
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return lines;
    }

    private void writeAll(List<String> lines) {
        try {
            if (this.file.getParentFile() != null) {
                this.file.getParentFile().mkdirs();
            }
            // Passing false overwrites the file with the full list.
            try (FileWriter w = new FileWriter(this.file, false)) {
                for (String l : lines) {
                    w.write(l);
                    w.write('\n');
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
