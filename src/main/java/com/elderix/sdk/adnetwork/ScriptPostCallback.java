/*
 * Turns the end of a script's HTTP POST into an event for the ad-network script. On success the
 * event carries a result of OK with the reply JSON as data; on error it carries FAIL with the
 * error code; either way ext is added when given. Both paths call finishAction last, so the
 * script's action ends whether or not an event was sent.
 */
package com.elderix.sdk.adnetwork;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.download.JsonCallback;
import com.elderix.sdk.net.Logger;

import org.json.JSONObject;

final class ScriptPostCallback implements JsonCallback {
    final ScriptCallTask parent;
    /**
     * Name of the script's event handler; null means no event is sent, but the action is still
     * finished.
     */
    final String callback;
    final JSONObject ext;

    ScriptPostCallback(ScriptCallTask parent, String str, JSONObject jsonObject) {
        this.parent = parent;
        this.callback = str;
        this.ext = jsonObject;
    }

    @Override
    public final void onSuccess(JSONObject json) {
        // Only in debug mode is the reply text forwarded to the host listener; a failure there is
        // logged and does not stop the dispatch.
        if (SdkConfig.debug) {
            try {
                this.parent.script.host.forwardToListener(String.format("Provider [%d] end http (POST) : \n%s", Integer.valueOf(this.parent.script.network.providerId), json.toString()));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        if (this.callback != null) {
            try {
                JSONObject response = new JSONObject();
                response.put("result", this.parent.script.wrapValue("OK"));
                response.put("data", json);
                if (this.ext != null) {
                    response.put("ext", this.ext);
                }
                this.parent.script.dispatchEvent(this.callback, response);
            } catch (Throwable th) {
                AdNetworkScript.logError(this.parent.script.host, th);
            }
        }
        AdNetworkScript.finishAction(this.parent.script);
    }

    @Override
    public final void onError(int code) {
        Logger.warn("Provider [%d] end getting ad list : Error(%d)", Integer.valueOf(this.parent.script.network.providerId), Integer.valueOf(code));
        if (this.callback != null) {
            try {
                JSONObject response = new JSONObject();
                response.put("result", this.parent.script.wrapValue("FAIL"));
                // The code goes as text, e.g. 404 becomes "404".
                response.put("error", this.parent.script.wrapValue(String.valueOf(code)));
                if (this.ext != null) {
                    response.put("ext", this.ext);
                }
                this.parent.script.dispatchEvent(this.callback, response);
            } catch (Throwable th) {
                AdNetworkScript.logError(this.parent.script.host, th);
            }
        }
        AdNetworkScript.finishAction(this.parent.script);
    }
}
