package com.elderix.sdk.net;

import android.os.Bundle;

import com.elderix.sdk.adnetwork.AdRepository;
import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.contract.Refreshable;
import com.elderix.sdk.dimen.AdStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Fetches the SDK's configs from the ad server:
 * GET {AD_SERVER}/v1/config?app_id=..&device_id=..&sdk_version=.. answers
 * {"placement_config": {..}, "serving_config": {..}, "ad_source": {..}} (each optional). Each one
 * received is written to the SDK's folder (.ph_cfg, .serving_cfg, .ad_source) and announced on
 * the bus; the ad source is then requested.
 */
public final class ConfigRefresher implements Refreshable {
    static final String CONFIG_URL = AdUrls.AD_SERVER + "/v1/config";

    private final AdStore store;
    private final AdRepository repository;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ConfigRefresher(AdStore store, AdRepository repository) {
        this.store = store;
        this.repository = repository;
    }

    @Override
    public void refresh() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ConfigRefresher.this.fetch();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    final void fetch() throws Exception {
        String appId = this.store.context.getPackageName();
        String deviceId = AppInfo.getDeviceId(this.store.context);
        String url = CONFIG_URL + "?app_id=" + URLEncoder.encode(appId, "UTF-8")
                + "&device_id=" + URLEncoder.encode(deviceId, "UTF-8")
                + "&sdk_version=" + URLEncoder.encode(AppInfo.getSdkVersion(), "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        for (Map.Entry<String, String> h : this.store.getHeaders().entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn("Config request failed: %d", conn.getResponseCode());
                return;
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = r.readLine()) != null) {
                    body.append(line);
                }
            }
            JSONObject json = new JSONObject(body.toString());
            String dir = AdUrls.getInstance(this.store.context).baseDir;
            if (json.has("placement_config")) {
                Checksums.writeText(dir + ".ph_cfg", json.getJSONObject("placement_config").toString());
                this.announce(AdEventType.DATA_PH_CFG_CHANGED);
            }
            if (json.has("serving_config")) {
                Checksums.writeText(dir + ".serving_cfg", json.getJSONObject("serving_config").toString());
                this.announce(AdEventType.DATA_SERVING_CFG_CHANGED);
            }
            if (json.has("ad_source")) {
                Checksums.writeText(dir + ".ad_source", json.getJSONObject("ad_source").toString());
                if (this.repository != null) {
                    this.repository.requestAdSource();
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    private void announce(AdEventType type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type.ordinal());
        if (this.store.adManager != null) {
            this.store.adManager.dispatch(bundle);
        } else {
            this.store.handleEvent(bundle);
        }
    }
}
