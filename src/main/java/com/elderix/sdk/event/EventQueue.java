/*
 * Buffers analytics events as JSON strings and uploads them in batches. Before start() creates the
 * store, events wait in an in-memory list; after that, each event is written to the EventStore and
 * a delayed flush is posted on the handler. On the handler's thread, flushTask turns the collected
 * request statistics into one AD_REQUEST event, then hands sendTask to a single-thread executor
 * that uploads the store. The scheduled flag is guarded by the instance lock and keeps at most one
 * flush pending between scheduleFlush() and the start of sendTask.
 */
package com.elderix.sdk.event;

import android.os.Handler;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.debugserver.EventSink;
import com.elderix.sdk.net.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventQueue {
   public int batchSize = 25;
   public String appId = null;
   public String sdkVersion = null;
   public String clientId = null;
   public int platform = 0;
   /**
    * Set when a flush is posted and cleared only by sendTask, so writes that arrive in between
    * ride on the pending flush instead of posting another.
    */
   boolean scheduled = false;
   private boolean started = false;
   private long flushInterval = 60000L;
   public long uploadInterval = 3000L;
   public EventStore store = null;
   ExecutorService executor = null;
   /**
    * Holds events enqueued while store is still null; flushPending() drains it once, from start().
    */
   private List<String> pendingEvents = null;
   private Handler handler = null;
   public SdkContext settings = null;
   private boolean paused = false;
   public EventSink provider = null;
   public boolean offline = false;
   Map<String, String> properties = null;
   /**
    * Keyed per request; flushRequests() drains and clears it on every flush.
    */
   public Map<String, RequestStats> requestStats = null;
   // Collects the request statistics on the handler, then hands the upload to the executor.
   private Runnable flushTask = new Runnable() {
      public final void run() {
         try {
            flushRequests();
            // Submitted only after flushRequests() has written its event, so that event is already
            // in the store when the upload begins.
            EventQueue.this.executor.execute(EventQueue.this.sendTask);
         } catch (Exception e) {
            Logger.logException(e);
         }

      }
   };
   Runnable sendTask = new Runnable() {
      public final void run() {
         boolean result = false;

         try {
            synchronized (EventQueue.this) {
               // Cleared before uploading so that events written during the upload can post the
               // next flush.
               EventQueue.this.scheduled = false;
            }
            if (!EventQueue.this.offline) {
               // Headers are fetched from settings only once; if getHeaders() returns null, the
               // lookup repeats on the next send.
               if (EventQueue.this.properties == null) {
                  EventQueue.this.properties = EventQueue.this.settings.getHeaders();
                  if (EventQueue.this.properties != null) {
                     EventQueue.this.store.uploader.addHeaders(EventQueue.this.properties);
                  }
               }

               result = EventQueue.this.store.upload();
            }
         } catch (Exception e) {
            Logger.logException(e);
         }

         try {
            // Another flush is posted only when getDensityDpi() returns 1 and the upload returned
            // true; while offline, result stays false and nothing is rescheduled.
            if (EventQueue.this.settings.getDensityDpi() == 1 && result) {
               EventQueue.this.scheduleFlush();
            }
         } catch (Exception e) {
            Logger.logException(e);
         }

      }
   };

   public EventQueue() {
      this.pendingEvents = new LinkedList();
      this.requestStats = new HashMap();
   }

   /**
    * The settings-derived fields are refreshed on every call. The handler, intervals, store and
    * executor are set up only on the first call with a non-null config, and later calls leave them
    * unchanged.
    */
   public final void start(Handler handler, ExpiryStore config, File file, SdkContext settings, boolean paused) {
      this.settings = settings;
      this.appId = settings.getAppId();
      this.sdkVersion = settings.getAdvertisingId();
      this.clientId = settings.getDeviceId();
      this.platform = settings.getScreenWidth();
      this.paused = paused;
      if(this.store == null && config != null) {
         this.handler = handler;
         this.flushInterval = config.eventFlushInterval;
         this.uploadInterval = config.eventUploadInterval;
         this.store = new EventStore(file, config.eventStoreSize, this.provider);
         this.executor = Executors.newSingleThreadExecutor();
         // Set before flushPending() so that its scheduleFlush() is allowed to post.
         this.started = true;
         this.flushPending();
      }

   }

   public final void enqueueEvent(EventRecord event) {
      JSONObject json = event.toJson();
      if(json != null) {
         this.enqueue(json.toString());
      }

   }

   private synchronized void enqueue(String event) {
      // Null events, and any event that arrives while paused, are dropped rather than buffered.
      if(event != null && !this.paused) {
         if(this.store == null) {
            this.pendingEvents.add(event);
         } else {
            try {
               this.store.write(event);
               this.scheduleFlush();
            } catch (Exception e) {
               Logger.logException(e);
            }
         }
      }

   }

   // Moves events queued before the store existed into the store.
   private synchronized void flushPending() {
      // An event whose write throws is logged and skipped; the list is cleared either way, so it
      // is never retried.
      if(this.pendingEvents.size() != 0) {
         Iterator pending = this.pendingEvents.iterator();

         while(pending.hasNext()) {
            String event = (String)pending.next();

            try {
               this.store.write(event);
            } catch (Exception e) {
               Logger.logException(e);
            }
         }

         this.scheduleFlush();
         this.pendingEvents.clear();
      }

   }

   public final EventRecord createEvent(EventType type, EventTarget target) {
      // The config JSON is attached only when isEnabled() returns true; otherwise null is passed
      // in its place.
      return new EventRecord(this.appId, this.batchSize, EventType.toName(type), this.settings.getOrientation(), this.settings.getTimestamp(), target, this.sdkVersion, this.settings.getScreenHeight(), this.settings.getKeys(), this.clientId, this.platform, this.settings.isEnabled(), this.settings.isEnabled()?this.settings.getConfigJson():null, this.settings.getSdkVersion(), this.settings.getSessionId());
   }

   public final void logRemoveAd(int itemId, int impressions, long totalFileSize, String creativeId, int adVersion) {
      try {
         this.enqueueEvent(this.createEvent(EventType.REMOVE, EventTarget.AD).put(EventKey.ITEM_ID, itemId).put(EventKey.IMPRESSIONS, impressions).put(EventKey.TOTAL_FILE_SIZE, totalFileSize).put(EventKey.CREATIVE_ID, creativeId).put(EventKey.AD_VERSION, adVersion));
      } catch (JSONException e) {
         Logger.logException(e);
      }

   }

   public final void logRemoveNetwork(JSONObject data) {
      try {
         this.enqueueEvent(this.createEvent(EventType.REMOVE, EventTarget.NETWORK).putAll(data));
      } catch (JSONException e) {
         Logger.logException(e);
      }

   }

   public final void flushRequests() {
      // When no stats were collected, nothing is enqueued.
      if(this.requestStats.size() != 0) {
         try {
            JSONObject requests = new JSONObject();
            JSONObject results = new JSONObject();
            long elapsedTime = 0L;
            int serialNo = -1;
            String session = null;
            Iterator keys = this.requestStats.keySet().iterator();

            while(keys.hasNext()) {
               String key = (String)keys.next();
               RequestStats rs = (RequestStats)this.requestStats.get(key);
               requests.put(key, rs.toRequestsJson());
               results.put(key, rs.toResultsJson());
               // These three values are overwritten on each pass, so the event carries those of
               // whichever entry the HashMap yields last.
               elapsedTime = rs.elapsedTime;
               serialNo = rs.serialNo;
               session = rs.sessionId;
            }

            // Cleared before the event is enqueued, so the next flush does not report these stats
            // again.
            this.requestStats.clear();
            this.enqueueEvent(this.createEvent(EventType.AD_REQUEST, EventTarget.ADREQ).put(EventKey.REQUESTS, requests).put(EventKey.RESULTS, results).put(EventKey.ELAPSED_TIME, elapsedTime).put(EventKey.SERIAL_NO, serialNo).put(EventKey.APP_SESSION, session));
         } catch (Exception e) {
            Logger.logException(e);
         }
      }

   }

   /**
    * Posts flushTask after flushInterval ms (60000 by default, so about a minute after the first
    * write). A negative interval disables flushing, and nothing is posted before start() or while
    * a flush is already pending.
    */
   public final synchronized void scheduleFlush() {
      if(this.started && !this.scheduled && this.handler != null && this.flushTask != null && this.flushInterval >= 0L) {
         this.scheduled = true;
         this.handler.postDelayed(this.flushTask, this.flushInterval);
      }

   }
}
