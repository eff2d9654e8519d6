/*
 * Its onSuccess and onError mirror each other: both build a fresh JSONObject, hand it to the
 * script's dispatchEvent under the callback name, then call AdNetworkScript.finishAction, which
 * runs whether or not a callback was named or the dispatch threw. In debug mode the parsed reply
 * is also forwarded to the host listener first.
 */
package com.elderix.sdk.adnetwork;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.vast.VastCallback;

import org.json.JSONObject;

/**
 * Result of a VAST GET or POST (the same handling). On success the script callback, if named,
 * gets the parsed data plus the raw VAST text as rawVAST. On error it gets FAIL with the code as
 * text, and ext is added when given.
 */
final class VastGetCallback implements VastCallback {
    final ScriptCallTask parent;
    /**
     * Null skips the event entirely; the action is still finished.
     */
    final String callback;
    /**
     * Extra object echoed back under ext in both OK and FAIL replies; null leaves ext out.
     */
    final JSONObject ext;

    VastGetCallback(ScriptCallTask parent, String str, JSONObject jsonObject) {
        this.parent = parent;
        this.callback = str;
        this.ext = jsonObject;
    }

    @Override
    public final void onSuccess(JSONObject json, String rawVast) {
        if (SdkConfig.debug) {
            try {
                this.parent.script.host.forwardToListener(String.format("Provider [%d] end http (VAST) : \n%s", Integer.valueOf(this.parent.script.network.providerId), json.toString()));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        if (this.callback != null) {
            try {
                JSONObject response = new JSONObject();
                response.put("result", this.parent.script.wrapValue("OK"));
                response.put("data", json);
                // rawVAST holds the unparsed text next to the parsed data.
                response.put("rawVAST", rawVast);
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
        // Errors are always logged as a warning, with or without debug mode.
        Logger.warn("Provider [%d] end http (VAST) : Error (%d)\n", Integer.valueOf(this.parent.script.network.providerId), Integer.valueOf(code));
        if (this.callback != null) {
            try {
                JSONObject response = new JSONObject();
                response.put("result", this.parent.script.wrapValue("FAIL"));
                // The code is sent as text, e.g. 500 becomes "500".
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
