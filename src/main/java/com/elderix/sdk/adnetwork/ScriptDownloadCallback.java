/*
 * Handles the reply of a provider script download: on success it stores the script, records the
 * network's updated time and loads it; on error it schedules a retry. Both paths do nothing once
 * the script is disposed.
 */
package com.elderix.sdk.adnetwork;

import com.elderix.sdk.download.JsonCallback;
import com.elderix.sdk.net.Logger;

import org.json.JSONObject;

final class ScriptDownloadCallback implements JsonCallback {
    final int attempt;
    final AdNetworkScript script;

    ScriptDownloadCallback(AdNetworkScript adNetworkScript, int i) {
        this.script = adNetworkScript;
        this.attempt = i;
    }

    @Override
    public final void onSuccess(JSONObject json) {
        try {
            if (this.script.disposed) {
                return;
            }
            Logger.warn("End upgrading ad network [%d] : Success", Integer.valueOf(this.script.network.providerId));
            // A reply without a "script" key is stored as its whole JSON text.
            String content = json.optString("script", json.toString());
            this.script.host.storage.store(this.script.scriptPath, content);
            // The stored updated_time is written after the script itself, so it is recorded only
            // when storing succeeded.
            this.script.setStoredValue("updated_time", String.valueOf(this.script.network.updatedTime));
            this.script.load();
        } catch (Throwable th) {
            AdNetworkScript.logError(this.script.host, th);
        }
    }

    @Override
    public final void onError(int code) {
        if (this.script.disposed) {
            return;
        }
        Logger.warn("End upgrading ad network [%d] : error(%d)", Integer.valueOf(this.script.network.providerId), Integer.valueOf(code));
        // Retry with a delay growing by 5 seconds per attempt
        this.script.host.runDelayed(new ScriptRetryTask(this), (this.attempt + 1) * 5000);
    }
}
