/*
 * Tells the host once that a provider's script is ready, by sending it a READY event under the
 * provider's id.
 */
package com.elderix.sdk.adnetwork;

import com.elderix.sdk.net.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class ReadyTask implements Runnable {
    final AdNetworkScript script;

    ReadyTask(AdNetworkScript adNetworkScript) {
        this.script = adNetworkScript;
    }

    @Override
    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "READY");
        } catch (JSONException e) {
            Logger.logException(e);
        }
        // The ready flag lets a repeated run send nothing, so the host gets READY at most once per
        // script.
        if (!this.script.ready) {
            this.script.ready = true;
            this.script.host.handleServerEvent(this.script.network.providerId, json);
        }
    }
}
