/*
 * Reports the end of a script's VAST request. On success the script's named callback gets OK with
 * the parsed JSON as data, the raw VAST text as rawVAST and ext when given; on error it gets FAIL
 * with the code. Both paths finish the script's action last, so it ends even when no callback is
 * named or dispatch throws.
 */
package com.elderix.sdk.adnetwork;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.vast.VastCallback;

import org.json.JSONObject;

final class VastPostCallback implements VastCallback {
    final ScriptCallTask parent;
    /**
     * Null means no event is dispatched.
     */
    final String callback;
    final JSONObject ext;

    VastPostCallback(ScriptCallTask parent, String str, JSONObject jsonObject) {
        this.parent = parent;
        this.callback = str;
        this.ext = jsonObject;
    }

    @Override
    public final void onSuccess(JSONObject json, String rawVast) {
        // In debug mode the parsed reply is also forwarded to the host listener; failures there
        // are only logged.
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
                response.put("rawVAST", rawVast);
                if (this.ext != null) {
                    response.put("ext", this.ext);
                }
                this.parent.script.dispatchEvent(this.callback, response);
            } catch (Throwable th) {
                // Catching Throwable here is what guarantees finishAction is reached.
                AdNetworkScript.logError(this.parent.script.host, th);
            }
        }
        AdNetworkScript.finishAction(this.parent.script);
    }

    @Override
    public final void onError(int code) {
        Logger.warn("Provider [%d] end http (VAST) : Error (%d)\n", Integer.valueOf(this.parent.script.network.providerId), Integer.valueOf(code));
        if (this.callback != null) {
            try {
                JSONObject response = new JSONObject();
                response.put("result", this.parent.script.wrapValue("FAIL"));
                // The error code is wrapped as its decimal text, e.g. 408 to "408".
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
