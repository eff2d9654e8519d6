/*
 * refresh hands each fetch to one background thread, so calls queue up and run one at a time off
 * the caller's thread, and an exception ends that run after it is logged. A run makes its requests
 * in a fixed order: serving config, then placements, then ad source. A file write that throws
 * skips every step after it.
 */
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
 * Fetches the SDK's configs from the ad server, each with app_id, device_id and sdk_version as
 * query: GET {AD_SERVER}/config (the serving config), /placements (the placement config) and
 * /adsource (the ad source). Each one received is written to the SDK's folder (.serving_cfg,
 * .ph_cfg, .ad_source) and announced on the bus; the ad source is then requested.
 */
public final class ConfigRefresher implements Refreshable {
    static final String CONFIG_URL = AdUrls.AD_SERVER + "/config";
    static final String PLACEMENTS_URL = AdUrls.AD_SERVER + "/placements";
    static final String AD_SOURCE_URL = AdUrls.AD_SERVER + "/adsource";

    private final AdStore store;
    private final AdRepository repository;
    /**
     * With one worker thread, two overlapping refresh calls never fetch or write the same files at
     * once.
     */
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
        // Each value is URL-encoded so reserved characters cannot break the query; the same query
        // goes to all three endpoints.
        String query = "?app_id=" + URLEncoder.encode(this.store.context.getPackageName(), "UTF-8")
                + "&device_id=" + URLEncoder.encode(AppInfo.getDeviceId(this.store.context), "UTF-8")
                + "&sdk_version=" + URLEncoder.encode(AppInfo.getSdkVersion(), "UTF-8");
        String dir = AdUrls.getInstance(this.store.context).baseDir;
        this.store.setStatus("GETTING_ADLIST");
        JSONObject serving = this.get(CONFIG_URL + query);
        if (serving != null) {
            Checksums.writeText(dir + ".serving_cfg", serving.toString());
            // The geographic info inside the serving config is also saved to its own file; a
            // serving reply without it leaves any earlier .geographic_info file in place.
            if (serving.has("geographic_info")) {
                Checksums.writeText(dir + ".geographic_info", serving.getJSONObject("geographic_info").toString());
            }
            // Announced only after the file is written, so a listener that reads .serving_cfg
            // finds the new content.
            this.announce(AdEventType.DATA_SERVING_CFG_CHANGED);
        }
        JSONObject placements = this.get(PLACEMENTS_URL + query);
        if (placements != null) {
            Checksums.writeText(dir + ".ph_cfg", placements.toString());
            this.announce(AdEventType.DATA_PH_CFG_CHANGED);
        }
        // The status reflects only the first two requests: NETWORK_ERROR when both failed,
        // otherwise COMPLETE_ADLIST; for example, a null serving reply with placements present
        // gives COMPLETE_ADLIST.
        this.store.setStatus(serving == null && placements == null ? "NETWORK_ERROR" : "COMPLETE_ADLIST");
        JSONObject adSource = this.get(AD_SOURCE_URL + query);
        if (adSource != null) {
            Checksums.writeText(dir + ".ad_source", adSource.toString());
            if (this.repository != null) {
                // The repository is told only after .ad_source is on disk; with a null repository
                // the file is just kept.
                this.repository.requestAdSource();
            }
        }
    }

    /** The JSON reply of a GET, or null when the server does not answer 200 with JSON. */
    private JSONObject get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            for (Map.Entry<String, String> h : this.store.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // Any status but 200 gives null, and the caller then leaves the file on disk
            // unchanged.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn("Config request %s failed: %d", url, conn.getResponseCode());
                return null;
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = r.readLine()) != null) {
                    // readLine drops line breaks, which does no harm to JSON because whitespace
                    // between tokens carries no meaning.
                    body.append(line);
                }
            }
            // A body that is not a JSON object throws here and is caught below, which gives null.
            return new JSONObject(body.toString());
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        } finally {
            if (conn != null) {
                // Disconnecting in finally frees the connection on every path, including the early
                // null return.
                conn.disconnect();
            }
        }
    }

    private void announce(AdEventType type) {
        // The event travels as the ordinal of its AdEventType under "type", so receivers must
        // decode it with the same enum order.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type.ordinal());
        // on the bus even before the store's own setup is done, so the SDK's handlers hear it too
        this.store.bus.dispatch(bundle);
    }
}
