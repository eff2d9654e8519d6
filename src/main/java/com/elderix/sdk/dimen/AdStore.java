package com.elderix.sdk.dimen;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.SdkSettings;
import com.elderix.sdk.adnetwork.MacroMap;
import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.ads.AdManager2;
import com.elderix.sdk.ads.EventListener;
import com.elderix.sdk.config.ServerSettings;
import com.elderix.sdk.config.UnitConfig;
import com.elderix.sdk.event.NetworkUtils;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdList2;
import com.elderix.sdk.model.GeoInfo;
import com.elderix.sdk.model.GroupInfo;
import com.elderix.sdk.model.Placement;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.model.StoredData;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Checksums;
import com.elderix.sdk.net.Clock;
import com.elderix.sdk.net.DataStore;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's configuration and device state: the placement config, serving config, geo info and
 * tags the ad server sent (kept in the SDK's files), the device's ids, the session, and the
 * per-placement counters. It follows the config-change and session events on the bus.
 */
public final class AdStore implements EventListener {
    /** Where the device is, when known. */
    public static final class Position {
        public final double latitude;
        public final double longitude;

        Position(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** The current app session. */
    public static final class Session {
        private final long timestamp;

        Session(long timestamp) {
            this.timestamp = timestamp;
        }

        public final long getTimestamp() {
            return this.timestamp;
        }
    }

    /** Ad ids the user has already seen. */
    public static final class SeenStore {
        public final HashSet<String> seenIds = new HashSet<>();
    }

    private static final AdEventType[] EVENTS = {
            AdEventType.DATA_PH_CFG_CHANGED, AdEventType.DATA_SERVING_CFG_CHANGED,
            AdEventType.SESSION_START, AdEventType.SESSION_END, AdEventType.NETWORK_CHANGED};

    public final Context context;
    public final Clock clock = new Clock();
    public final Clock timeSource = this.clock;
    public final DataStore dataStore;
    /** Small values kept between runs (counters of CounterCache, ids). */
    public final DataStore storage;
    private final FileCache files;
    public final SeenStore seenStore = new SeenStore();
    public final Map<String, Integer> counters = new HashMap<>();
    public final List<UnitConfig> units = new LinkedList<>();
    public AdManager2 adManager = null;
    public MacroMap macros = null;
    public AdList2 adList = null;
    /** An ad a previous run left pending, put back into the repository once at start (AdSdk). */
    public com.elderix.sdk.model.AdData pendingAd = null;
    public boolean adListReady = false;
    public ServerSettings serverSettings = null;
    public String deviceId = null;
    public String advertisingId = null;
    public String appId = null;
    public String sessionId = null;
    public Session session = null;
    public String userGroup = "";
    public Position location = null;
    /** The ad-preview mode is on (DeepLinkHandler): previewed ads download at once and events are held back. */
    public boolean online = false;

    public final AdManager2 bus;
    private int initMode;
    /** The serving config in force, null until one is stored. */
    public ExpiryStore config = null;
    /** Serving from the ad source is turned off for this device. */
    public boolean disabled = false;
    private boolean refreshNeeded = false;
    /** Progress of the config fetch, shown by the ad-preview screen. */
    volatile String status = "NONE";
    private long serverTimeOffset = 0;
    private GeoInfo geoInfo = null;
    private List<String> audiences = new ArrayList<>();
    /** Keys of the ads the user blocked. */
    public final Set<String> blockedCampaigns = new HashSet<>();
    private int imageCacheSize = 4 * 1024 * 1024;
    private int networkState = NetworkUtils.NONE;
    private final StoredData storedData = new StoredData();

    public AdStore(Context context, AdManager2 bus, int initMode, FileCache storage) {
        this.context = context;
        this.bus = bus;
        this.initMode = initMode;
        this.files = storage;
        this.dataStore = new DataStore(context);
        this.storage = this.dataStore;
        this.appId = context.getPackageName();
        ExecutorService initExecutor = Executors.newSingleThreadExecutor();
        initExecutor.execute(new AdStoreInitTask(this));
        initExecutor.shutdown();
    }

    /** Reads the stored configs and the device ids; runs once, on the init task. */
    final synchronized void setup() {
        this.deviceId = this.dataStore.getString("device_id", null);
        if (this.deviceId == null) {
            this.deviceId = UUID.randomUUID().toString();
            this.dataStore.putString("device_id", this.deviceId);
        }
        ConfigReader reader = new ConfigReader(this.files);
        this.adList = reader.readPlacementConfig();
        this.adListReady = this.adList != null;
        JSONObject pending = this.files.readJson(".pending_ad");
        this.pendingAd = pending == null ? null : AdData.fromJson(pending);
        this.config = reader.readServingConfig();
        this.serverSettings = ServerSettings.fromJson(this.config == null ? null : this.config.json.optJSONObject("settings"));
        this.geoInfo = reader.readGeographicInfo();
        this.networkState = NetworkUtils.getNetworkType(this.context);
        double[] last = com.elderix.sdk.net.DeviceUtils.lastLocation(this.context);
        if (last != null) {
            this.location = new Position(last[0], last[1]);
        }
        this.macros = new MacroMap(this);
        this.adManager = this.bus;
    }

    @Override
    public final List<AdEventType> getEventTypes() {
        return Arrays.asList(EVENTS);
    }

    @Override
    public final void handleEvent(Bundle event) {
        ConfigReader reader = new ConfigReader(this.files);
        switch (AdEventType.values()[event.getInt("type")]) {
            case DATA_PH_CFG_CHANGED:
                synchronized (this) {
                    this.adList = reader.readPlacementConfig();
                    this.adListReady = this.adList != null;
                    this.storedData.placementConfigTime = this.clock.now();
                }
                break;
            case DATA_SERVING_CFG_CHANGED:
                synchronized (this) {
                    this.config = reader.readServingConfig();
                    this.serverSettings = ServerSettings.fromJson(this.config == null ? null : this.config.json.optJSONObject("settings"));
                    this.geoInfo = reader.readGeographicInfo();
                    this.storedData.servingConfigTime = this.clock.now();
                }
                break;
            case SESSION_START:
                this.session = new Session(this.clock.now());
                this.sessionId = StringUtil.generateSessionId();
                break;
            case SESSION_END:
                this.session = null;
                break;
            case NETWORK_CHANGED:
                this.networkState = NetworkUtils.getNetworkType(this.context);
                break;
            default:
                break;
        }
    }

    public final String getStatus() {
        return this.status;
    }

    /** NONE, GETTING_ADLIST, COMPLETE_ADLIST, NETWORK_ERROR or ERROR. */
    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setInitMode(int mode) {
        this.initMode = mode;
    }

    /** Test mode on or off. */
    public final void setInitMode(boolean testMode) {
        this.initMode = testMode ? 1 : 0;
    }

    /** Test mode (init mode 1) asks the server for test ads. */
    public final boolean isTestMode() {
        return this.initMode == 1;
    }

    public final boolean isDebug() {
        return this.initMode == 2;
    }

    public final boolean isReady() {
        return this.adManager != null && this.adListReady && this.config != null;
    }

    /** Whether the SDK's folder can be used. */
    public final boolean isUsable() {
        return AdUrls.getInstance(this.context).storageAvailable;
    }

    public final boolean isSessionActive() {
        return this.session != null;
    }

    public final ExpiryStore getConfig() {
        return this.config;
    }

    public final ExpiryStore getExpiryStore() {
        return this.config;
    }

    public final ExpiryStore getServingConfig() {
        return this.config;
    }

    public final JSONObject getConfigJson() {
        return this.config == null ? null : this.config.json;
    }

    public final ServerSettings getServerSettings() {
        return this.serverSettings;
    }

    /** A string value of the serving config's "values" array-like object, by index. */
    public final String getStringValue(int index, String fallback) {
        JSONObject json = this.getConfigJson();
        JSONObject values = json == null ? null : json.optJSONObject("values");
        return values == null ? fallback : values.optString(String.valueOf(index), fallback);
    }

    public final String loadString(String path) {
        return this.files.readString(path);
    }

    public final StoredData getStoredData() {
        return this.storedData;
    }

    public final String getServerUrl() {
        return this.config != null && this.config.url != null ? this.config.url : AdUrls.DEBUG_SERVER;
    }

    // Placements

    public final synchronized PlacementInfo getPlacement(String key) {
        return this.adList == null ? null : this.adList.getPlacement(key);
    }

    public final PlacementInfo getPlacementInfo(String key) {
        return this.getPlacement(key);
    }

    public final PlacementInfo findPlacement(String key) {
        return this.getPlacement(key);
    }

    public final PlacementInfo getPlacementByKey(String key) {
        return this.getPlacement(key);
    }

    /** The placement whose id is given. */
    public final synchronized PlacementInfo getPlacementByUrl(String id) {
        if (this.adList != null) {
            for (PlacementInfo info : this.adList.placements) {
                if (id != null && id.equals(info.id)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Whether an impression on the placement asks for one more ad to be preloaded. */
    public final boolean shouldPreload(PlacementInfo placement) {
        return placement != null && placement.config != null && placement.config.optBoolean("preload", false);
    }

    /** Blocking placements are told of requests already in flight. */
    public final boolean shouldNotifyFlying(PlacementInfo placement) {
        return placement != null && placement.blocking;
    }

    public final List<String> getKeys() {
        List<String> keys = new ArrayList<>();
        if (this.adList != null) {
            for (PlacementInfo info : this.adList.placements) {
                keys.add(info.key);
            }
        }
        return keys;
    }

    // Counters

    public final synchronized int getCountOf(String key) {
        Integer n = this.counters.get(key);
        return n == null ? 0 : n;
    }

    /** Adds the counts to the stored ones. */
    public final synchronized boolean saveCounts(Map<String, Integer> counts) {
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            this.counters.put(e.getKey(), this.getCountOf(e.getKey()) + e.getValue());
        }
        return true;
    }

    /** Writes the counters to the SDK's folder. */
    public final synchronized void flush() {
        try {
            Checksums.writeText(AdUrls.getInstance(this.context).baseDir + ".counters", new JSONObject((Map) this.counters).toString());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /** Stores a data object the debug server or a script posted, under its "key". */
    public final void save(JSONObject data) {
        String key = data.optString("key", null);
        if (key != null) {
            this.dataStore.putString("data_" + key, data.toString());
        }
    }

    public final boolean isCampaignBlocked(String key) {
        synchronized (this.blockedCampaigns) {
            return this.blockedCampaigns.contains(key);
        }
    }

    public final void markBlocked(String key) {
        synchronized (this.blockedCampaigns) {
            this.blockedCampaigns.add(key);
        }
    }

    public final List<String> getPendingIds() {
        return new ArrayList<>();
    }

    // Targeting

    public final void setAudienceList(List<String> list) {
        this.audiences = list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** The user's tags: the audiences the app set. */
    public final List<String> getTags() {
        return new ArrayList<>(this.audiences);
    }

    public final List<String> getFilters() {
        return this.getTags();
    }

    /** Third-party tracking URLs every ad event carries (serving config "seed"). */
    public final List<String> getSeed() {
        List<String> seed = new ArrayList<>();
        JSONObject json = this.getConfigJson();
        if (json != null && json.optJSONArray("seed") != null) {
            for (int i = 0; i < json.optJSONArray("seed").length(); i++) {
                seed.add(json.optJSONArray("seed").optString(i));
            }
        }
        return seed;
    }

    public final String getGeoGroupId() {
        return this.geoInfo == null ? null : this.geoInfo.country;
    }

    public final int getGeoId() {
        return this.geoInfo == null ? -1 : this.geoInfo.region;
    }

    public final String getIp() {
        return null;
    }

    public final String getIpv6() {
        return null;
    }

    public final double getLatitude() {
        return this.location == null ? 0.0 : this.location.latitude;
    }

    // Device

    public final int getNetworkState() {
        return this.networkState;
    }

    public final int getScreenHeight() {
        return com.elderix.sdk.net.DeviceInfo.getScreenHeight();
    }

    public final String getSdkVersion() {
        return SdkSettings.sdkVersion;
    }

    public final boolean isDoNotTrack() {
        return this.advertisingId == null;
    }

    public final String getIdfa() {
        return this.advertisingId == null ? "" : this.advertisingId;
    }

    public final String getIdfaMd5() {
        return this.advertisingId == null ? "" : StringUtil.md5(this.advertisingId);
    }

    public final String getIdfaSha1() {
        return this.advertisingId == null ? "" : sha1(this.advertisingId);
    }

    public final String getAndroidId() {
        String id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public final String getAndroidIdMd5() {
        return StringUtil.md5(this.getAndroidId());
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Headers of the SDK's requests to the ad server. */
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-App-Id", String.valueOf(this.appId));
        headers.put("X-Device-Id", String.valueOf(this.deviceId));
        headers.put("X-Sdk-Version", SdkSettings.sdkVersion);
        headers.put("User-Agent", "ElderixSdk/" + SdkSettings.sdkVersion + " (Android " + Build.VERSION.RELEASE + ")");
        return headers;
    }

    public final Map<String, String> getRequestHeaders() {
        return this.getHeaders();
    }

    public final int getImageCacheSize() {
        return this.imageCacheSize;
    }

    public final void setCacheSize(int size) {
        this.imageCacheSize = size;
    }

    // Ad source

    /** The last known location; 0,0 when the device gives none. */
    public final Position getLocation() {
        return this.location != null ? this.location : new Position(0.0, 0.0);
    }

    /** The id the ad server filed the device under (its geo id), -1 when not known yet. */
    public final int getPlacementId() {
        return this.getGeoId();
    }

    /** The placement group as a placement with itself as its one group. */
    public final synchronized Placement getPlacementByGroup(String group) {
        if (this.adList == null || group == null) {
            return null;
        }
        for (PlacementInfo info : this.adList.placementGroups) {
            if (group.equals(info.name)) {
                return placementOf(info.key != null ? info.key : group, group);
            }
        }
        return null;
    }

    /** The placement of the key with the group it draws from. */
    public final synchronized Placement getPlacementByName(String key) {
        PlacementInfo info = this.getPlacement(key);
        return info == null ? null : placementOf(info.key, info.groupName);
    }

    private static Placement placementOf(String key, String group) {
        Placement p = new Placement();
        p.key = key;
        p.groups = new ArrayList<>();
        if (group != null) {
            GroupInfo g = new GroupInfo();
            g.groupKey = group;
            p.groups.add(g);
        }
        return p;
    }

    public final List<String> getSeenIds() {
        synchronized (this.seenStore) {
            return new ArrayList<>(this.seenStore.seenIds);
        }
    }

    /** Smoothing added to fill-rate scores (serving config "smoothing"). */
    public final double getSmoothing() {
        JSONObject json = this.getConfigJson();
        return json == null ? 0.0 : json.optDouble("smoothing", 0.0);
    }

    /** What the SDK knows of the user for targeting: the audiences the app set. */
    public final List<String> getUserProfile() {
        return this.getTags();
    }

    public final boolean hasPendingRefresh() {
        return this.refreshNeeded;
    }

    public final void setRefreshNeeded(boolean needed) {
        this.refreshNeeded = needed;
    }

    /** Ads the user blocked are excluded from serving. */
    public final boolean isExcluded(String id) {
        return this.isCampaignBlocked(id);
    }

    /** The difference between the ad server's clock and the device's, ms. */
    public final void setServerTimeOffset(long offset) {
        this.serverTimeOffset = offset;
    }
}
