/*
 * Routes SDK events to a set of message handlers through an Android Handler. handleEvent wraps
 * each event Bundle in a Message whose what is the Bundle's "type" value and posts it to the
 * handler field. The handlers SparseArray maps each AdEventType ordinal to the object that
 * processes that type. The constructor stores the collaborators, builds an SdkContext view over
 * settings, adSlotStore and adEventHandler, and passes that view to the handlers it creates. Some
 * shared state also lives here: per-id counters, a session id, and the processedCampaigns map that
 * ForecastHandler uses so each campaign is handled once.
 */
package com.elderix.sdk.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.config.TrackingSettings;
import com.elderix.sdk.SdkSettings;
import com.elderix.sdk.adnetwork.AdRepository;
import com.elderix.sdk.adnetwork.MacroMap;
import com.elderix.sdk.contract.AdCallback;
import com.elderix.sdk.contract.ModelStore;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.debugserver.DebugServer;
import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.dimen.DownloadMonitor;
import com.elderix.sdk.download.HttpRequestManager;
import com.elderix.sdk.download.PrefetchManager;
import com.elderix.sdk.event.EventQueue;
import com.elderix.sdk.handler.DataMessageHandler;
import com.elderix.sdk.handler.NetworkMessageHandler;
import com.elderix.sdk.handler.SdkHandler;
import com.elderix.sdk.handler.SessionMessageHandler;
import com.elderix.sdk.handler.TrackingEventHandler;
import com.elderix.sdk.handler.TrackingHandler;
import com.elderix.sdk.model.AdCreative;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.PendingRequest;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.net.AppInfo;
import com.elderix.sdk.net.ConstraintChecker;
import com.elderix.sdk.net.ErrorReporter;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;
import com.elderix.sdk.prefetch.scheduler.PrefetchScheduler2;
import com.elderix.sdk.triggerresponse.TrackingContext;
import com.elderix.sdk.triggerresponse.TrackingUtils;

public final class EventDispatcher implements EventListener {
   // <editor-fold desc="Fields">
   
   public Context               context        = null;
   /**
    * Receives outgoing event Bundles through sendMessage, and is also passed to ErrorReporter when
    * registerTriggers or a handler throws.
    */
   public AdManager2            messageSink    = null;
   public PrefetchManager       config         = null;
   /**
    * AdStore behind most SdkContext getters. Some of those getters return a fallback when it is
    * null; others read it directly.
    */
   public AdStore               settings       = null;
   public AdRepository          adRepository   = null;
   public DownloadMonitor       rateLimiter    = null;
   public PrefetchScheduler2       fetcher        = null;
   public HttpRequestManager       assetLoader    = null;
   public EventQueue            storage        = null;
   public DebugServer                logger         = null;
   public ViewState          listener       = null;
   /**
    * Keyed by AdEventType.ordinal(). It is filled once in the constructor, and
    * MessageDispatchHandler looks up each incoming msg.what in it.
    */
   SparseArray<MessageHandler> handlers       = null;
   /**
    * Target of every Message that handleEvent posts. The constructor does not set it, so it must
    * be assigned before the first event arrives.
    */
   public Handler                   handler        = null;
   HandlerThread                handlerThread  = null;
   /**
    * Called with PROFILE_READY by ForecastHandler when a forecast campaign is found in the ad
    * list. While it is null, nothing is notified.
    */
   public AdCallback         profileNotifier= null;
   /**
    * Backs getCampaigns and getDelayOf in the SdkContext. The constructor does not assign it, and
    * getDelayOf returns 0 while it is null.
    */
   ModelStore                  adSlotStore    = null;
   ExecutorService              executor       = null;
   public int                       connectionCount= 0;
   /**
    * 2 is the value isRunning tests for, so a new dispatcher starts out reporting itself as
    * running.
    */
   public int                       state          = 2;
   public WeakReference<Object>         listenerRef    = null;
   public boolean               shutDown           = false;
   public WeakReference<Object>         callbackRef        = null;
   /**
    * Per-id counts for incrementCounter. All access goes through methods synchronized on this
    * object.
    */
   private Map<String, Integer> counters         = null;
   /**
    * This dispatcher's own session id. It is separate from settings.sessionId, which is what the
    * SdkContext getSessionId returns.
    */
   private String            sessionId      = null;
   SdkContext                 environment    = null;

   private SdkHandler sdkEventHandler     = null;
   private DataMessageHandler               dataEventHandler    = null;
   public SessionMessageHandler               sessionEventHandler = null;
   public TrackingHandler               adEventHandler      = null;
   private NetworkMessageHandler          networkEventHandler = null;
   private TrackingEventHandler          trackingEventHandler= null;
   /**
    * Campaign ids that ForecastHandler has already taken. A present key makes onForecast return at
    * once, and clearProcessed removes the key so the campaign can be handled again.
    */
   Map<String, Boolean> processedCampaigns   = new HashMap<>();
   
   /**
    * Types reported by getEventTypes. It holds one type more than the handlers map:
    * LIMIT_AD_TRACKING_CHANGED has no entry there, so a message of that type gets null from
    * handlers.get and MessageDispatchHandler skips it.
    */
   private final AdEventType[] eventTypes    = new AdEventType[] {
         
         AdEventType.SDK_INIT                     ,
         AdEventType.SDK_FINI                     ,
         AdEventType.SESSION_START                ,
         AdEventType.SESSION_END                  ,
         AdEventType.DATA_ADLIST_CHANGED ,
         AdEventType.DATA_SERVING_CFG_CHANGED     ,
         AdEventType.DATA_PH_CFG_CHANGED  ,
         AdEventType.DATA_ASSET_READY             ,
         AdEventType.DATA_UNIT_RESOLVE_COMPLETE   ,
         AdEventType.ACTIVE_PLACEMENT      ,
         AdEventType.TASK_BACKGROUND_FETCH        ,
         AdEventType.TASK_ADPREVIEW               ,
         AdEventType.TASK_SNAPSHOT                ,
         AdEventType.TASK_DOWNLOAD_PREVIEW_OK   ,
         AdEventType.DOWNLOAD_STRATEGY_CHANGED    ,
         AdEventType.AD_EVENT                     ,
         AdEventType.AD_REQUEST                   ,
         AdEventType.AD_NETWORK_REQUEST           ,
         AdEventType.AD_FLYING_REQUEST            ,
         AdEventType.AD_REMOVE                    ,
         AdEventType.VIDEO_VIEW                   ,
         AdEventType.AD_FETCH                     ,
         AdEventType.NETWORK_CHANGED              ,
         AdEventType.EVENT_TRACKING               ,
         AdEventType.DATA_AUDIENCE_TARGETING_CHANGED,
         AdEventType.LIMIT_AD_TRACKING_CHANGED    ,
         AdEventType.PRELOAD_PROCESS              ,
         AdEventType.SDK_SHUT_DOWN                ,
         AdEventType.SDK_DOWNLOAD_TRAFFIC         ,
         AdEventType.ACTIVITY_RESUME              ,
         AdEventType.ACTIVITY_PAUSE               ,
         AdEventType.AD_MODE_CHANGED
   };

   /**
    * Cache for the SdkContext getDeviceId. It is filled on the first call and reused after that.
    */
   String deviceId = null;
   
   // </editor-fold>
   
   // <editor-fold desc="Constructors">
   
   public EventDispatcher(
         Context context,
         AdManager2 messageSink,
         AdStore config,
         AdRepository ads,
         PrefetchScheduler2 profileFetcher,
         DownloadMonitor rateLimiter,
         ExecutorService exec,
         EventQueue storage,
         HttpRequestManager assetLoader,
         PrefetchManager adConfig,
         ViewState listener
         ) {
      
      // The constructor only stores references. The parameter named config ends up in settings and
      // adConfig ends up in config, and the rest of the class reads the field names.
      this.context      = context;
      this.messageSink  = messageSink;
      this.settings     = config;
      this.adRepository = ads;
      this.fetcher      = profileFetcher;
      this.rateLimiter  = rateLimiter;
      this.executor     = exec;
      this.storage      = storage;
      this.assetLoader  = assetLoader;
      this.config       = adConfig;
      this.listener     = listener;
      
      // View handed to the handlers. Each getter reads the dispatcher's fields at call time, so
      // later assignments are seen. getLock, getIntervalOf and getLoadingFlags read
      // adEventHandler, which is assigned further down this constructor, after this view has
      // already gone to the data and session handlers. Those three methods therefore work only
      // once construction has passed that point.
      environment = new SdkContext() {
         @Override public Context                       getContext()      {return EventDispatcher.this.context;}
         @Override public Object                        getLock()      {return EventDispatcher.this.adEventHandler.lock;}
         @Override public PlacementInfo                       getAdByKey(String unit)          {return EventDispatcher.this.settings.getPlacementByKey(unit);}
         @Override public PlacementInfo   getAdByUrl(String campaignId) {return EventDispatcher.this.settings.getPlacementByUrl(campaignId);}
         @Override public boolean                       isReady()      {return EventDispatcher.this.settings.isReady();}
         @Override public long                          getTimestamp()      {return EventDispatcher.this.settings.timeSource.now();}
         @Override public long                          getStartTime()      {return SystemClock.elapsedRealtime();}
         @Override public String                        getAppId()      {return EventDispatcher.this.settings.appId;}
         @Override public String                        getAdvertisingId()      {return EventDispatcher.this.settings.advertisingId;}
         @Override public String                        getDeviceId()      {
            // Computed through AppInfo on the first call and cached in the dispatcher's deviceId
            // field for later calls.
            if (deviceId == null)
               deviceId = AppInfo.getDeviceId(EventDispatcher.this.context);
            return deviceId;
         }
         @Override public int                           getScreenWidth()      {return SdkSettings.screenWidth;}
         @Override public int                           getScreenHeight()      {return EventDispatcher.this.settings.getScreenHeight();}
         @Override public int                           getDensityDpi()      {return EventDispatcher.this.state;}
         @Override public int                           getOrientation()      {return EventDispatcher.this.connectionCount;}
         @Override public List<String>                        getKeys()      {return EventDispatcher.this.settings.getKeys();}
         @Override public boolean                       isDebug()      {return EventDispatcher.this.settings.isDebug();}
         @Override public String                        getSdkVersion()      {return EventDispatcher.this.settings.getSdkVersion();}
         // True only when the value stored under 20 is exactly "Y". A missing value defaults to
         // "N", and a null settings gives false.
         @Override public boolean                       isEnabled()      {return EventDispatcher.this.settings != null ? EventDispatcher.this.settings.getStringValue(20, "N").equals("Y") : false;}
         @Override public JSONObject                    getConfigJson()      {return EventDispatcher.this.settings != null ? EventDispatcher.this.settings.getConfigJson() : null;}
         @Override public String                        getSessionId()      {return EventDispatcher.this.settings.sessionId;}
         @Override public Map<String, String>                  getHeaders() {

            // Any exception from settings.getHeaders is logged and swallowed, so callers get null
            // both on failure and when settings is null.
            try {
               if (EventDispatcher.this.settings != null)
                  return EventDispatcher.this.settings.getHeaders();
            } catch (Exception e) {
               Logger.logException(e);
            }

            return null;
         }
         @Override public boolean                       isOnline()      {return EventDispatcher.this.settings != null ? EventDispatcher.this.settings.online : false;}
         // Returns a new empty list when settings is null, so callers need not check for null.
         @Override public List<String>                        getPendingIds()      {return EventDispatcher.this.settings == null ? new ArrayList<String>() : EventDispatcher.this.settings.getPendingIds();}
         // Falls back to a fresh empty set when settings or its seenStore is null. Ids added to
         // that fallback set are not kept anywhere.
         @Override public HashSet<String>               getSeenIds()      {return EventDispatcher.this.settings != null && EventDispatcher.this.settings.seenStore != null ? EventDispatcher.this.settings.seenStore.seenIds : new HashSet<String>();}
         @Override public double                        getLatitude()      {return EventDispatcher.this.settings == null ? 1.0f : EventDispatcher.this.settings.getLatitude();}
         @Override public double                        getLongitude() {
            return  EventDispatcher.this.settings == null ? 0.01 : (EventDispatcher.this.settings.location != null ? EventDispatcher.this.settings.location.longitude : 0.0f);
         }

         @Override public ArrayList<AdCreative>                    getCampaigns()      {return EventDispatcher.this.adSlotStore.getCampaigns();}
         @Override public int                           getCountOf(String id) {
            return EventDispatcher.this.settings == null ? 0 : EventDispatcher.this.settings.getCountOf(id);
         }

         @Override public int                           getIntervalOf(String unit) {
            return EventDispatcher.this.adEventHandler.getCount(unit);
         }
         
         @Override public ExpiryStore                    getServingConfig() {
            return EventDispatcher.this.settings != null ? EventDispatcher.this.settings.getServingConfig() : null;
         }
         
         @Override public TrackingSettings              getTrackingSettings() {
            // Passes the "tracking" sub-object to TrackingSettings.fromJson. It passes null
            // instead when settings, its config JSON, or that key is missing, or when the value is
            // not a JSON object.
            JSONObject json = EventDispatcher.this.settings != null ? EventDispatcher.this.settings.getConfigJson() : null;
            return TrackingSettings.fromJson(json != null ? json.optJSONObject("tracking") : null);
         }

         @Override public boolean                       isRetargetingDisabled() {
            return EventDispatcher.this.settings != null && EventDispatcher.this.settings.isDoNotTrack();
         }

         @Override public double                        getFillRateOffset() {
            // Gives 0.0 when either settings or its serving config is missing.
            ExpiryStore serving = EventDispatcher.this.settings != null ? EventDispatcher.this.settings.getServingConfig() : null;
            return serving != null ? serving.fillRateOffset : 0.0;
         }

         @Override public MacroMap                     getAdRenderer() {
            return EventDispatcher.this.settings.macros;
         }
         
         @Override public ConcurrentHashMap<String, Boolean> getLoadingFlags() {
            return EventDispatcher.this.adEventHandler.groupFlags;
         }
         
         @Override public ExecutorService               getExecutor() {
            return EventDispatcher.this.executor;
         }
         
         // Returns the latest deadline among the requests queued for cid, or 0 when there is no
         // store, no queue or no entries. Deadlines of 300, 1200 and 500 give 1200.
         @Override
         public long getDelayOf(String cid) {
            if (null != adSlotStore) {
               Map<String, HolderQueue> packets = adSlotStore.getAdMap();
               // Locks the map itself, so the key lookup and the walk over that id's request queue
               // do not interleave with other code that synchronizes on the same map.
               synchronized (packets) {
                  if (packets.containsKey(cid)) {
                     long maxdelay = 0;
                     for (PendingRequest request : packets.get(cid).requests) {
                        maxdelay = maxdelay < request.deadline ? request.deadline : maxdelay;
                     }
                     return maxdelay;
                  }
               }
            }
            return 0;
         }
      };
      
      handlerThread = new HandlerThread("SchedulerThread", 10);
      counters = new HashMap<>();
      
      // Sets the dispatcher's session id before any handler is created below.
      this.refreshSessionId();
      
      sdkEventHandler     = new SdkHandler            (this, settings, this.executor);
      dataEventHandler    = new DataMessageHandler              (this, environment);
      sessionEventHandler = new SessionMessageHandler(this, environment, new ConstraintChecker());
      adEventHandler      = new TrackingHandler      (this, settings, environment);
      networkEventHandler = new NetworkMessageHandler         (this);
      trackingEventHandler = new TrackingEventHandler         (this);
      
      // Route each event type to the handler that processes it
      handlers = new SparseArray<>();
      
      // Keys are AdEventType ordinals, the same ints that senders such as ForecastHandler put
      // under "type". Both sides must therefore use the same enum, and reordering its constants
      // changes every key. A second put for the same ordinal would replace the first handler.
      handlers.put(AdEventType.SDK_INIT                    .ordinal(), sdkEventHandler);
      handlers.put(AdEventType.SDK_FINI                    .ordinal(), sdkEventHandler);
      handlers.put(AdEventType.TASK_ADPREVIEW              .ordinal(), sdkEventHandler);
      handlers.put(AdEventType.TASK_SNAPSHOT               .ordinal(), sdkEventHandler);
      handlers.put(AdEventType.TASK_DOWNLOAD_PREVIEW_OK  .ordinal(), sdkEventHandler);
      handlers.put(AdEventType.SDK_SHUT_DOWN               .ordinal(), sdkEventHandler);
      handlers.put(AdEventType.SDK_DOWNLOAD_TRAFFIC        .ordinal(), sdkEventHandler);
      handlers.put(AdEventType.SESSION_START               .ordinal(), sessionEventHandler);
      handlers.put(AdEventType.SESSION_END                 .ordinal(), sessionEventHandler);
      handlers.put(AdEventType.TASK_BACKGROUND_FETCH       .ordinal(), sessionEventHandler);
      handlers.put(AdEventType.DATA_AUDIENCE_TARGETING_CHANGED.ordinal(), sessionEventHandler);
      handlers.put(AdEventType.PRELOAD_PROCESS             .ordinal(), sessionEventHandler);
      handlers.put(AdEventType.ACTIVITY_RESUME             .ordinal(), sessionEventHandler);
      handlers.put(AdEventType.ACTIVITY_PAUSE              .ordinal(), sessionEventHandler);
      handlers.put(AdEventType.AD_MODE_CHANGED             .ordinal(), sessionEventHandler);
      handlers.put(AdEventType.DATA_ADLIST_CHANGED .ordinal(), dataEventHandler);
      handlers.put(AdEventType.DATA_SERVING_CFG_CHANGED    .ordinal(), dataEventHandler);
      handlers.put(AdEventType.DATA_PH_CFG_CHANGED .ordinal(), dataEventHandler);
      handlers.put(AdEventType.DATA_ASSET_READY            .ordinal(), dataEventHandler);
      handlers.put(AdEventType.ACTIVE_PLACEMENT     .ordinal(), dataEventHandler);
      handlers.put(AdEventType.DATA_UNIT_RESOLVE_COMPLETE  .ordinal(), dataEventHandler);
      handlers.put(AdEventType.AD_EVENT                    .ordinal(), adEventHandler);
      handlers.put(AdEventType.AD_REQUEST                  .ordinal(), adEventHandler);
      handlers.put(AdEventType.AD_NETWORK_REQUEST          .ordinal(), adEventHandler);
      handlers.put(AdEventType.AD_FLYING_REQUEST           .ordinal(), adEventHandler);
      handlers.put(AdEventType.AD_REMOVE                   .ordinal(), adEventHandler);
      handlers.put(AdEventType.VIDEO_VIEW                  .ordinal(), adEventHandler);
      handlers.put(AdEventType.AD_FETCH                    .ordinal(), adEventHandler);
      handlers.put(AdEventType.NETWORK_CHANGED             .ordinal(), networkEventHandler);
      handlers.put(AdEventType.DOWNLOAD_STRATEGY_CHANGED   .ordinal(), networkEventHandler);
      handlers.put(AdEventType.EVENT_TRACKING              .ordinal(), trackingEventHandler);
   }
   
   // </editor-fold>
   
   // <editor-fold desc="Public Methods">
   
   public void logMessage(String message) {
      // The constructor never sets logger, so messages are dropped until something assigns it.
      if (logger != null) logger.sendTrace(message);
   }
   
   public void clearProcessed(AdData profile) {
      // Lets a later onForecast call for the same campaign run again instead of returning early.
      processedCampaigns.remove(profile.campaignId);
   }
   
   // </editor-fold>
   
   // <editor-fold desc="EventListener">
   
   @Override public void handleEvent(Bundle data) {
      // Message.obtain takes a pooled Message. The Bundle's "type" int becomes msg.what, which is
      // the handlers key; a Bundle without "type" gives 0. handler must be non-null, or the
      // Message has no target and sendToTarget fails.
      Message message = Message.obtain(handler, data.getInt("type"));
      // Attaches the whole Bundle so the receiving handler can read its other keys, for example
      // "unit_id" and "props" sent with AD_FETCH.
      message.setData(data);
      message.sendToTarget();
   }
   
   @Override public List<AdEventType> getEventTypes() {
      // A fixed-size list backed by eventTypes. set() writes through to the array, and add or
      // remove throws.
      return Arrays.asList(eventTypes);
   }
   
   public void registerTriggers() {
      // Builds a TrackingContext over the SdkContext view and processes the tracking queue. Any
      // Throwable, Errors included, goes to ErrorReporter with messageSink instead of reaching the
      // caller.
      try {
         TrackingContext context = new TrackingContext(this.environment);
         TrackingUtils.processTrackingQueue(context);
      } catch (Throwable t) {
         ErrorReporter.report(messageSink, t);
      }
   }
   
   public boolean isRunning() {
      return state == 2;
   }
   
   public boolean shouldRefresh() {
      // Math.abs makes a lastCheckTime ahead of the clock count as recent too. With
      // elapsedRealtime 100000 and lastCheckTime 70000, the gap is 30000, so false is returned
      // without calling check(). At 130000 the gap is 60000, which is not under the limit, so the
      // result of limiter.check() is returned.
      DownloadMonitor limiter = rateLimiter;
      // No new check within a minute of the previous one
      return Math.abs(SystemClock.elapsedRealtime() - limiter.lastCheckTime) < 60000L ? false : limiter.check();
   }
   
   /**
    * Returns -1 and counts nothing while isRunning() is true. Otherwise the count for cid starts
    * at 1, so three calls for one id return 1, 2 and 3 until clearCounters resets every id.
    * synchronized keeps the read and the put for an id from interleaving with other calls.
    */
   public synchronized int incrementCounter(String cid) {
      
      if (this.isRunning())
         return -1;
      
      int count = 0;
      if (counters.get(cid) == null)
         count = 0;
      else
         count = counters.get(cid).intValue();
      count++;
      counters.put(cid, count);
      return count;
   }
   
   public synchronized void clearCounters() {
      counters.clear();
   }
   
   public synchronized String getSessionId() {
      return sessionId;
   }
   
   /**
    * Called from the constructor. Like getSessionId it is synchronized on this object, so an id
    * set on one thread is visible to readers on another.
    */
   public synchronized void refreshSessionId() {
      sessionId = StringUtil.generateSessionId();
   }
   
   public void postData(JSONObject data) {
      // Calls settings.save with no null check, so settings must be set before this is called.
      settings.save(data);
   }
   
   // </editor-fold>
}
