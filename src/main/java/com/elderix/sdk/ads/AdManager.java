/*
 * Coordinates ad requests for placements. Each request is served at once with a READY ad from
 * FillEngine, fails with a numeric code, or waits in a per-group HolderQueue in pendingGroups. A
 * waiting request is served when a prefetched ad arrives through onResult, or is dropped when its
 * RequestExpiry fires on timer. When the rate limiter has a token and a timeout is given, a
 * request or preload is deferred through workQueue before doRequest or preloadPlacements runs.
 * Host lifecycle events start, stop or refresh the engine, and SDK_SHUT_DOWN fails every queued
 * request and disables the manager.
 */
package com.elderix.sdk.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.elderix.sdk.EffectConfig;
import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.PrefetchConfig;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.ad.cover.AdAssetHelper;
import com.elderix.sdk.adnetwork.AdRepository;
import com.elderix.sdk.contract.AdCallback;
import com.elderix.sdk.contract.Expirable;
import com.elderix.sdk.contract.ModelStore;
import com.elderix.sdk.contract.Readiness;
import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.model.config.AdConfigKey;
import com.elderix.sdk.model.AdCreative;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdState;
import com.elderix.sdk.model.type.AdTypeUtil;
import com.elderix.sdk.model.AdList2;
import com.elderix.sdk.model.CampaignType;
import com.elderix.sdk.model.PendingRequest;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.model.PlacementType;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.FileUtils;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.media.ImageCache;

import com.intowow.sdk.RequestInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Plays three roles: it receives host bundle events, it receives profile results as the
 * AdCallback, and it exposes the pending queues as the ModelStore.
 */
public final class AdManager implements EventListener, AdCallback, ModelStore {

    /**
     * Supplies config, clock, placements, session state and the ad list; every request path reads
     * its state first.
     */
    public AdStore sdkContext;

    /**
     * Event types this manager subscribes to; getEventTypes returns them, and handleEvent switches
     * over the same set.
     */
    private final AdEventType[] handledEvents;

    public EventDispatcher sdkHost;
    private FillEngine fillEngine;
    /**
     * Ad ids whose cover file has already been checked in this session; SESSION_END clears it, so
     * each ad is checked at most once per session.
     */
    private Set<String> requestedIds;
    /**
     * Holds deferred DelayedRequest and PreloadDelayed work; cancelTimers cancels its two pending
     * slots.
     */
    public MainThreadHandler workQueue;
    /**
     * Runs the RequestExpiry and AdExpiry objects at their elapsed-realtime deadlines; scheduling
     * is skipped while it is null.
     */
    public MainThreadHandler timer;
    /**
     * Maps a group name to the queue of requests waiting for an ad in that group; every change to
     * it synchronizes on the map itself.
     */
    public Map<String, HolderQueue> pendingGroups;

    /**
     * Cleared by SDK_SHUT_DOWN; after that every request gets code 8 and handleEvent ignores all
     * further events.
     */
    boolean enabled;

    /**
     * Only null-checked, in servePrefetched, where a null value stops serving.
     */
    ImageCache networkMonitor;

    AdData lastServed;

    public AdManager(EventDispatcher sdkHost, AdStore sdkContext, ImageCache imageCache) {
        this.sdkContext = null;

        this.fillEngine = null;
        this.sdkHost = null;

        this.networkMonitor = null;

        this.enabled = true;

        this.lastServed = null;

        this.handledEvents = new AdEventType[]{
                AdEventType.SESSION_START,
                AdEventType.SESSION_END,
                AdEventType.DATA_PH_CFG_CHANGED,
                AdEventType.DATA_ADLIST_CHANGED,
                AdEventType.DATA_SERVING_CFG_CHANGED,
                AdEventType.SDK_SHUT_DOWN,
                AdEventType.CONFIG_UPDATE_FINISH,
                AdEventType.PRELOAD,
        };

        this.timer = null;
        this.workQueue = null;

        this.requestedIds = new HashSet<String>();

        this.pendingGroups = null;

        this.sdkHost = sdkHost;
        this.sdkContext = sdkContext;
        // Built from sdkContext.units, so the sdkContext argument must not be null.
        this.fillEngine = new FillEngine(this.sdkContext.units);

        this.networkMonitor = imageCache;

        // Registers this manager with the host, so profile results and slot-store queries are
        // routed back here.
        this.sdkHost.profileNotifier = this;
        this.sdkHost.adSlotStore=this;
    }

    public synchronized final void setPendingGroups(HashMap<String, HolderQueue> adMap) {
        this.pendingGroups = adMap;
    }

    /**
     * Hands a freshly prefetched ad to requests waiting in pendingGroups. It does nothing unless
     * the ad is active at the current clock time and playable under the current network state and
     * connection count.
     */
    final void servePrefetched(AdData prefetch) {
        if (sdkContext == null || networkMonitor == null || pendingGroups == null || prefetch == null || prefetch.getGroups() == null) {
            return;
        }

        long time = sdkContext.clock.now();
        boolean isValid = AdAssetHelper.isActiveAt(prefetch, time);
        boolean isAllow = AdAssetHelper.isPlayable(prefetch, sdkContext.getNetworkState(), sdkHost.connectionCount);
        if (!isValid || !isAllow) {
            return;
        }

        synchronized (pendingGroups) {
            CampaignType type = prefetch.getCampaignType();
            String[] groups = prefetch.getGroups();
            // CPD and CPH ads are broadcast: every waiting request in every group the ad belongs
            // to receives a copy, and those queues are then emptied.
            if (type == CampaignType.CPD || type == CampaignType.CPH) {
                for (String g2 : groups) {
                    HolderQueue holderQueue = pendingGroups.get(g2);
                    if (holderQueue != null) {
                        PlacementInfo ph = sdkContext.getPlacementInfo(g2);
                        PlacementType pt = null;
                        if (ph != null) {
                            pt = ph.type;
                        }
                        AdData ad = buildCampaign(ph, prefetch);
                        for (Object key_ : holderQueue.requests) {
                            PendingRequest n = (PendingRequest) key_;
                            if (n.listener instanceof com.elderix.sdk.contract.EventListener) {
                                ((com.elderix.sdk.contract.EventListener) n.listener).onAdEvent(n.key, ad);
                            }
                            // Stream placements also record an impression per request, keyed as
                            // request key plus "_" plus campaign type, for example "feed_1_CPD".
                            if (pt != null && pt == PlacementType.STREAM) {
                                this.fillEngine.recordStream(this.sdkContext.clock.now(), prefetch, n.key + "_" + type);
                            }
                        }
                        holderQueue.requests.clear();
                    }
                }
            } else {
                // Other campaign types serve just one request: the head of the group whose first
                // request has the smallest timestamp. For example, heads at 200 and 150 pick the
                // second group; on a tie the earlier group in the ad's list is kept.
                String preGroup = null;
                HolderQueue p = null;
                for (String tmp : groups) {
                    HolderQueue t = pendingGroups.get(tmp);
                    if (t != null && t.requests.size() != 0 && (p == null || (p.requests.get(0).timestamp > t.requests.get(0).timestamp))) {
                        preGroup = tmp;
                        p = t;
                    }
                }
                if (p == null || p.getCount() == 0) {
                    if (SdkConfig.debug) {
                        Logger.warn("No group to serve with [" + (prefetch.getGroupId() != -1 ? prefetch.getGroupId() : prefetch.getIndex()) + "]");
                    }
                    return;
                }
                // The group's configured delay sets the expiry; with no config it stays 0, and the
                // expiry is scheduled at the current elapsed time.
                long cacheLimit = 0;
                if (sdkContext.getConfig() != null) {
                    cacheLimit = sdkContext.getConfig().getDelay(preGroup);
                }
                AdData campaign2 = buildCampaign(sdkContext.getPlacementInfo(preGroup), prefetch);
                PendingRequest pendingRequest = p.requests.get(0);
                // A priority of -1 marks a normal ad request queued by doRequest, as opposed to a
                // preload. Only such a request marks the ad served and starts its AdExpiry.
                if (pendingRequest.priority == -1) {
                    prefetch.markServed(time);
                    if (timer != null) {
                        timer.schedule(newServeCallback(prefetch, cacheLimit + SystemClock.elapsedRealtime()));
                    }
                }
                if (pendingRequest.listener instanceof com.elderix.sdk.contract.EventListener) {
                    ((com.elderix.sdk.contract.EventListener) pendingRequest.listener).onAdEvent(pendingRequest.key, campaign2);
                    // If the prefetch was owned by the group just served, the ownership is
                    // released.
                    if (!(prefetch.getOwner() == null || !prefetch.getOwner().group.equals(preGroup))) {
                        if (SdkConfig.debug) {
                            Logger.warn("    [" + preGroup + "][" + prefetch.getIndex() + "] Prefetch serve owner " + prefetch.getOwner().toString());
                        }
                        prefetch.owner = null;
                    }
                }
                // The served request leaves its queue, and a group whose queue is now empty is
                // removed from the map.
                p.remove(pendingRequest);
                if (p.requests.size() == 0) {
                    pendingGroups.remove(preGroup);
                    if (SdkConfig.debug) {
                        Logger.warn("group[" + preGroup + "] is empty");
                    }
                }
            }
        }
    }

    @Override
    public final void onResult(AdData prefetch, ProfileEvent event) {
        switch (event) {
            case PROFILE_READY: {
                servePrefetched(prefetch);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Issues the request with no timeout, so scheduleRequest always handles it immediately, then
     * returns lastServed.
     */
    public synchronized final AdData requestAd(String key, String placement, int adType, RetryConfig retry) {
        scheduleRequest(key, placement, adType, new RequestCallback(this,retry), 0);
        return this.lastServed;
    }

    public synchronized final void requestAdDelayed(String key, String placement, int adType, PlaybackListener callback, long timeout) {
        // A null or empty key is replaced with placement plus "_" plus type, for example "home_3"
        // for placement "home" and type 3.
        if(key==null || key.equals("")){
            key=String.format("%s_%d", placement, adType);
        }
        scheduleRequest(key, placement, adType, new PlaybackRequestCallback(this, callback), timeout);
    }

    /**
     * Chooses between running the request now and deferring it. Either way, one rate-limiter token
     * is consumed for each accepted call.
     */
    private void scheduleRequest(String key, String placement, int adType, com.elderix.sdk.contract.EventListener callback, long timeout) {
                if (!enabled) {

            callback.onEvent(null, 8);
        } else {
            // Runs immediately when no token is available, when timeout is zero or negative, or
            // when there is no work queue. Otherwise a DelayedRequest is enqueued with deadline
            // now plus timeout, for example now + 3000 for a 3000 ms timeout.
            if (!sdkHost.rateLimiter.hasToken() || timeout <= 0 || workQueue == null) {
                sdkHost.rateLimiter.consumeToken();
                doRequest(key, placement, adType, callback, null, timeout, null, false, false);
            } else {
                long now = SystemClock.elapsedRealtime();
                long deadline = SystemClock.elapsedRealtime() + timeout;
                workQueue.enqueue(new DelayedRequest(
                        this, now, timeout,key, placement, adType, callback, deadline
                ));
                sdkHost.rateLimiter.consumeToken();
            }
        }
    }

    /**
     * Runs the full request check. Each failed precondition reports a distinct code through
     * callback.onEvent in this order: 8 disabled, 12 no config, 11 config not ready, 4 no active
     * session, 5 no ad list, 6 unknown placement or group, 13 blocked.
     */
    final void doRequest(String key, String placement, int adType, com.elderix.sdk.contract.EventListener callback, Readiness strategy, long timeout, RequestInfo info, boolean triggeredByDelayRequest, boolean triggeredByConstraint) {
        if (!enabled) {

            callback.onEvent(null, 8);
        } else if (sdkContext.getConfig() == null) {

            callback.onEvent(null, 12);
        } else if (!sdkContext.getConfig().isReady()) {
            callback.onEvent(null, 11);
        } else if (!sdkContext.isSessionActive()) {
            callback.onEvent(null, 4);
        } else if (sdkContext.adList == null) {
            callback.onEvent(null, 5);
        } else {
            PlacementInfo ph = sdkContext.findPlacement(placement);
            if (ph == null || ph.groupName == null) {
                callback.onEvent(null, 6);
            } else if (AdUrls.checkNetworkAllowed(getContext(), sdkContext.getConfig().region) || !fillEngine.isBlocked(ph.groupName)) {
                AdData campaign;
                String groupName = ph.groupName;
                PrefetchConfig config = sdkContext.getConfig().prefetch;
                int connCount = sdkHost.connectionCount;
                List<String> tags = sdkContext.getTags();
                // Keeps asking FillEngine for the next ad until it returns null or a non-READY ad,
                // or a usable ad is delivered. An ad whose cover file is missing is marked
                // NEED_CREATIVE and skipped, and the loop asks again.
                while (true) {
                    campaign = fillEngine.nextAd(sdkContext.clock.now(), key, placement, adType, sdkContext.getNetworkState(), connCount, config, strategy, tags, sdkContext.getFilters());
                    if (campaign == null || campaign.getState() != AdState.READY) {
                        break;
                    }
                    if (!requestedIds.contains(campaign.adId)) {
                        requestedIds.add(campaign.adId);
                        if (!FileUtils.exists(sdkHost.context, campaign.getCoverPath())) {
                            onAssetInvalid(campaign.adId);
                            continue;
                        }
                    }
                    PlacementInfo servingPlacement = this.sdkContext.getPlacement(placement);
                    if (timer != null && sdkContext != null) {
                        CampaignType type = campaign.getCampaignType();
                        // CPD and CPH ads get no expiry. For other types the expiry defaults to
                        // 15000 ms and is replaced by the group's configured delay when the
                        // placement and config exist.
                        if (type != CampaignType.CPD && type != CampaignType.CPH) {
                            // default expiry when the group has no configured delay
                            long expiry = 15000L;
                            if (servingPlacement != null && sdkContext.getConfig() != null) {
                                expiry = sdkContext.getConfig().getDelay(servingPlacement.groupName);
                            }
                            // A delay of 0 means no expiry is scheduled for this ad.
                            if (expiry != 0L) {
                                timer.schedule(newServeCallback(campaign, expiry + SystemClock.elapsedRealtime()));
                            }
                        }
                    }
                    // The ad is marked served before delivery. The listener receives a JSON copy
                    // from buildCampaign, not the stored object.
                    campaign.markServed(sdkContext.clock.now());
                    callback.onAdEvent(key, buildCampaign(this.sdkContext.getPlacement(placement), campaign));
                    return;
                }
                // Without a fill, a blocking placement or a missing timeout fails at once.
                // AD_FLYING_REQUEST is broadcast first only when the context asks for it and the
                // call did not come from a delayed request.
                if (ph.blocking || timeout <= 0) {

                    if (sdkContext.shouldNotifyFlying(ph) && !triggeredByDelayRequest) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", AdEventType.AD_FLYING_REQUEST.ordinal());
                        bundle.putString("group", groupName);
                        bundle.putString("placement", placement);
                        sdkHost.handleEvent(bundle);
                    }
                    // Code 9 distinguishes a no-fill on a constraint-triggered request from the
                    // ordinary no-fill code 2.
                    if (triggeredByConstraint) {
                        callback.onEvent(null, 9);
                    } else {
                        callback.onEvent(null, 2);
                    }
                } else {
                    // Delayed requests skip this broadcast; it was already sent for them, or they
                    // are being retried.
                    if (!triggeredByDelayRequest) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", AdEventType.AD_FLYING_REQUEST.ordinal());
                        bundle.putString("group", groupName);
                        bundle.putString("placement", placement);
                        sdkHost.handleEvent(bundle);
                    }
                    synchronized (pendingGroups) {
                        String group = groupName;
                        // At this point campaign is null or a non-READY ad. A non-READY CPH ad
                        // redirects the wait to its first group instead of the placement's group.
                        if (campaign != null && campaign.getCampaignType() == CampaignType.CPH) {
                            group = campaign.getGroups()[0];
                        }
                        if (!pendingGroups.containsKey(group)) {
                            HolderQueue h = new HolderQueue();
                            pendingGroups.put(group, h);
                        }
                        long deadline = SystemClock.elapsedRealtime() + timeout;
                        HolderQueue holderQueue = pendingGroups.get(group);
                        PendingRequest t=new PendingRequest();
                        t.key=key;
                        t.listener=callback;
                        t.requestInfo=info;
                        t.readiness=strategy;
                        t.placement=placement;
                        t.adType=adType;
                        // The -1 priority lets servePrefetched tell this request apart from
                        // preloads, which carry their configured priority.
                        t.priority=-1;
                        t.preload=false;
                        t.deadline=deadline;
                        holderQueue.add(t);
                        if (timer != null) {
                            // RequestExpiry removes this keyed request from the group if no ad
                            // arrives by the deadline.
                            timer.schedule(newRequestCallback(group, t.key, deadline));
                        }
                    }
                }
            } else {
                callback.onEvent(null, 13);
            }
        }
    }

    /**
     * Rebuilds FillEngine from the repository's ads, the context's ad list, the campaign map and
     * the impression store. It is skipped until all three context inputs exist.
     */
    public final void refreshServing() {
        List<AdData> allUnits = this.sdkHost.adRepository.getAllAds();
        AdList2 adList = this.sdkContext.adList;
        ExpiryStore configData = this.sdkContext.getConfig();
        if (adList != null && configData != null && configData.campaignMap != null) {
            this.fillEngine.refresh(allUnits, adList, configData.campaignMap, this.sdkHost.adRepository.getImpressionStore());
        }
    }

    @Override
    public final void handleEvent(Bundle event) {
        if (this.enabled) {
            switch (AdEventType.values()[event.getInt("type")]) {
                case SESSION_START: {
                    this.fillEngine.start();
                    return;
                }
                case SDK_SHUT_DOWN: {
                    // Disables the manager first, so new requests fail with code 8 while the
                    // queues are flushed.
                    this.enabled = false;
                    cancelTimers();
                    if (this.pendingGroups != null) {
                        synchronized (this.pendingGroups) {
                            for (String m : this.pendingGroups.keySet()) {
                                HolderQueue p = this.pendingGroups.get(m);
                                if (p != null) {
                                    // Requests are copied into a separate list before p.remove
                                    // runs, so the queue is not modified while it is being
                                    // iterated. Each waiting listener then gets code 7.
                                    List<PendingRequest> holders = new ArrayList();
                                    for (Object obj : p.requests) {
                                        holders.add((PendingRequest) obj);
                                    }
                                    for (PendingRequest key_ : holders) {
                                        if ((key_.listener instanceof com.elderix.sdk.contract.EventListener)) {
                                            ((com.elderix.sdk.contract.EventListener) key_.listener).onEvent(null, 7);
                                        }
                                        p.remove(key_);
                                    }
                                }
                            }
                            this.pendingGroups.clear();
                        }
                        return;
                    }
                    return;
                }
                // Ends the session: it stops the engine, forgets the checked cover ids and clears
                // the image cache.
                case SESSION_END: {
                    this.fillEngine.stop();
                    this.requestedIds.clear();
                    ImageCache.clear();
                    return;
                }
                case PRELOAD: {
                    String[] phs = event.getStringArray("placement");
                    int[] priorities = event.getIntArray("preload_count");
                    int isInternal = event.getInt("is_internal");
                    // With a token and a work queue, the preload is deferred with a 60 s deadline;
                    // otherwise it runs now with a 60000 ms queue timeout. Both paths pass the
                    // same placements, priorities and internal flag.
                    if (this.sdkHost.rateLimiter.hasToken() && this.workQueue != null) {
                        long now = SystemClock.elapsedRealtime();
                        long deadline = SystemClock.elapsedRealtime() + 60000;
                        this.workQueue.enqueue(new PreloadDelayed(this, now, phs, priorities, isInternal, deadline));
                        this.sdkHost.rateLimiter.consumeToken();
                        return;
                    }
                    preloadPlacements(phs, priorities, 60000, isInternal);
                    return;
                }
                // Any change to placements, ad list or serving config rebuilds the fill engine's
                // data.
                case DATA_PH_CFG_CHANGED:
                case DATA_ADLIST_CHANGED:
                case DATA_SERVING_CFG_CHANGED: {
                    refreshServing();
                    return;
                }
                case CONFIG_UPDATE_FINISH: {
                    cancelTimers();
                    return;
                }
                default:
                    return;
            }
        }
    }


    @Override
    public final List<AdEventType> getEventTypes() {
        return Arrays.asList(this.handledEvents);
    }

    final Context getContext() {
        return this.sdkHost != null ? this.sdkHost.context : null;
    }

    // Copies the ad and applies the group's dismiss time from the effect settings.
    private AdData buildCampaign(PlacementInfo ph, AdData campaign2) {
        AdData campaign1 = null;
        long now = System.currentTimeMillis();
        try {
            // Re-parsing the ad's JSON string yields an independent AdData, so edits here never
            // touch the stored ad.
            JSONObject obj = new JSONObject(campaign2.getData().toString());
            // Placeholder ads and calls without a placement keep their JSON unchanged apart from
            // fill_time.
            if (!(AdTypeUtil.isPlaceholder(campaign2.getAdType()) || ph == null)) {
                ExpiryStore settings = this.sdkContext.getConfig();
                if (settings != null) {
                    EffectConfig effectConfig = null;
                    String group = ph.groupName;
                    if(settings.campaignMap!=null && settings.campaignMap.effects.containsKey(group)){
                        effectConfig=settings.campaignMap.effects.get(group);
                    }
                    if (effectConfig != null) {
                        long dismiss = effectConfig.getDismissTime();
                        String[] effectSetting = effectConfig.getEffectTypes();
                        boolean isVideo = AdTypeUtil.isVideo(campaign2.getAdType());
                        // Only the first effect type matching the media kind applies: "VIDEO" for
                        // video ads, "IMAGE" for all others. It writes the dismiss time under the
                        // lower-cased DISMISS_TIME key.
                        for (String tmp : effectSetting) {
                            if ((tmp.equals("VIDEO") && isVideo) || (tmp.equals("IMAGE") && !isVideo)) {

                                try {
                                    // When the JSON has no effect_setting object, optJSONObject
                                    // returns null, the put throws, and the loop exits with the
                                    // copy unchanged.
                                    obj.optJSONObject("effect_setting").put(AdConfigKey.DISMISS_TIME.toString().toLowerCase(Locale.ROOT), dismiss);
                                    break;
                                } catch (Exception e) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            campaign1 = AdData.fromJson(obj);
            // Only a valid copy is stamped with fill_time, the wall-clock time taken when
            // buildCampaign began.
            if (campaign1.valid) {
                campaign1.fillTime = now;
                try {
                    campaign1.json.put("fill_time", campaign1.fillTime);
                } catch (Exception e2) {
                }
            }
        } catch (Exception e3) {
            Logger.logException(e3);
        }
        // If parsing failed, the original ad is returned, so callers always receive a non-null ad
        // whenever campaign2 was non-null.
        if (campaign1 != null) {
            return campaign1;
        }
        return campaign2;
    }

    /**
     * Called when an ad's cover file is missing. In debug it sends a trace, then it forces the ad
     * to be downloaded again.
     */
    final void onAssetInvalid(String key) {
        if (SdkConfig.debug && this.sdkHost.logger != null) {
            this.sdkHost.logger.sendTrace(String.format("Campaign(%s) Asset not valid mark NEED_CREATIVE %s", new Object[]{key, ""}));
        }
        markNeedCreative(key);
    }

    /**
     * Looks the ad up in the repository, clears its processed mark, and sets NEED_CREATIVE on the
     * looked-up object and on every repository list entry with the same id. Each entry's state is
     * also persisted by ordinal.
     */
    final void markNeedCreative(String key) {
        if (this.sdkContext != null) {
            AdData target = this.sdkHost.adRepository.getAdById(key);
            if (target != null) {
                this.sdkHost.clearProcessed(target);
                AdRepository am = this.sdkHost.adRepository;
                if (am.adList != null && am.adList.size() > 0) {
                    for (AdData tmp : am.adList) {
                        if (tmp.adId.equals(target.adId)) {
                            tmp.setState(AdState.NEED_CREATIVE);
                            am.updateUnitState(target.adId, AdState.NEED_CREATIVE.ordinal());
                        }
                    }
                }
                target.setState(AdState.NEED_CREATIVE);
            }
        }
    }

    private Expirable newRequestCallback(String group, String key, long timeout){
        return new RequestExpiry(this, group, timeout, key);
    }

    private Expirable newServeCallback(AdData campaign, long timeout) {
        return new AdExpiry(this, campaign, timeout);
    }

    /**
     * Cancels both pending work-queue slots while holding the handler's lock, so deferred requests
     * and preloads do not run. Timer expiries are not touched.
     */
    private void cancelTimers() {
        if (this.workQueue != null) {
            MainThreadHandler handler = this.workQueue;
            synchronized (handler.lock) {
                MainThreadHandler.cancel(handler.pendingA);
                MainThreadHandler.cancel(handler.pendingB);
            }
        }
    }

    @Override
    public final Map<String, HolderQueue> getAdMap() {
        return this.pendingGroups;
    }

    @Override
    public final ArrayList<AdCreative> getCampaigns() {
        ArrayList<AdCreative> creatives = new ArrayList();
        if (this.pendingGroups != null) {
            synchronized (this.pendingGroups) {
                Map<String, HolderQueue> map = this.pendingGroups;
                for (Object service : map.keySet()) {
                    String service2 = (String) service;
                    HolderQueue holderQueue = (HolderQueue) map.get(service2);
                    List<PendingRequest> holders = holderQueue.requests;
                    if (holders != null && holders.size() > 0) {
                        long time = Long.MAX_VALUE;
                        int priority = 0;
                        AdCreative c = new AdCreative();
                        c.groupName = service2;
                        for (Object hder : holders) {
                            PendingRequest t = (PendingRequest) hder;
                            if (t.timestamp < time) {
                                time = t.timestamp;
                                c.placement = t.placement;
                            }
                            if (t.priority > priority) {
                                priority = t.priority;
                            }
                        }
                        c.timestamp = time;
                        c.priority = priority;
                        creatives.add(c);
                    }
                }
            }
        }
        return creatives;
    }

    /**
     * Queues one preload request per non-empty placement name. It runs the same precondition chain
     * and codes as doRequest, and each placement is reported through its own PreloadCallback.
     */
    final void preloadPlacements(String[] phs, int[] priorities, long timeout, int isInternal) {
        for (int i = 0; i < phs.length; i++) {
            String ph = phs[i];
            if (!(ph == null || ph.equals(""))) {
                // The priorities array runs parallel to phs and must be at least as long.
                final int priority = priorities[i];
                com.elderix.sdk.contract.EventListener callback = new PreloadCallback(this);
                if (!enabled) {
                    callback.onEvent(null, 8);
                } else if (sdkContext.getConfig() == null) {
                    callback.onEvent(null, 12);
                } else if (!sdkContext.getConfig().isReady()) {
                    callback.onEvent(null, 11);
                } else if (!sdkContext.isSessionActive()) {
                    callback.onEvent(null, 4);
                } else if (sdkContext.adList == null) {
                    callback.onEvent(null, 5);
                } else {
                    PlacementInfo placementInfo = sdkContext.findPlacement(ph);
                    if (placementInfo != null && placementInfo.groupName != null) {
                        if (!AdUrls.checkNetworkAllowed(getContext(), sdkContext.getConfig().region) && fillEngine.isBlocked(placementInfo.groupName)) {
                            callback.onEvent(null, 13);
                        } else {
                            synchronized (pendingGroups) {
                                String group = placementInfo.groupName;
                                if (!pendingGroups.containsKey(group)) {
                                    pendingGroups.put(group, new HolderQueue());
                                }
                                long deadline = SystemClock.elapsedRealtime() + timeout;
                                HolderQueue holderQueue = pendingGroups.get(group);
                                PendingRequest t = new PendingRequest();
                                // Preload keys are "preload_" plus the placement name, for example
                                // "preload_home"; RequestExpiry later uses this key to drop the
                                // request.
                                t.key = "preload_" + ph;
                                t.listener = callback;
                                t.placement = ph;
                                t.priority = priority;
                                t.preload = true;
                                t.deadline = deadline;
                                holderQueue.add(t);
                                if (timer != null) {
                                    timer.schedule(newRequestCallback(group, t.key, deadline));
                                }
                            }
                        }
                    } else {
                        callback.onEvent(null, 6);
                    }
                }
            }
        }
        // PRELOAD_PROCESS is broadcast with the original arrays even when some placements failed
        // or were skipped.
        Bundle bundle = new Bundle();
        bundle.putInt("type", AdEventType.PRELOAD_PROCESS.ordinal());
        bundle.putStringArray("placement", phs);
        bundle.putIntArray("preload_count", priorities);
        bundle.putInt("is_internal", isInternal);
        this.sdkHost.handleEvent(bundle);
    }
}
