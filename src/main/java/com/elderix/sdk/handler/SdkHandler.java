/*
 * Handles the SDK's lifecycle messages by reading the Bundle's "type" int as an AdEventType
 * ordinal and switching on it. Init resends stored tracking through the dispatcher. Finish or
 * shutdown flushes the dispatcher's queued requests on this thread and hands the store's flush to
 * the executor. The preview and snapshot tasks go to the dispatcher's logger when it is set, and
 * download traffic turns a "props" JSON string into an APP TRAFFIC event. Any Throwable is
 * reported to the dispatcher's message sink instead of being thrown.
 */
package com.elderix.sdk.handler;

import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.ads.EventDispatcher;
import com.elderix.sdk.ads.MessageHandler;
import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.event.EventQueue;
import com.elderix.sdk.event.EventTarget;
import com.elderix.sdk.event.EventType;
import com.elderix.sdk.net.ErrorReporter;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * SDK lifecycle events on the dispatcher's thread: start and stop, the ad-preview tasks and the
 * download-traffic events.
 */
public final class SdkHandler implements MessageHandler {
    private final EventDispatcher manager;
    private final AdStore store;
    private final ExecutorService executor;

    public SdkHandler(EventDispatcher manager, AdStore store, ExecutorService executor) {
        this.manager = manager;
        this.store = store;
        this.executor = executor;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            Bundle data = msg.getData();
            // The queue may be null; each case that uses it checks first.
            EventQueue queue = this.manager.storage;
            // An ordinal outside the enum's range throws an ArrayIndexOutOfBoundsException, which
            // is caught below; a Bundle without "type" reads 0, the first constant.
            switch (AdEventType.values()[data.getInt("type")]) {
                case SDK_INIT:
                    // Tracking pixels stored by an earlier run are sent again.
                    this.manager.registerTriggers();
                    break;
                case SDK_FINI:
                case SDK_SHUT_DOWN:
                    if (queue != null) {
                        // Queued requests are flushed on this thread; the store flush then runs on
                        // the executor, off the dispatcher's thread.
                        queue.flushRequests();
                    }
                    this.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            SdkHandler.this.store.flush();
                        }
                    });
                    break;
                case TASK_ADPREVIEW:
                    if (this.manager.logger != null) {
                        this.manager.logger.connect();
                    }
                    break;
                case TASK_SNAPSHOT:
                    if (this.manager.logger != null) {
                        this.manager.logger.sendTrace("snapshot requested");
                    }
                    break;
                case TASK_DOWNLOAD_PREVIEW_OK:
                    if (this.manager.logger != null) {
                        JSONObject event = new JSONObject();
                        // A JSONException from put is caught and reported below.
                        event.put("type", "preview_ready");
                        event.put("profile", data.getString("ADPROFILE"));
                        this.manager.logger.sendEvent(event);
                    }
                    break;
                case SDK_DOWNLOAD_TRAFFIC:
                    if (queue != null && data.getString("props") != null) {
                        // A "props" string that is not valid JSON throws here and is reported, and
                        // no event is queued.
                        queue.enqueueEvent(queue.createEvent(EventType.TRAFFIC, EventTarget.APP).setJson(new JSONObject(data.getString("props"))));
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            ErrorReporter.report(this.manager.messageSink, t);
        }
    }
}
