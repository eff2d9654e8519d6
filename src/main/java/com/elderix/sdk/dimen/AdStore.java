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
import com.elderix.sdk.model.AdList2;
import com.elderix.sdk.model.GeoInfo;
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
import java.util.UUID;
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
    public final FileCache storage;
    public final DataStore dataStore;
    public final SeenStore seenStore = new SeenStore();
    public final Map<String, Integer> counters = new HashMap<>();
    public final List<UnitConfig> units = new LinkedList<>();
    public AdManager2 adManager = null;
    public MacroMap macros = null;
    public AdList2 adList = null;
    public boolean adListReady = false;
    public ServerSettings serverSettings = null;
    public String deviceId = null;
    public String advertisingId = null;
    public String appId = null;
    public String sessionId = null;
    public Session session = null;
    public String userGroup = "";
    public Position location = null;
    public boolean online = false;

    private final AdManager2 bus;
    private int initMode;
    private ExpiryStore servingConfig = null;
    private GeoInfo geoInfo = null;
    private List<String> audiences = new ArrayList<>();
    private final HashSet<String> blockedCampaigns = new HashSet<>();
    private int imageCacheSize = 4 * 1024 * 1024;
    private int networkState = NetworkUtils.NONE;
    private final StoredData storedData = new StoredData();

    public AdStore(Context context, AdManager2 bus, int initMode, FileCache storage) {
        this.context = context;
        this.bus = bus;
        this.initMode = initMode;
        this.storage = storage;
        this.dataStore = new DataStore(context);
        this.appId = context.getPackageName();
        Executors.newSingleThreadExecutor().execute(new AdStoreInitTask(this));
    }

    /** Reads the stored configs and the device ids; runs once, on the init task. */
    final synchronized void setup() {
        this.deviceId = this.dataStore.getString("device_id", null);
        if (this.deviceId == null) {
            this.deviceId = UUID.randomUUID().toString();
            this.dataStore.putString("device_id", this.deviceId);
        }
        ConfigReader reader = new ConfigReader(this.storage);
        this.adList = reader.readPlacementConfig();
        this.adListReady = this.adList != null;
        this.servingConfig = reader.readServingConfig();
        this.serverSettings = ServerSettings.fromJson(this.servingConfig == null ? null : this.servingConfig.json.optJSONObject("settings"));
        this.geoInfo = reader.readGeographicInfo();
        this.networkState = NetworkUtils.getNetworkType(this.context);
        this.online = NetworkUtils.isUsable(this.networkState);
        this.macros = new MacroMap(this);
        this.adManager = this.bus;
    }

    @Override
    public final List<AdEventType> getEventTypes() {
        return Arrays.asList(EVENTS);
    }

    @Override
    public final void handleEvent(Bundle event) {
        ConfigReader reader = new ConfigReader(this.storage);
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
                    this.servingConfig = reader.readServingConfig();
                    this.serverSettings = ServerSettings.fromJson(this.servingConfig == null ? null : this.servingConfig.json.optJSONObject("settings"));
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
                this.online = NetworkUtils.isUsable(this.networkState);
                break;
            default:
                break;
        }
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
        return this.adManager != null && this.adListReady && this.servingConfig != null;
    }

    /** Whether the SDK's folder can be used. */
    public final boolean isUsable() {
        return AdUrls.getInstance(this.context).storageAvailable;
    }

    public final boolean isSessionActive() {
        return this.session != null;
    }

    public final ExpiryStore getConfig() {
        return this.servingConfig;
    }

    public final ExpiryStore getExpiryStore() {
        return this.servingConfig;
    }

    public final ExpiryStore getServingConfig() {
        return this.servingConfig;
    }

    public final JSONObject getConfigJson() {
        return this.servingConfig == null ? null : this.servingConfig.json;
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
        return this.storage.readString(path);
    }

    public final StoredData getStoredData() {
        return this.storedData;
    }

    public final String getServerUrl() {
        return this.servingConfig != null && this.servingConfig.url != null ? this.servingConfig.url : AdUrls.DEBUG_SERVER;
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
}
