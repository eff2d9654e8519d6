/*
 * Consumes dispatcher messages and turns ad lifecycle messages into queued tracking events,
 * request statistics and trigger-response runs. handleMessage reads an AdEventType ordinal from
 * the message bundle and branches on it: ad and video events are enqueued for network and ad
 * targets and may run a TriggerResponse, request results update per-placement RequestStats and
 * per-placement-id counters, and fetch and request props become queued events. Queue pruning and
 * the saving of counters are batched by delayed runnables on the dispatcher's handler, each
 * guarded by a flag. placementCounts is shared by handleMessage, getCount and the flush runnable,
 * and is accessed under synchronized(this). Any throwable from a message is reported through the
 * message sink instead of propagating.
 */
package com.elderix.sdk.handler;

import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.ads.EventDispatcher;
import com.elderix.sdk.ads.MessageHandler;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.event.EventJson;
import com.elderix.sdk.event.EventKey;
import com.elderix.sdk.event.EventQueue;
import com.elderix.sdk.event.EventTarget;
import com.elderix.sdk.event.EventType;
import com.elderix.sdk.event.RequestStats;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.net.ErrorReporter;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.triggerresponse.TrackingContext;
import com.elderix.sdk.triggerresponse.TrackingUtils;
import com.elderix.sdk.triggerresponse.TriggerConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrackingHandler implements MessageHandler {

    /**
     * 60 * 1000 = 60000, passed to postDelayed as the wait before accumulated placement counts are
     * saved.
     */
    private final long flushDelay = 60 * 1000;
    /**
     * 10 * 1000 = 10000, passed to postDelayed as the wait before a requested queue prune runs.
     */
    private final long removeDelay = 10 * 1000;
    EventDispatcher context = null;
    private SdkContext sdkContext = null;

    AdStore store = null;
    /**
     * Requests per placement id since the last save; in this class it is accessed under
     * synchronized(this) and is replaced with a new map by the flush runnable.
     */
    public Map<String, Integer> placementCounts = null;
    /**
     * Caches placement name to placement id so the ad-list lookup happens once per name; names not
     * found in the list are not cached and are looked up again on each request.
     */
    private Map<String, String> placementIds = null;
    /**
     * These flags keep at most one delayed runnable of each kind pending; each runnable clears its
     * flag when it finishes.
     */
    boolean removeScheduled = false;
    boolean flushScheduled = false;
    public Object lock = null;
    public ConcurrentHashMap<String, Boolean> groupFlags = null;

    public TrackingHandler(final EventDispatcher context, final AdStore store, final SdkContext sdkContext) {
        this.context = context;
        this.store = store;
        this.sdkContext = sdkContext;
        this.placementCounts = new HashMap<>();
        this.placementIds = new HashMap<>();
        this.lock = new Object();
        this.groupFlags = new ConcurrentHashMap<>();
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            // After dispatcher shutdown, messages are dropped without tracking or response
            // execution.
            if (context.shutDown) {
                return;
            }

            final Bundle data = msg.getData();
            EventType eventType;
            TriggerResponse resp = null;
            String placement = null;
            boolean canTracking = true;
            String trackingSource = null;

            // The bundle carries enum ordinals, so sender and receiver must share the same
            // AdEventType and EventType order; an out-of-range value throws and goes to the outer
            // catch.
            AdEventType type = AdEventType.values()[data.getInt("type")];
            switch (type) {
                case AD_EVENT:
                    eventType = EventType.values()[data.getInt("ad_event_type")];
                    final String cid = data.getString("campaign_id");
                    resp = data.getParcelable("response");
                    placement = data.getString("placement");
                    trackingSource = data.getString("tracking_source");

                    // can_tracking is optional: absent means tracking stays on, and any present
                    // value other than 1 turns it off.
                    if (data.containsKey("can_tracking")) {
                        canTracking = data.getInt("can_tracking") == 1;
                    }

                    if (canTracking) {
                        // Playback and click-tracking events are not recorded as tracking events
                        boolean shouldTrack;
                        switch (eventType) {
                            case CLICK_TRACKING:
                            case START:
                            case FIRST_QUARTILE:
                            case MIDPOINT:
                            case THIRD_QUARTILE:
                            case COMPLETE:
                            case SKIP:
                            case REWIND:
                            case PROGRESS:
                            case PAUSE:
                            case RESUME:
                            case AD_ERROR:
                                shouldTrack = false;
                                break;

                            default:
                                shouldTrack = true;
                                break;
                        }

                        if(shouldTrack) {
                            // The network and ad events are enqueued in separate try blocks, so a
                            // failure building one does not stop the other.
                            try {
                                context.storage.enqueueEvent(context.storage.createEvent(eventType, EventTarget.NETWORK).setJson(EventJson.networkJson(data)));
                            } catch (Exception ex) {
                                Logger.logException(ex);
                            }

                            try {
                                // Events marked network-only get no ad-target copy.
                                if (!EventJson.isNetworkOnly(data)) {
                                    context.storage.enqueueEvent(context.storage.createEvent(eventType, EventTarget.AD).setJson(EventJson.adJson(data)));
                                }
                            } catch (Exception ex) {
                                Logger.logException(ex);
                            }
                        }
                    }

                    // Impression and click bookkeeping runs whether or not canTracking allowed
                    // queuing.
                    if (eventType == EventType.IMPRESSION) {
                        context.adRepository.recordImpression(cid);

                        PlacementInfo plc = store.getPlacement(placement);
                        // Preloading is requested only when settings exist and approve this
                        // placement; the request goes back through messageSink as an internal
                        // PRELOAD for one ad of this single placement.
                        if (plc != null && (context.settings != null ? context.settings.shouldPreload(plc) : false)) {
                            final Bundle tmp = new Bundle();
                            tmp.putInt("type", AdEventType.PRELOAD.ordinal());
                            tmp.putStringArray("placement", new String[]{placement});
                            tmp.putIntArray("preload_count", new int[]{1});
                            tmp.putInt("is_internal", 1);
                            context.messageSink.sendMessage(tmp);
                        }
                    } else if (eventType == EventType.CLICK) {
                        context.adRepository.recordAdClick(cid);

                        if (resp != null) {
                            final String label = resp.getLabel();
                            if (trackingSource != null) {
                                Object clientListener = null;
                                // When listenerRef is null or yields null, the override check is
                                // skipped and the response runs as usual.
                                if (context.listenerRef != null
                                    && context.listenerRef.get() != null) {
                                    clientListener = context.listenerRef.get();
                                }
                                if (clientListener != null) {
                                    try {
                                        // The label's macros are resolved with the renderer and
                                        // the parsed trigger config, then
                                        // shouldOverrideUrlLoading(String) is looked up by
                                        // reflection on the listener's runtime class and called.
                                        final TriggerConfig triggerConfig = TriggerConfig.parse(trackingSource);
                                        final String resolvedLabel = TrackingUtils.replaceMacros(label, sdkContext.getAdRenderer(), triggerConfig);
                                        // The host listener may take over the click; then the response is not executed
                                        boolean redirected = (Boolean) clientListener.getClass().getMethod("shouldOverrideUrlLoading", String.class).invoke(clientListener, resolvedLabel);
                                        // This break leaves the outer switch, so the response
                                        // execution below is skipped for a click the listener took
                                        // over.
                                        if (redirected) {
                                            break;
                                        }
                                    } catch (Throwable exp) {
                                        // If the method is missing or the listener throws, the
                                        // failure is reported and the click falls through to
                                        // normal execution.
                                        ErrorReporter.report(context.messageSink, exp);
                                    }
                                }
                            }
                        }

                    }

                    try {
                        // Each AD_EVENT reaches this point unless a click was taken over,
                        // including events not queued; a present tracking source is parsed into
                        // the context's config before the response runs.
                        TrackingContext trackingContext = new TrackingContext(sdkContext);
                        if (trackingSource != null) {
                            trackingContext.config = TriggerConfig.parse(trackingSource);
                        }
                        resp.execute(trackingContext);
                    }
                    catch (Throwable ex) {
                        ErrorReporter.report(context.messageSink, ex);
                    }
                    break;
                case AD_NETWORK_REQUEST:
                    // props arrives as a JSON string and is parsed into the event body.
                    if (data.containsKey("props")) {
                        try {
                            context.storage.enqueueEvent(context.storage.createEvent(EventType.AD_REQUEST, EventTarget.NETWORK).setJson(new JSONObject(data.getString("props"))));
                        }
                        catch (Exception ex) {
                            Logger.logException(ex);
                        }
                    }
                    else {
                        Logger.logError("Ad network request send tracking error");
                    }
                    break;
                case AD_REQUEST:
                    // token is this request's id and is appended to the provider's list, while
                    // app_session becomes the stats' session id.
                    final String sessionId = data.getString("token");
                    placement = data.getString("placement");
                    final int providerId = data.getInt("place");
                    final int responseType = data.getInt("result");
                    final long elapsedTime = data.getLong("elapsed_time");
                    final int serialNo = data.getInt("serial_no");
                    final String appSession = data.getString("app_session");

                    EventQueue storage = context.storage;
                    // RequestStats is created lazily, once per placement, and kept in the queue's
                    // requestStats map.
                    RequestStats stats = storage.requestStats.get(placement);
                    if (stats == null) {
                        storage.requestStats.put(placement, new RequestStats(storage));
                        stats = storage.requestStats.get(placement);
                    }
                    // Tokens accumulate by provider id: two responses from provider 7 leave a
                    // two-element array under key 7.
                    JSONArray tokens = stats.responses.get(providerId);
                    if (tokens == null) {
                        tokens = new JSONArray();
                        stats.responses.put(providerId, tokens);
                    }
                    tokens.put(sessionId);
                    // elapsedTime, serialNo and sessionId keep only the latest request's values,
                    // unlike the accumulating tokens and counts.
                    stats.elapsedTime = elapsedTime;
                    stats.serialNo = serialNo;
                    stats.sessionId = appSession;
                    // counts tallies responses by result code, adding one to the existing entry
                    // for this result.
                    stats.counts.put(responseType, stats.counts.get(responseType) + 1);
                    storage.flushRequests();
                    storage.scheduleFlush();

                    // Per-placement-id counting happens only once an ad list is loaded; requests
                    // before that are not counted here.
                    if (store.adList != null) {
                        if (!placementIds.containsKey(placement)) {
                            PlacementInfo plc = store.adList.getPlacement(placement);
                            if (plc != null) {
                                placementIds.put(placement, plc.id);
                            }
                        }
                        final String plartId = placementIds.get(placement);

                        // A placement with no known id is not counted, but the flush is still
                        // scheduled.
                        if (plartId != null) {
                            synchronized (this) {
                                if (!placementCounts.containsKey(plartId)) {
                                    placementCounts.put(plartId, 0);
                                }
                                // Starting from 0 and adding 1, the first request for an id stores
                                // 1 and the third stores 3, until a flush swaps the map.
                                placementCounts.put(plartId, placementCounts.get(plartId) + 1);
                            }
                        }
                        scheduleFlushPlacementCounts();
                    }
                    break;
                case AD_FETCH:
                    if (data.containsKey("props")) {
                        try {
                            final JSONObject json = new JSONObject(data.getString("props"));
                            // A unit_id of -1 marks a request-level fetch, which goes to the ad
                            // target; any other unit id goes to the network target.
                            boolean isRequest = data.getInt("unit_id") == -1;
                            if (isRequest) {
                                context.storage.enqueueEvent(context.storage.createEvent(EventType.FETCH, EventTarget.AD).setJson(json));
                            }
                            else {
                                context.storage.enqueueEvent(context.storage.createEvent(EventType.FETCH, EventTarget.NETWORK).setJson(json));
                            }
                        }
                        catch (Exception ex) {
                            Logger.logException(ex);
                        }
                    }
                    else {
                        Logger.logError("Tracking ad fetch error");
                    }
                    break;
                case AD_FLYING_REQUEST:
                    // The bundle's placement value is used as the group flight id; both strings go
                    // to the fetcher unchanged.
                    String key = data.getString("group");
                    String group_flight_id = data.getString("placement");
                    context.fetcher.scheduleGroup(key, group_flight_id);
                    break;
                case AD_REMOVE:
                    // Remove messages arriving while a prune is pending collapse into one
                    // pruneQueues call; the flag is cleared after pruning, so the next message
                    // schedules again.
                    if (!removeScheduled) {
                        removeScheduled = true;
                        context.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                context.config.pruneQueues();
                                removeScheduled = false;
                            }
                        }, removeDelay);
                    }
                    break;
                case VIDEO_VIEW:
                    try {
                        JSONObject json = EventJson.networkVideoJson(data);
                        // Views whose duration is below the queue's uploadInterval are not queued;
                        // a missing duration reads as 0 through optInt, so with an interval of 5 a
                        // view of 3 is dropped and one of 5 is kept.
                        if (json.optInt(EventKey.getKeyName(EventKey.DURATION)) >= context.storage.uploadInterval) {
                            context.storage.enqueueEvent(context.storage.createEvent(EventType.VIDEO_VIEW, EventTarget.NETWORK).setJson(json));
                        }
                    } catch (Exception ex) {
                        Logger.logException(ex);
                    }
                    try {
                        // The ad-target copy is built separately and skipped for network-only
                        // data, with the same duration threshold.
                        if (!EventJson.isNetworkOnly(data)) {
                            JSONObject json = EventJson.adVideoJson(data);
                            if (json.optInt(EventKey.getKeyName(EventKey.DURATION)) >= context.storage.uploadInterval) {
                                context.storage.enqueueEvent(context.storage.createEvent(EventType.VIDEO_VIEW, EventTarget.AD).setJson(json));
                            }
                        }
                    } catch (Exception ex) {
                        Logger.logException(ex);
                    }

                    // Unlike AD_EVENT, the video response runs only when one is present.
                    resp = data.getParcelable("response");
                    trackingSource = data.getString("tracking_source");
                    if (resp != null) {
                        try {
                            TrackingContext trackingContext = new TrackingContext(sdkContext);
                            if (trackingSource != null) {
                                trackingContext.config = TriggerConfig.parse(trackingSource);
                            }
                            resp.execute(trackingContext);
                        }
                        catch (Throwable ex) {
                            ErrorReporter.report(context.messageSink, ex);
                        }
                    }
                    break;
            }
        }
        catch (Throwable ex) {
            ErrorReporter.report(context.messageSink, ex);
        }
    }

    /**
     * Gives only the requests counted since the last flush, because the flush runnable swaps the
     * map; an unknown id gives 0.
     */
    public final int getCount(final String id) {
        synchronized (this) {
            if (!placementCounts.containsKey(id)) {
                return 0;
            }
            return placementCounts.get(id);
        }
    }

    /**
     * Only the first call in a flush window posts the runnable; later calls just let counts grow
     * until it runs.
     */
    private void scheduleFlushPlacementCounts() {
        if (!flushScheduled) {
            flushScheduled = true;
            context.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Integer> tmp;
                    // Swapping in a new map under the lock lets handleMessage keep counting while
                    // the old map is saved outside the lock.
                    synchronized (TrackingHandler.this) {
                        tmp = placementCounts;
                        placementCounts = new HashMap<>();
                    }
                    // The store's flush is called only when saveCounts reports success; otherwise
                    // the swapped-out counts are not written.
                    if (store.saveCounts(tmp)) {
                        store.flush();
                    }
                    // Cleared after saving, so counts arriving during the save stay in the new map
                    // and the next counted request schedules another flush.
                    flushScheduled = false;
                }
            }, flushDelay);
        }
    }
}
