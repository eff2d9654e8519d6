/*
 * Holds the SDK's in-memory ad state and mirrors each change into a database and a file cache: the
 * ad list, the per-unit metrics, the daily request stats, the placement states and the pending
 * resolve callbacks. Provider scripts send JSON events to handleServerEvent, which branches on
 * their "type" to set the server time offset, merge ad lists, rebuild units, add newly resolved
 * ads, count requests or mark providers ready. resolve stores a callback under a "group-unitId"
 * key and posts an impression task to the repository thread. A later NEW_AD_PROFILE or
 * NO_AD_PROFILE event takes that callback, calls onSuccess or onFailure on it, and broadcasts a
 * result bundle through the event dispatcher. Posted work goes through runOnRepositoryThread, so
 * handler must be assigned before resolve or requestAdSource posts anything.
 */
package com.elderix.sdk.adnetwork;

import com.elderix.sdk.ExpiryStore;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import com.elderix.sdk.adnetwork.db.AdCache;
import com.elderix.sdk.adnetwork.db.AdDatabase;
import com.elderix.sdk.adnetwork.db.DailyStat;
import com.elderix.sdk.adnetwork.stats.CampaignState;
import com.elderix.sdk.adnetwork.stats.FreqCap;
import com.elderix.sdk.adnetwork.stats.UnitStat;
import com.elderix.sdk.adnetwork.db.PlacementState;
import com.elderix.sdk.config.AdSourceConfig;
import com.elderix.sdk.config.ProviderConfig;
import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.ads.AdManager2;
import com.elderix.sdk.ads.EventDispatcher;
import com.elderix.sdk.ads.EventListener;
import com.elderix.sdk.ad.cover.AdAssetHelper;
import com.elderix.sdk.ads.cover.CapCounter;
import com.elderix.sdk.ads.cover.CoverStore;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.dimen.FileCache;
import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.event.EventQueue;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdList;
import com.elderix.sdk.model.AdState;
import com.elderix.sdk.model.AudienceTargeting;
import com.elderix.sdk.model.CapRecord;
import com.elderix.sdk.model.DeliveryRule;
import com.elderix.sdk.model.ForecastInfo;
import com.elderix.sdk.model.GroupInfo;
import com.elderix.sdk.model.ImpressionSetting;
import com.elderix.sdk.model.Labels;
import com.elderix.sdk.model.Placement;
import com.elderix.sdk.model.type.AdTypeUtil;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.event.EventJson;
import com.elderix.sdk.event.EventKey;
import com.elderix.sdk.download.HttpRequestManager;
import com.elderix.sdk.card.RendererRegistry;
import com.elderix.sdk.net.DeviceInfo;
import com.elderix.sdk.net.ErrorReporter;
import com.elderix.sdk.net.FileUtils;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdRepository implements EventListener, com.elderix.sdk.contract.AdStore {
    /**
     * The only event types getEventTypes reports; handleEvent reacts to these three and ignores
     * any other type.
     */
    private final AdEventType[] subscribedEvents = new AdEventType[]{AdEventType.SESSION_END, AdEventType.AD_VIEW_ATTACHED_TO_WINDOW_STATE, AdEventType.SDK_SHUT_DOWN};
    public AdStore adStore = null;
    public AdManager2 eventDispatcher = null;
    public FileCache storage = null;
    /**
     * Read by hasPendingAdList; while it is false that method reports true without looking at the
     * providers.
     */
    public boolean enabled = false;
    public boolean initialized = false;
    /** The ad a previous run left pending was put back (AdSdk does it once). */
    public boolean pendingAdLoaded = false;
    public AdSourceConfig adSource = null;
    /**
     * Set by SDK_SHUT_DOWN; after that, handleEvent ignores every event, including a later
     * SESSION_END.
     */
    private boolean shutDown = false;
    /**
     * Set by saveAdSource when the parsed source's updatedTime differs from the previous one, and
     * cleared by completeAdSourceRequest.
     */
    private boolean adSourceChanged = false;
    /**
     * Called at most once per assignment: completeAdSourceRequest notifies it and then sets it
     * back to null.
     */
    public AdSourceCallback listener = null;
    /**
     * Provider scripts keyed by provider id; resolve looks scripts up here by the unit's
     * providerId, and the READY event requires every entry to be ready.
     */
    public SparseArray<AdNetworkScript> providers;
    /**
     * Milliseconds an ADLIST provider's stored list may age before isAdListStale reports it;
     * 600000 ms is ten minutes. The constructor and updateSettings overwrite it.
     */
    private long adListMaxAge = 600000;
    /**
     * Milliseconds the stored ".ad_source" file may age before shouldRefreshAdSource asks for a
     * refresh; 60000 ms is one minute.
     */
    private long adSourceMaxAge = 60000;
    /**
     * While null, shouldRefreshAdSource always returns false; updateSettings asks for a refresh
     * whenever a different key arrives.
     */
    private String adSourceKey = null;
    /**
     * Holds the frequency-cap counters per cap key; ads register their cap keys here when they are
     * added, and recordImpression advances and saves the counters.
     */
    CoverStore impressionStore = null;
    public AdDatabase database = null;
    public AdCache cache = null;
    /**
     * Time, in wall-clock ms, at which each resolve key was last sent out by resolve;
     * checkTimestamp reads these entries and drops expired ones. The map is also its own lock.
     */
    private HashMap<String, Long> lastAddTimes = null;
    /**
     * Either replaced as a whole (setAdList, onNewAdProfile) or changed in place while holding
     * this object's lock; getAllAds hands out the live list.
     */
    public List<AdData> adList;
    /**
     * Replaced as a whole by updateUnits under this object's lock; onAdRequest and setWakeTime
     * change entries in place.
     */
    public List<AdMetrics> units;
    /**
     * Maps each in-flight resolve key ("group-unitId", or the bare unit id when the group is
     * empty) to its callback. Guarded by its own monitor, and an entry stays until takeCallback
     * removes it.
     */
    public final HashMap<String, ResolveCallback> lockedEntries;
    /**
     * One entry per unit per UTC day, created by onAdRequest; updateUnits adds every entry's
     * counts back onto the rebuilt units.
     */
    public List<DailyStat> dailyStats;
    /**
     * Campaign ids whose ad view is currently attached to a window, kept in step with
     * AD_VIEW_ATTACHED_TO_WINDOW_STATE events.
     */
    public Set<String> attachedCampaigns;
    /**
     * Persisted placement state per ad key; each method here that changes an entry also writes it
     * back with savePlacementState.
     */
    public Map<String, PlacementState> placementStates;
    public EventQueue deviceInfo = null;
    /**
     * Read under its own monitor by isValidCode.
     */
    HashSet<Integer> validCodes = new HashSet<>();
    /**
     * Timeout runnables posted on handler, keyed by resolve key; cancelTimeout removes the
     * runnable from the handler and drops the entry.
     */
    final HashMap<String, Runnable> timeouts = new HashMap<>();
    /**
     * Supplies the per-group delay and the start time that getTimestampOf combines.
     */
    public SdkContext timeStore = null;
    public Handler handler = null;
    public HandlerThread handlerThread = null;
    public HttpRequestManager settings = null;
    public EventDispatcher adEngine = null;

    /** Runs the repository's posted work on its own thread. */
    public static final class RepositoryHandler extends Handler {
        final AdRepository repository;

        public RepositoryHandler(AdRepository repository, Looper looper) {
            super(looper);
            this.repository = repository;
        }
    }

    /**
     * Static route into the private notifyResolveComplete, taking the repository as an argument:
     * it cancels the key's timeout, fails its callback and broadcasts a completion bundle for a
     * non-empty group.
     */
    static void notifyResolveComplete(AdRepository adRepository, String group, int unitId, String key) {
        adRepository.notifyResolveComplete(group, unitId, key);
    }

    // Deletes files named "<a>_<b>" in the directory that are not in the keep map and older than maxAge.
    static void deleteStaleFiles(AdRepository adRepository, String path, Map keep, long now, long maxAge) {
        try {
            File dir = new File(path);
            if (dir.exists()) {
                // If listFiles yields null, the resulting exception lands in the outer catch and
                // is reported, and no file is deleted.
                for (File file : dir.listFiles()) {
                    String name = file.getName();
                    // Only names with exactly one underscore qualify: "12_345" splits into two
                    // parts, while "a_b_c" gives three and "abc" gives one. Because split drops
                    // trailing empty strings, "abc_" also gives one part and is skipped.
                    if (name.split("_").length == 2) {
                        try {
                            // Math.abs treats a modification time in the future as age as well.
                            // For example, with now = 1,000,000, lastModified = 1,700,000 and
                            // maxAge = 600,000 the difference is 700,000, so the file is deleted
                            // unless keep holds its name.
                            if (!keep.containsKey(name) && Math.abs(now - file.lastModified()) > maxAge) {
                                file.delete();
                                if (SdkConfig.debug) {
                                    Logger.warn("delete " + file.getName());
                                }
                            }
                        } catch (Throwable th) {
                            ErrorReporter.report(adRepository.eventDispatcher, th);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(adRepository.eventDispatcher, th);
        }
    }

    /**
     * The database and cache are built from adStore.context, so adStore must not be null.
     * Registering with the dispatcher comes last, so events only reach an instance whose fields
     * are all set.
     */
    public AdRepository(AdStore adStore, AdManager2 adManager2, FileCache fileCache) {
        this.adStore = adStore;
        this.eventDispatcher = adManager2;
        this.storage = fileCache;
        this.database = new AdDatabase(this.adStore.context);
        this.cache = new AdCache(this.adStore.context);
        this.lastAddTimes = new HashMap<>();
        // The thread is only constructed here; runOnRepositoryThread compares the caller's thread
        // id against it and posts to handler otherwise.
        this.handlerThread = new HandlerThread("RepositoryThread", 10);
        this.adList = new LinkedList<>();
        this.units = new LinkedList<>();
        this.lockedEntries = new HashMap<>();
        this.dailyStats = new LinkedList<>();
        this.attachedCampaigns = new HashSet<>();
        this.placementStates = new HashMap<>();
        long adListMaxAge = 600000;
        // The local names are reused: this line takes the list age from the expiry store's
        // getAdListMaxAge (600000 without an expiry store), and the next pair takes the source age
        // from adSourceMaxAge (60000 without one).
        long adSourceMaxAge = this.adStore.getExpiryStore() != null ? adStore.getExpiryStore().getAdListMaxAge() : adListMaxAge;
        this.adListMaxAge = adSourceMaxAge;
        adListMaxAge = this.adStore.getExpiryStore() != null ? this.adStore.getExpiryStore().adSourceMaxAge : 60000;
        this.adSourceMaxAge = adListMaxAge;
        // Without an expiry store the key stays null, which keeps shouldRefreshAdSource returning
        // false until updateSettings supplies a key.
        String str = this.adStore.getExpiryStore() != null ? this.adStore.getExpiryStore().adSourceKey : null;
        this.adSourceKey = str;
        this.impressionStore = new CoverStore(this.database);
        this.eventDispatcher.register(this);
    }

    @Override
    public final synchronized List<AdData> getAllAds() {
        return this.adList;
    }

    /**
     * Linear search by key that returns the first match, or null when no ad has that key.
     */
    public final synchronized AdData getAdById(String adId) {
        Iterator<AdData> it = this.adList.iterator();
        while (it.hasNext()) {
            AdData adData = it.next();
            if (adData.key.equals(adId)) {
                return adData;
            }
        }
        return null;
    }

    @Override
    public final synchronized List<AdMetrics> getPendingEvents() {
        return this.units;
    }

    @Override
    public final boolean isValidCode(int code) {
        synchronized (this.validCodes) {
            return this.validCodes.contains(code);
        }
    }

    @Override
    public final boolean isAllowed(String str, AdData adData) {
        int layer = adData.getLayer();
        synchronized (this.lockedEntries) {
            for (String str2 : this.lockedEntries.keySet()) {
                if (!str2.split("-")[0].equalsIgnoreCase(str)) {
                    continue;
                }
                AdMetrics unit = this.lockedEntries.get(str2).getUnit();
                // Reads weightFactor from the expiry store, so an expiry store must exist whenever
                // a matching entry is locked.
                double score = computeScore(this.adStore.getExpiryStore().weightFactor, unit, this.adStore.getSmoothing());
                double weight = unit.weight * score;
                // Moves on only when the unit's layer is lower, or the layers are equal and the
                // adjusted weight does not exceed the ad's weight; an equal weight does not block.
                if (unit.layer <= layer && (unit.layer != layer || !(weight > adData.getWeight()))) {
                    continue;
                }
                if (SdkConfig.debug) {
                    Logger.warn(new StringBuilder("    [").append(str).append("][").append(adData.getAdId() != -1 ? adData.getAdId() : adData.getCampaignId())
                            .append("] locked by[").append(unit.unitId).append("]")
                            .append(unit.layer > layer ? " layer[" + adData.getLayer() + "] < [" + unit.layer + "]"
                            : " weight[" + adData.getWeight() + "] < [" + weight + "]").append(" in Prefetch").toString());
                }
                return false;
            }
            return true;
        }
    }

    @Override
    public final int getCount(String str) {
        int i = 0;
        synchronized (this.lockedEntries) {
            for (String key : this.lockedEntries.keySet()) {
                i = key.split("-")[0].equalsIgnoreCase(str) ? i + 1 : i;
            }
            return i;
        }
    }

    @Override
    public final boolean hasKey(String key) {
        synchronized (this.lockedEntries) {
            return this.lockedEntries.containsKey(key);
        }
    }

    @Override
    public final boolean checkTimestamp(String str, long j) {
        synchronized (this.lastAddTimes) {
            boolean z;
            if (this.lastAddTimes.containsKey(str)) {
                z = System.currentTimeMillis() - this.lastAddTimes.get(str).longValue() < j;
                if (!z) {
                    this.lastAddTimes.remove(str);
                }
            } else {
                z = false;
            }
            return z;
        }
    }

    @Override
    public final double computeScore(double d, AdMetrics adMetrics, double d2) {
        return (1.0d - d) * ((adMetrics.fillCount + d2) / (adMetrics.requestCount + d2)) + adMetrics.globalFillRate * d;
    }

    @Override
    public final void logError(int code, String message) {
        this.database.logError(code, message);
    }

    @Override
    public final String formatKey(String str, int i) {
        return StringUtil.isEmpty(str) ? String.valueOf(i) : str + "-" + i;
    }

    /**
     * Matches either the full key or a key whose second dash segment equals str, so "home-7" is
     * found by "home-7" or by "7". Only the first match is cancelled.
     */
    public final void cancelTimeout(String str) {
        Iterator<String> it = this.timeouts.keySet().iterator();
        while (it.hasNext()) {
            String str2 = it.next();
            if (str2.equals(str) || str2.split("-")[1].equals(str)) {
                // Removing the posted runnable keeps a timeout from firing for a resolve that has
                // already finished.
                this.handler.removeCallbacks(this.timeouts.get(str2));
                it.remove();
                break;
            }
        }
    }

    /**
     * Cancels the timeout before taking the callback, so a late timeout cannot report failure
     * after onSuccess. A key with no stored callback still has its timeout cleared.
     */
    private void completePrefetch(String str) {
        cancelTimeout(str);
        ResolveCallback callback = takeCallback(str);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Failure path for a resolve: the stored callback, if any, gets onFailure. The completion
     * bundle goes out only when a dispatcher exists and the group is not empty, and it carries no
     * is_unit_resolved flag.
     */
    private void notifyResolveComplete(String group, int unitId, String key) {
        cancelTimeout(key);
        ResolveCallback callback = takeCallback(key);
        if (callback != null) {
            callback.onFailure();
        }
        if (this.eventDispatcher != null && !StringUtil.isEmpty(group)) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", AdEventType.DATA_UNIT_RESOLVE_COMPLETE.ordinal());
            bundle.putString("group", group);
            bundle.putInt("unit_id", unitId);
            this.eventDispatcher.dispatch(bundle);
        }
    }

    // Removes and returns the callback for a full key, or for any key that has the given part.
    private ResolveCallback takeCallback(String str) {
        synchronized (this.lockedEntries) {
            ResolveCallback resolveCallback;
            // A dash marks a full "group-unitId" key, which needs an exact lookup. A bare value is
            // compared against each segment of every key, and the first hit in HashMap order wins.
            if (str.indexOf("-") != -1) {
                resolveCallback = this.lockedEntries.get(str);
                if (resolveCallback != null) {
                    this.lockedEntries.remove(str);
                }
            } else {
                for (String str2 : this.lockedEntries.keySet()) {
                    for (String part : str2.split("-")) {
                        if (part.equals(str)) {
                            resolveCallback = this.lockedEntries.get(str2);
                            if (resolveCallback != null) {
                                // The method returns right after removing, so the for-each
                                // iterator is never advanced over the changed map.
                                this.lockedEntries.remove(str2);
                                return resolveCallback;
                            }
                        }
                    }
                }
                resolveCallback = null;
            }
            return resolveCallback;
        }
    }

    @Override
    public final void resolve(AdMetrics adMetrics, ResolveCallback callback, JSONObject jSONObject, String str) {
        AdNetworkScript adNetworkScript = this.providers.get(adMetrics.providerId);
        if (adNetworkScript != null) {
            String formatKey = formatKey(str, adMetrics.unitId);
            synchronized (this.lockedEntries) {
                this.lockedEntries.put(formatKey, callback);
            }
            // Recorded on the unit itself; updateUnits copies lastTime onto the rebuilt unit with
            // the same unit id.
            adMetrics.lastTime = System.currentTimeMillis();
            synchronized (this.lastAddTimes) {
                this.lastAddTimes.put(formatKey, Long.valueOf(System.currentTimeMillis()));
            }
            runOnRepositoryThread(new ImpressionTask(this, formatKey, str, adMetrics, adNetworkScript, jSONObject));
        }
    }

    public final void forwardToListener(String s) {
        // Requires adEngine to be set; when it has no logger, the trace is dropped.
        if (this.adEngine.logger != null) {
            this.adEngine.logger.sendTrace(s);
        }
    }

    public final void runOnRepositoryThread(Runnable r) {
        // When the caller is already on the repository thread the task runs inline. Otherwise it
        // is queued on handler behind earlier posts, which keeps the repository's work in order on
        // one thread.
        if (this.handlerThread.getThreadId() == Thread.currentThread().getId()) {
            r.run();
        } else {
            this.handler.post(r);
        }
    }

    public final void runDelayed(Runnable runnable, long j) {
        // Always queues on handler, even when the caller is already on the repository thread.
        this.handler.postDelayed(runnable, j);
    }

    /**
     * Ignores all events while adStore.disabled is set. Any exception, including a missing "type",
     * is reported to the dispatcher and not rethrown.
     */
    public final void handleServerEvent(int providerId, JSONObject data) {
        try {
            if (!this.adStore.disabled) {
                String string = data.getString("type");
                if (string.equals("UPDATE_SERVER_TIME")) {
                    long j = data.getLong("server_time");
                    Logger.warn("OnUpdateServerTime : %d", Long.valueOf(j));
                    // Stores the offset as server time minus local time. For example, a
                    // server_time of 1,000,500 received when the local clock reads 1,000,000 gives
                    // +500.
                    long currentTimeMillis = j - System.currentTimeMillis();
                    this.adStore.setServerTimeOffset(currentTimeMillis);
                } else if (string.equals("UPDATE_AD_LIST")) {
                    JSONObject adListJson = data.getJSONObject("adlist");
                    try {
                        AdList fromJson = AdList.fromJson(adListJson);
                        List<AdData> linkedList = new LinkedList<>();
                        for (AdData adData : fromJson.items) {
                            // Keeps only the ads whose type isAdAllowed accepts; the rest are
                            // never merged or registered.
                            if (isAdAllowed(adData)) {
                                linkedList.add(adData);
                            }
                        }
                        for (AdData adData2 : linkedList) {
                            AdData adData3 = null;
                            for (AdData existing : this.adList) {
                                // An incoming ad replaces an existing one with the same provider
                                // id and ad id; the first such match is used.
                                if (existing.getProviderId() == providerId && adData2.getAdId() == existing.getAdId()) {
                                    adData3 = existing;
                                    break;
                                }
                            }
                            if (adData3 == null) {
                                // A new ad starts in NEED_CREATIVE, with its rank as the stored
                                // remaining count. registerUnitState leaves a key alone when it
                                // already has a state, so a re-listed key keeps its stored
                                // counters.
                                registerUnitState(adData2.key, AdState.NEED_CREATIVE.ordinal(), adData2.getRank());
                                adData2.setState(AdState.NEED_CREATIVE);
                                synchronized (this) {
                                    this.adList.add(adData2);
                                }
                                this.adEngine.clearProcessed(adData2);
                            } else {
                                // The ad is already known. When its required apps are present, the
                                // covers are regenerated, and the stored state becomes READY on
                                // success or NEED_CREATIVE on failure.
                                if (FileUtils.hasRequiredApps(this.adEngine.context, adData2.getRequiredApps())) {
                                    if (!AdAssetHelper.generateCoverImages(this.adEngine.context, adData2, this.adStore.getExpiryStore().options.postProcessing)) {
                                        this.adEngine.clearProcessed(adData3);
                                        updateUnitState(adData2.key, AdState.NEED_CREATIVE.ordinal());
                                        Logger.warn("Post processing error");
                                    } else {
                                        updateUnitState(adData2.key, AdState.READY.ordinal());
                                    }
                                } else if (adData3.getState() != AdState.NEED_CREATIVE) {
                                    this.adEngine.clearProcessed(adData3);
                                    updateUnitState(adData2.key, AdState.NEED_CREATIVE.ordinal());
                                }
                                // The remaining count comes from the old object, so a list refresh
                                // does not reset it.
                                adData2.setRemaining(adData3.getRemaining());
                                // Stored placement state overrides the fresh object's state and
                                // counters; both viewCount and showCount are taken from
                                // impressionCount.
                                PlacementState placementState = this.placementStates.get(adData2.key);
                                if (placementState != null) {
                                    adData2.setState(AdState.values()[placementState.state]);
                                    adData2.setLastShown(placementState.lastImpressionTime);
                                    adData2.setViewCount(placementState.impressionCount);
                                    adData2.setShowCount(placementState.impressionCount);
                                    adData2.setClickCount(placementState.clickCount);
                                    // A rank of -1 leaves the stored remaining count as it is. Any
                                    // other rank that differs from it overwrites it and is saved;
                                    // for example, stored remaining 3 and a new rank 5 give
                                    // remaining 5.
                                    if (adData2.getRank() != -1 && adData2.getRank() != placementState.remaining) {
                                        placementState.remaining = adData2.getRank();
                                        updateUnitState(adData2.key, adData2.getState().ordinal());
                                    }
                                }
                                // Swaps the old object for the new one under this lock, so
                                // synchronized readers of adList see one or the other, never both.
                                synchronized (this) {
                                    this.adList.remove(adData3);
                                    this.adList.add(adData2);
                                }
                            }
                            // Registers each cap key of the ad with its count so recordImpression
                            // finds counters for it.
                            for (String str : adData2.impressions.keys()) {
                                this.impressionStore.register(str, adData2.impressions.countOf(str));
                            }
                        }
                        // Ads of this provider that are no longer listed get marked as deleted.
                        for (AdData adData4 : this.adList) {
                            // Only this provider's ads with a negative delivery count are checked
                            // for removal; any other ad stays as it is even when it is missing
                            // from the new list.
                            if (adData4.getProviderId() == providerId && adData4.getDeliveryCount() < 0) {
                                boolean found = false;
                                for (AdData adData22 : linkedList) {
                                    if (adData4.getProviderId() == providerId && adData4.getAdId() == adData22.getAdId()) {
                                        found = true;
                                        break;
                                    }
                                }
                                // An ad already in MARK_DELETED is not saved or cleared again.
                                if (!found && adData4.getState() != AdState.MARK_DELETED) {
                                    updateUnitState(adData4.key, AdState.MARK_DELETED.ordinal());
                                    adData4.setState(AdState.MARK_DELETED);
                                    this.adEngine.clearProcessed(adData4);
                                }
                            }
                        }
                        // Stores the raw list JSON at the same provider path whose timestamp
                        // isAdListStale reads.
                        this.storage.validateAndStore(this.storage.networkPath(providerId, ".ad_list"), adListJson.toString());
                        // Passes the same list back to setAdList, which broadcasts
                        // DATA_ADLIST_CHANGED.
                        setAdList(this.adList);
                    } catch (Throwable e) {
                        ErrorReporter.report(this.eventDispatcher, e);
                    }
                } else if (string.equals("UPDATE_AD_UNIT")) {
                    updateUnits(providerId, data.getJSONArray("units"));
                } else if (string.equals("NEW_AD_PROFILE")) {
                    // optString returns "" for a missing field, so an event without a placement
                    // group falls back to a key of the bare unit id in formatKey.
                    onNewAdProfile(providerId, data.getInt("unit_id"), data.optString("placement_group"), data.optString("placement"), data.getJSONObject("profile"));
                } else if (string.equals("NO_AD_PROFILE")) {
                    int unitId = data.getInt("unit_id");
                    String group = data.optString("placement_group");
                    Logger.warn("onNoAdProfile for provider (%d) : \n%d, %s", Integer.valueOf(providerId), Integer.valueOf(unitId), group);
                    try {
                        // No profile exists for the unit, so the pending callback for
                        // "group-unitId" (or the bare unit id) gets onFailure.
                        notifyResolveComplete(group, unitId, formatKey(group, unitId));
                    } catch (Throwable e2) {
                        ErrorReporter.report(this.eventDispatcher, e2);
                    }
                } else if (string.equals("ADREQ")) {
                    onAdRequest(providerId, data.getJSONObject("props"));
                } else if (string.equals("SLEEP")) {
                    setWakeTime(providerId, data.getInt("unit_id"), data.getLong("get_up_time"));
                } else if (string.equals("READY")) {
                    // Completes the ad source request only once every provider script reports
                    // ready. For example, with 3 providers of which 2 are ready nothing happens,
                    // and the third provider's READY completes the request. With no providers at
                    // all, ready stays true.
                    boolean ready = true;
                    for (int i = 0; i < this.providers.size(); i++) {
                        ready &= this.providers.valueAt(i).ready;
                    }
                    if (ready) {
                        completeAdSourceRequest(true);
                    }
                } else {
                    // Unknown event types are only logged; no state changes.
                    Logger.warn("Receive unknown event(%s) from network(%d) : %s", string, Integer.valueOf(providerId), data.toString());
                }
            }
        } catch (Throwable e22) {
            ErrorReporter.report(this.eventDispatcher, e22);
        }
    }

    /**
     * Sets the wake time on the first unit that matches both the provider and the unit id; without
     * a match nothing changes.
     */
    private void setWakeTime(int providerId, int unitId, long wakeTime) {
        for (AdMetrics adMetrics : this.units) {
            if (adMetrics.providerId == providerId && adMetrics.unitId == unitId) {
                adMetrics.wakeTime = wakeTime;
                break;
            }
        }
    }

    /**
     * Creates and saves a placement state only when the key has none, with zeroed counters, state
     * i and remaining i2; an existing state is left untouched.
     */
    private void registerUnitState(String key, int i, int i2) {
        if (this.placementStates.get(key) == null) {
            PlacementState df = new PlacementState();
            df.key = key;
            df.lastImpressionTime = 0;
            df.requestCount = 0;
            df.requestTime = 0;
            df.state = i;
            df.impressionCount = 0;
            df.clickCount = 0;
            df.remaining = i2;
            this.placementStates.put(key, df);
            this.database.savePlacementState(key, df.state, df.requestCount, df.requestTime, df.lastImpressionTime, df.impressionCount, df.clickCount, df.remaining);
        }
    }

    /**
     * Changes only the stored state and saves it; an unknown key is a no-op, and the AdData object
     * is not updated here.
     */
    public final void updateUnitState(String key, int i) {
        PlacementState df = this.placementStates.get(key);
        if (df != null) {
            df.state = i;
            this.database.savePlacementState(key, df.state, df.requestCount, df.requestTime, df.lastImpressionTime, df.impressionCount, df.clickCount, df.remaining);
        }
    }

    public final synchronized void clearAdCache() {
        // Clears only the database; the in-memory lists and maps keep their contents.
        this.database.clear();
    }

    public final synchronized void clearDeliveryCache() {
        this.cache.clear();
    }

    /**
     * Records one impression: the time from adStore's clock, impressionCount + 1, and remaining
     * decremented when positive. Remaining 1 becomes 0, which sets MARK_DELETED; remaining -1 is
     * never decremented. The first ad with this key then has its cap counters advanced and its
     * fields refreshed.
     */
    public final synchronized void recordImpression(String key) {
        PlacementState df = this.placementStates.get(key);
        if (df != null) {
            df.lastImpressionTime = this.adStore.clock.now();
            df.impressionCount++;
            if (df.remaining != -1 && df.remaining > 0) {
                df.remaining--;
            }
            if (df.remaining == 0) {
                df.state = AdState.MARK_DELETED.ordinal();
            }
            long currentTimeMillis = System.currentTimeMillis();
            for (AdData adData : this.adList) {
                if (!adData.key.equals(key)) {
                    continue;
                }
                CoverStore store = this.impressionStore;
                int adId = adData.getAdId();
                for (String capKey : adData.impressions.keys()) {
                    // For each cap key, the store holds a map from cap id to counter; keys with no
                    // counters are skipped.
                    Map<Integer, CapCounter> map = (Map) store.get(capKey);
                    if (map != null) {
                        List<CapRecord> list = new ArrayList<>();
                        for (CapCounter counter : map.values()) {
                            long windowStart = counter.windowStart;
                            long period = counter.period;
                            // Start a new counting window once the period has passed.
                            if (period != 0L && Math.abs(currentTimeMillis - windowStart) > period) {
                                counter.count = 0;
                                counter.windowStart = currentTimeMillis;
                            }
                            // The pre-increment means the saved record carries the new count. For
                            // example, a counter whose window has just expired is reset to 0,
                            // saved as 1, and its window starts now. A period of 0 never resets
                            // the count.
                            list.add(new CapRecord(adId, counter.capId, counter.windowStart, ++counter.count, counter.limit));
                        }
                        // All counters of the cap key are saved together, in one call per key.
                        store.database.saveCaps(capKey, list);
                    }
                }
                // Copies the updated stored state back onto the ad object. Only the first ad with
                // the key is updated, because of the break.
                adData.setState(AdState.values()[df.state]);
                adData.setLastShown(df.lastImpressionTime);
                adData.setViewCount(df.impressionCount);
                adData.setRemaining(df.remaining);
                break;
            }
            // Saved even when no ad in the list carries the key.
            this.database.savePlacementState(key, df.state, df.requestCount, df.requestTime, df.lastImpressionTime, df.impressionCount, df.clickCount, df.remaining);
        }
    }

    /**
     * The argument is an ad key; only the first ad with that key gets the new click count, and the
     * stored state is saved.
     */
    public final synchronized void recordAdClick(String adId) {
        PlacementState df = this.placementStates.get(adId);
        if (df != null) {
            df.clickCount++;
            for (AdData adData : this.adList) {
                if (adData.key.equals(adId)) {
                    adData.setClickCount(df.clickCount);
                    break;
                }
            }
            this.database.savePlacementState(adId, df.state, df.requestCount, df.requestTime, df.lastImpressionTime, df.impressionCount, df.clickCount, df.remaining);
        }
    }

    /**
     * A blocked type is allowed only on tablets. A type listed in the expiry store's disabledTypes
     * is rejected, and that check is skipped when no expiry store exists. Otherwise the renderer
     * registry's enabled flag for the type decides.
     */
    private boolean isAdAllowed(AdData adData) {
        boolean z = false;
        if (DeviceInfo.isTablet() || !AdTypeUtil.isTypeBlocked(adData.getType())) {
            if (this.adStore.getExpiryStore() != null) {
                ExpiryStore config = this.adStore.getExpiryStore();
                AdTypeUtil type = adData.getType();
                if (config.disabledTypes.contains(type)) {
                    return z;
                }
            }
            z = RendererRegistry.getEnabledTypes().get(adData.getType().ordinal());
        }
        return z;
    }

    /**
     * Builds a new unit list. Other providers' units are copied with their counts reset to zero,
     * this provider's units are parsed from the JSON, and then every daily stat is added back. For
     * example, unit 7 with daily stats (10 requests, 4 fills) and (5, 1) ends with 15 requests and
     * 5 fills, so rebuilding never counts the same requests twice.
     */
    private void updateUnits(int i, JSONArray jSONArray) {
        List<AdMetrics> linkedList = new LinkedList<>();
        for (AdMetrics adMetrics : this.units) {
            if (adMetrics.providerId != i) {
                AdMetrics adMetrics2 = new AdMetrics();
                adMetrics2.unitId = adMetrics.unitId;
                adMetrics2.providerId = adMetrics.providerId;
                adMetrics2.placementGroups = new String[adMetrics.placementGroups.length];
                for (int i2 = adMetrics.placementGroups.length - 1; i2 >= 0; i2--) {
                    adMetrics2.placementGroups[i2] = adMetrics.placementGroups[i2];
                }
                adMetrics2.weight = adMetrics.weight;
                adMetrics2.type = adMetrics.type;
                adMetrics2.pkey = adMetrics.pkey;
                adMetrics2.props = adMetrics.props;
                adMetrics2.hasVideo = adMetrics.hasVideo;
                adMetrics2.wakeTime = adMetrics.wakeTime;
                adMetrics2.requestCount = 0;
                adMetrics2.fillCount = 0;
                adMetrics2.guardTime = adMetrics.guardTime;
                adMetrics2.lastTime = adMetrics.lastTime;
                adMetrics2.globalFillRate = adMetrics.globalFillRate;
                adMetrics2.audienceTargeting = adMetrics.audienceTargeting;
                adMetrics2.layer = adMetrics.layer;
                adMetrics2.impressionSetting = adMetrics.impressionSetting;
                adMetrics2.dynamicPrice = adMetrics.dynamicPrice;
                adMetrics2.labels = adMetrics.labels;
                linkedList.add(adMetrics2);
            }
        }
        // Walks the array backwards. Each entry is parsed on its own, so a malformed entry is
        // reported and skipped while the rest are still added.
        for (int length = jSONArray.length() - 1; length >= 0; length--) {
            JSONObject optJSONObject = jSONArray.optJSONObject(length);
            if (optJSONObject != null) {
                try {
                    AdMetrics adMetrics3 = new AdMetrics();
                    adMetrics3.unitId = optJSONObject.getInt("unit_id");
                    // The provider id comes from the entry's own "provider_id" field, not from the
                    // event's provider argument.
                    adMetrics3.providerId = optJSONObject.getInt("provider_id");
                    JSONArray jSONArray2 = optJSONObject.getJSONArray("placement_groups");
                    adMetrics3.placementGroups = new String[jSONArray2.length()];
                    for (int i2 = jSONArray2.length() - 1; i2 >= 0; i2--) {
                        adMetrics3.placementGroups[i2] = jSONArray2.getString(i2);
                    }
                    adMetrics3.weight = optJSONObject.getDouble("weight");
                    adMetrics3.type = optJSONObject.getString("type");
                    adMetrics3.pkey = optJSONObject.getString("pkey");
                    adMetrics3.props = optJSONObject.getJSONObject("props");
                    // Defaults for missing fields: wake time 0, has_video true, dynamic price
                    // false, guard time 0, global fill rate 1.0, layer 2, and null labels.
                    adMetrics3.wakeTime = optJSONObject.optLong("get_up_time", 0);
                    adMetrics3.hasVideo = optJSONObject.optBoolean("has_video", true);
                    adMetrics3.dynamicPrice = optJSONObject.optBoolean("is_dynamic_price", false);
                    adMetrics3.requestCount = 0;
                    adMetrics3.fillCount = 0;
                    adMetrics3.guardTime = optJSONObject.optLong("guard_time", 0);
                    adMetrics3.globalFillRate = optJSONObject.optDouble("global_fill_rate", 1.0d);
                    adMetrics3.audienceTargeting = AudienceTargeting.parse(optJSONObject.optJSONObject("audience_targeting"));
                    adMetrics3.layer = optJSONObject.optInt("layer", 2);
                    adMetrics3.impressionSetting = ImpressionSetting.parse(optJSONObject.optJSONObject("impression_setting"));
                    adMetrics3.labels = optJSONObject.has("labels") ? Labels.fromJson(optJSONObject.getJSONArray("labels")) : null;
                    // Carries lastTime over from the current unit with the same unit id, whatever
                    // its provider, so resolve recency survives the rebuild; new units start at 0.
                    long lastTime = 0;
                    for (AdMetrics adMetrics4 : this.units) {
                        if (adMetrics4.unitId == adMetrics3.unitId) {
                            lastTime = adMetrics4.lastTime;
                            break;
                        }
                    }
                    adMetrics3.lastTime = lastTime;
                    // A parsed unit is kept only on a tablet or when it has no video, and only if
                    // at least one of the two video renderer types is enabled.
                    if ((DeviceInfo.isTablet() || !adMetrics3.hasVideo)
                            && (RendererRegistry.getEnabledTypes().get(AdTypeUtil.CARD_VIDEO_VAST.ordinal())
                            || RendererRegistry.getEnabledTypes().get(AdTypeUtil.NATIVE_VIDEO.ordinal()))) {
                        linkedList.add(adMetrics3);
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(this.eventDispatcher, e);
                }
            }
        }
        for (DailyStat dailyStat : this.dailyStats) {
            for (AdMetrics adMetrics2 : linkedList) {
                if (adMetrics2.unitId == dailyStat.unitId) {
                    adMetrics2.requestCount += dailyStat.requestCount;
                    adMetrics2.fillCount = dailyStat.fillCount + adMetrics2.fillCount;
                    break;
                }
            }
        }
        // The new list is swapped in under this lock; readers holding the old list keep that list.
        synchronized (this) {
            this.units = linkedList;
        }
    }

    /**
     * Not synchronized: the field is replaced and then a DATA_ADLIST_CHANGED bundle is dispatched,
     * when a dispatcher exists.
     */
    final void setAdList(List<AdData> list) {
        this.adList = list;
        if (this.eventDispatcher != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", AdEventType.DATA_ADLIST_CHANGED.ordinal());
            this.eventDispatcher.dispatch(bundle);
        }
    }

    // Whether the ad is ready, belongs to a placement of the group and passes the delivery checks.
    public final boolean canDeliverAd(String group, String adId) {
        try {
            // The ad must exist, have its required apps installed and be READY before any
            // placement check runs.
            AdData adData = getAdById(adId);
            boolean z;
            if (adData == null) {
                z = false;
            } else if (!FileUtils.hasRequiredApps(this.adEngine.context, adData.getRequiredApps())) {
                z = false;
            } else if (adData.getState() != AdState.READY) {
                z = false;
            } else {
                Placement placement = this.adStore.getPlacementByGroup(group);
                // The group must map to a placement with a key. Otherwise the method falls through
                // to false.
                if (placement != null && placement.key != null) {
                    boolean matched = false;
                    // Matches when any of the ad's placement keys names a placement whose group
                    // list contains this group key.
                    for (String placementKey : adData.getPlacementKeys()) {
                        Placement namedPlacement = this.adStore.getPlacementByName(placementKey);
                        if (namedPlacement != null) {
                            boolean inGroup = false;
                            if (namedPlacement.groups != null) {
                                for (GroupInfo groupInfo : namedPlacement.groups) {
                                    if (groupInfo.groupKey.equals(group)) {
                                        inGroup = true;
                                        break;
                                    }
                                }
                            }
                            if (inGroup) {
                                matched = true;
                                break;
                            }
                        }
                    }
                    if (!matched) {
                        return false;
                    }
                    // Uses adStore's clock, not System.currentTimeMillis, for the activity window.
                    long now = this.adStore.clock.now();
                    if (!AdAssetHelper.isActiveAt(adData, now)) {
                        return false;
                    }
                    // Copies the seen ids into a set for the tag filter; duplicates collapse.
                    List<String> seenIds = this.adStore.getSeenIds();
                    Set<String> set = new HashSet<>();
                    for (String seenId : seenIds) {
                        set.add(seenId);
                    }
                    if (!AdAssetHelper.matchesTags(adData.tagFilter, set)) {
                        return false;
                    }
                    ExpiryStore config = this.adStore.getExpiryStore();
                    // Without an expiry store the ad is not deliverable; otherwise shouldSkip
                    // decides, using the guard time of the group's placement and the impression
                    // store's cap counters.
                    return config == null ? false
                            : !AdAssetHelper.shouldSkip(adData, now, config.getPlacementGuardTime(placement.key), this.adStore.getPlacementId(), false, this.adStore.getUserProfile(), this.impressionStore, config.region);
                }
                z = false;
            }
            return z;
        } catch (Throwable th) {
            ErrorReporter.report(this.eventDispatcher, th);
            return false;
        }
    }

    @Override
    public final void flush() {
        synchronized (this.adList) {
            for (AdData adData : this.adList) {
                adData.owner = null;
            }
        }
        if (SdkConfig.debug) {
            Logger.warn("    reset All Prefetch owner ");
        }
    }

    @Override
    public final long getTimestampOf(String group) {
        // A delay of 0 falls back to start time plus 600000 ms (ten minutes). For example, a start
        // time of 1,000,000 gives 1,600,000; any non-zero delay is returned as it is.
        long delayOf = this.timeStore.getDelayOf(group);
        return delayOf == 0 ? this.timeStore.getStartTime() + 600000 : delayOf;
    }

    /**
     * Parses the profile and skips excluded identifiers, inserts the raw JSON and keeps its row
     * id, and tags the ad with a forecast owner when the group is non-empty. If the type is
     * allowed, the ad is appended and both events are broadcast before the prefetch callback
     * succeeds. Every rejection or exception leads to notifyResolveComplete, so the pending
     * callback always receives one answer from this method.
     */
    private void onNewAdProfile(int providerId, int unitId, String group, String placement, JSONObject jSONObject) {
        String formatKey = formatKey(group, unitId);
        boolean z;
        try {
            AdData fromJson = AdData.fromJson(jSONObject);
            if (fromJson != null && !isExcluded(fromJson.getIdentifier())) {
                fromJson.setRowId(this.database.insertAd(jSONObject.toString()));
                if (!StringUtil.isEmpty(group)) {
                    ForecastInfo forecastInfo = new ForecastInfo();
                    forecastInfo.group = group;
                    forecastInfo.timestamp = getTimestampOf(group);
                    fromJson.owner = forecastInfo;
                    if (SdkConfig.debug) {
                        Logger.warn("    [" + group + "][" + fromJson.getCampaignId() + "] Prefetch add owner " + forecastInfo.toString());
                    }
                }
                if (isAdAllowed(fromJson)) {
                    // Copies the current list and appends to the copy, so code still iterating the
                    // old list never sees it change.
                    List<AdData> linkedList = new LinkedList<>();
                    for (AdData existing : this.adList) {
                        linkedList.add(existing);
                    }
                    linkedList.add(fromJson);
                    // Registers the ad's own state and rank only when its key has no stored state
                    // yet.
                    registerUnitState(fromJson.key, fromJson.getState().ordinal(), fromJson.getRank());
                    for (String str22 : fromJson.impressions.keys()) {
                        this.impressionStore.register(str22, fromJson.impressions.countOf(str22));
                    }
                    // The swap happens without this lock, and this path dispatches its own
                    // DATA_ADLIST_CHANGED with is_unit_resolved instead of calling setAdList.
                    this.adList = linkedList;
                    if (this.eventDispatcher != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", AdEventType.DATA_ADLIST_CHANGED.ordinal());
                        bundle.putInt("is_unit_resolved", 1);
                        this.eventDispatcher.dispatch(bundle);
                        if (!StringUtil.isEmpty(group)) {
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("type", AdEventType.DATA_UNIT_RESOLVE_COMPLETE.ordinal());
                            bundle2.putString("group", group);
                            if (!StringUtil.isEmpty(placement)) {
                                bundle2.putString("placement", placement);
                            }
                            bundle2.putInt("provider_id", providerId);
                            bundle2.putInt("unit_id", unitId);
                            bundle2.putInt("is_unit_resolved", 1);
                            this.eventDispatcher.dispatch(bundle2);
                        }
                    }
                    // The callback succeeds only after both bundles are dispatched.
                    completePrefetch(formatKey);
                    z = true;
                } else {
                    z = false;
                }
            } else {
                z = false;
            }
        } catch (Throwable th) {
            ErrorReporter.report(this.eventDispatcher, th);
            z = false;
        }
        if (!z) {
            notifyResolveComplete(group, unitId, formatKey);
        }
    }

    private void onAdRequest(int providerId, JSONObject jSONObject) {
        try {
            // Adds the provider id to the request properties before they are broadcast as
            // AD_NETWORK_REQUEST.
            EventJson.put(jSONObject, EventKey.PROVIDER_ID, providerId);
            if (this.eventDispatcher != null) {
                Bundle bundle = new Bundle();
                bundle.putString("props", jSONObject.toString());
                bundle.putInt("type", AdEventType.AD_NETWORK_REQUEST.ordinal());
                this.eventDispatcher.dispatch(bundle);
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Start of the current day, used as the stats bucket.
            long day = currentTimeMillis - currentTimeMillis % 86400000L;
            int unitId = jSONObject.getInt("unit_id");
            int result = jSONObject.getInt("result");
            DailyStat dailyStat = null;
            for (DailyStat existing : this.dailyStats) {
                if (existing.unitId == unitId && existing.day == day) {
                    dailyStat = existing;
                    break;
                }
            }
            if (dailyStat == null) {
                dailyStat = new DailyStat();
                dailyStat.unitId = unitId;
                dailyStat.day = day;
                dailyStat.requestCount = 0;
                dailyStat.fillCount = 0;
                this.dailyStats.add(dailyStat);
            }
            dailyStat.requestCount++;
            // A result of 1 counts as a fill; any other value counts only as a request.
            if (result == 1) {
                dailyStat.fillCount++;
            }
            // Saves the day's totals after each request, so the database always holds the latest
            // counts.
            this.database.saveDailyStat(dailyStat.unitId, dailyStat.day, dailyStat.requestCount, dailyStat.fillCount);
            for (AdMetrics adMetrics : this.units) {
                if (adMetrics.unitId == dailyStat.unitId) {
                    // Only the first unit with this unit id is counted; the method returns right
                    // after it. A unit that is not in the list leaves only the daily stat changed.
                    adMetrics.requestCount++;
                    if (result == 1) {
                        adMetrics.fillCount++;
                    }
                    return;
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(this.eventDispatcher, th);
        }
    }

    /**
     * Builds a status entry for each of the provider's ads. unitId holds the ad id as a string,
     * and sequence holds the delivery count.
     */
    public final List<AdStatus> getAdStatuses(int providerId) {
        List<AdStatus> linkedList = new LinkedList<>();
        for (AdData adData : this.adList) {
            if (adData.getProviderId() == providerId) {
                AdStatus adStatus = new AdStatus();
                adStatus.providerId = providerId;
                adStatus.unitId = String.valueOf(adData.getAdId());
                adStatus.creativeId = adData.creativeId;
                adStatus.placement = adData.getPlacement();
                adStatus.sequence = adData.getDeliveryCount();
                adStatus.state = adData.getState().ordinal();
                linkedList.add(adStatus);
            }
        }
        return linkedList;
    }

    public final JSONObject getAdListJson(int providerId) {
        // Reads the JSON stored for the provider at ".ad_list", the path handleServerEvent writes
        // to.
        return this.storage.readNetworkJson(providerId, ".ad_list");
    }

    public final synchronized SparseArray<String> getResponses() {
        // Loads straight from the database under this lock; no in-memory state is involved.
        return this.database.loadResponses();
    }

    public final synchronized List<UnitStat> getUnitStats() {
        return this.database.loadUnitStats();
    }

    public final synchronized List<FreqCap> getFreqCaps() {
        return this.database.loadFreqCaps();
    }

    public final synchronized List<CampaignState> getCampaignStates() {
        return this.database.loadCampaignStates();
    }

    /**
     * Collects the stored lists of ADLIST providers only. A provider whose read fails is reported
     * and left out, and the result is empty while no ad source is loaded.
     */
    public final synchronized SparseArray<JSONObject> getAdLists() {
        SparseArray<JSONObject> sparseArray = new SparseArray<>();
        if (this.adSource != null) {
            for (int i = 0; i < this.adSource.providers.size(); i++) {
                ProviderConfig providerConfig = this.adSource.providers.valueAt(i);
                if (providerConfig.type.equals("ADLIST")) {
                    try {
                        JSONObject adListJson = this.storage.readNetworkJson(providerConfig.providerId, ".ad_list");
                        if (adListJson != null) {
                            sparseArray.put(providerConfig.providerId, adListJson);
                        }
                    } catch (Throwable e) {
                        ErrorReporter.report(this.eventDispatcher, e);
                    }
                }
            }
        }
        return sparseArray;
    }

    public final synchronized String getAdSource() {
        // Falls back to "{}" when no ".ad_source" file exists yet.
        return this.storage.exists(".ad_source") ? this.storage.readString(".ad_source") : "{}";
    }

    public final void requestAdSource() {
        // Any missing prerequisite, including an absent ".ad_source" file, completes the request
        // with false at once. Otherwise AdSourceRequestTask is queued on the repository thread.
        if (this.adStore == null || this.adStore.getExpiryStore() == null || this.adStore.getLocation() == null || this.adStore.getPlacementId() == -1 || this.adStore.config == null || DeviceInfo.getOsVersion() == -1 || !this.storage.exists(".ad_source")) {
            completeAdSourceRequest(false);
        } else {
            runOnRepositoryThread(new AdSourceRequestTask(this));
        }
    }

    public final synchronized boolean hasPendingAdList() {
        boolean z = true;
        // While disabled the method reports true. When enabled, it reports true for a
        // not-yet-started provider with a network that is either ADLIST with stale lists or ADTAG
        // and not disposed.
        if (this.enabled) {
            boolean isAdListStale = isAdListStale();
            for (int i = 0; i < this.providers.size(); i++) {
                AdNetworkScript adNetworkScript = this.providers.valueAt(i);
                if (!adNetworkScript.started && adNetworkScript.network != null) {
                    if (adNetworkScript.network.type.equals("ADLIST") && isAdListStale) {
                        return true;
                    }
                    if (adNetworkScript.network.type.equals("ADTAG") && !adNetworkScript.disposed) {
                        return true;
                    }
                }
            }
            z = false;
        }
        return z;
    }

    @Override
    public final void handleEvent(Bundle bundle) {
        try {
            if (!this.shutDown) {
                AdEventType adEventType = AdEventType.values()[bundle.getInt("type")];
                if (adEventType == AdEventType.SESSION_END) {
                    // Runs the session-end work on a separate new thread, so the dispatching
                    // thread does not wait for it.
                    new Thread(new SessionEndTask(this)).start();
                } else if (adEventType == AdEventType.AD_VIEW_ATTACHED_TO_WINDOW_STATE) {
                    // A result of 1 means attached; any other value removes the campaign id from
                    // the set.
                    boolean z = bundle.getInt("result") == 1;
                    String string = bundle.getString("campaign_id");
                    if (z) {
                        this.attachedCampaigns.add(string);
                    } else {
                        this.attachedCampaigns.remove(string);
                    }
                } else if (adEventType == AdEventType.SDK_SHUT_DOWN) {
                    this.shutDown = true;
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(this.eventDispatcher, th);
        }
    }

    @Override
    public final List<AdEventType> getEventTypes() {
        // Returns a fixed-size list backed by the array.
        return Arrays.asList(subscribedEvents);
    }

    public final boolean isExcluded(String adIdentifier) {
        return this.adStore.isExcluded(adIdentifier);
    }

    /**
     * "ALLOWED_DELIVERY" is the only name it handles, returning "Y" or "N". Any other name, a null
     * name or an exception gives "".
     */
    public final Object resolveProperty(String name, JSONObject props) {
        try {
            if (name != null) {
                if (name.equals("ALLOWED_DELIVERY")) {
                    return checkDeliverySetting(props);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return "";
    }

    /**
     * Returns "N" only when a delivery_setting is present and fails the schedule check (by
     * adStore's clock) or the placement id check. Null input, a missing setting or an exception
     * all give "Y".
     */
    private String checkDeliverySetting(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.has("delivery_setting")) {
                    DeliveryRule fromJson = DeliveryRule.fromJson(jsonObject.getJSONObject("delivery_setting"));
                    if (!AdAssetHelper.isWithinSchedule(fromJson, this.adStore.clock.now())) {
                        return "N";
                    }
                    if (!AdAssetHelper.isAllowedId(fromJson, this.adStore.getPlacementId())) {
                        return "N";
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return "Y";
    }

    public final synchronized boolean shouldRefreshAdSource() {
        boolean z = false;
        // Needs an enabled expiry store and a repository that is not disabled. Then, with a
        // non-null key, a pending refresh or a source file older than adSourceMaxAge triggers a
        // refresh. For example, a file written 90 s ago with a 60000 ms limit gives true.
        if (this.adStore.getExpiryStore() != null && this.adStore.getExpiryStore().isEnabled() && !this.adStore.disabled) {
            long j = this.adSourceMaxAge;
            String str = this.adSourceKey;
            long timestamp = this.storage.getTimestamp(".ad_source");
            if (str != null && (this.adStore.hasPendingRefresh() || Math.abs(System.currentTimeMillis() - timestamp) > j)) {
                z = true;
            }
        }
        return z;
    }

    public final synchronized boolean isAdSourceChanged() {
        return this.adSourceChanged;
    }

    public final synchronized boolean isAdListStale() {
        boolean z = false;
        // Needs a loaded ad source, an enabled expiry store and a repository that is not disabled;
        // it then reports true as soon as one ADLIST provider's stored list is older than
        // adListMaxAge.
        if (!(this.adSource == null || this.adStore.getExpiryStore() == null || !this.adStore.getExpiryStore().isEnabled() || this.adStore.disabled)) {
            for (int i = 0; i < this.adSource.providers.size(); i++) {
                ProviderConfig providerConfig = this.adSource.providers.valueAt(i);
                if (providerConfig.type.equals("ADLIST")) {
                    if (Math.abs(System.currentTimeMillis() - this.storage.readTimestamp(this.storage.networkPath(providerConfig.providerId, ".ad_list"))) > this.adListMaxAge) {
                        z = true;
                        break;
                    }
                }
            }
        }
        return z;
    }

    /**
     * Returns true only when the JSON parses and the ".ad_source" file validates. The refresh flag
     * is cleared as soon as parsing succeeds, even if validation then fails.
     */
    public final synchronized boolean saveAdSource(JSONObject adSource) {
        boolean z = false;
        try {
            AdSourceConfig fromJson = AdSourceConfig.parse(adSource);
            if (fromJson != null) {
                long j;
                this.adStore.setRefreshNeeded(false);
                if (this.storage.validate(".ad_source", adSource.toString())) {
                    if (this.adSource != null) {
                        j = this.adSource.updatedTime;
                    } else {
                        j = 0;
                    }
                    this.adSource = fromJson;
                    // Compares the new source's updatedTime with the previous one, or with 0
                    // before any source was loaded. A first source with a non-zero updatedTime
                    // therefore counts as changed.
                    this.adSourceChanged = this.adSource.updatedTime != j;
                    z = true;
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(this.eventDispatcher, e);
        }
        return z;
    }

    public final synchronized void updateSettings(long adListMaxAge, long adSourceMaxAge, String adSourceKey) {
        this.adListMaxAge = adListMaxAge;
        this.adSourceMaxAge = adSourceMaxAge;
        // The reference check comes first. A previous null key, or one that is not equal to the
        // new key, asks for a refresh, and that includes a change from a non-null key to null.
        if (this.adSourceKey != adSourceKey) {
            if (this.adSourceKey == null) {
                this.adStore.setRefreshNeeded(true);
            } else if (!this.adSourceKey.equals(adSourceKey)) {
                this.adStore.setRefreshNeeded(true);
            }
        }
        // The new key is stored in every case, so the next call compares against it.
        this.adSourceKey = adSourceKey;
    }

    final void completeAdSourceRequest(boolean success) {
        // The listener is notified once and then dropped, so a later completion does not reach it
        // again. The change flag resets whether or not a listener was set.
        if (this.listener != null) {
            this.listener.onComplete(success);
            this.listener = null;
        }
        this.adSourceChanged = false;
    }

    public final synchronized CoverStore getImpressionStore() {
        // Returns the shared store itself; callers change the same counters that recordImpression
        // saves.
        return this.impressionStore;
    }

    // Adds the cached ads of an ADLIST provider to the list, updating their creative state.
    static void loadCachedAdList(AdRepository adRepository, ProviderConfig providerConfig, List list) {
        if (providerConfig.type.equals("ADLIST")) {
            try {
                JSONObject adListJson = adRepository.getAdListJson(providerConfig.providerId);
                if (adListJson != null) {
                    for (AdData adData : AdList.fromJson(adListJson).items) {
                        // When the required apps are missing, the stored state is left unchanged,
                        // but the ad is still added below.
                        if (FileUtils.hasRequiredApps(adRepository.adEngine.context, adData.getRequiredApps())) {
                            // Reads the post-processing options from the expiry store, so it must
                            // exist whenever a stored ADLIST list is present.
                            if (!AdAssetHelper.generateCoverImages(adRepository.adEngine.context, adData, adRepository.adStore.getExpiryStore().options.postProcessing)) {
                                adRepository.updateUnitState(adData.key, AdState.NEED_CREATIVE.ordinal());
                                Logger.warn("Post processing error");
                            } else {
                                adRepository.updateUnitState(adData.key, AdState.READY.ordinal());
                            }
                        }
                        // Every parsed ad is appended, whatever the cover result, and is not
                        // filtered by isAdAllowed.
                        list.add(adData);
                    }
                }
            } catch (Throwable th) {
                ErrorReporter.report(adRepository.eventDispatcher, th);
            }
        }
    }
}
