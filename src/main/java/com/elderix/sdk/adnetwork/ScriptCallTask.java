/*
 * Runs one named function in a provider's script engine and acts on the retValue it returns. NOP,
 * unknown actions, unknown types and unknown methods end the action here with finishAction. An
 * HTTP action instead starts a JSON or VAST request whose callback carries the script's callback
 * name and ext, and the action stays open until that callback reports. Any throw, from the engine
 * or from a missing required field, also ends the action and is logged through the host.
 */
package com.elderix.sdk.adnetwork;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.download.HttpRequestManager;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.vast.VastLoader;
import com.elderix.sdk.vast.VastParser;

import org.json.JSONObject;

final class ScriptCallTask implements Runnable {
    final String functionName;
    final AdNetworkScript script;
    final JSONObject params;

    ScriptCallTask(AdNetworkScript adNetworkScript, String str, JSONObject jsonObject) {
        this.script = adNetworkScript;
        this.functionName = str;
        this.params = jsonObject;
    }

    @Override
    public final void run() {
        // Set only inside the inner try; its catch returns, so result is never read unset.
        JSONObject result;
        try {
            if (SdkConfig.debug) {
                Logger.warn("Provider [%d] invoke function \"%s\"", Integer.valueOf(this.script.network.providerId), this.functionName);
            }
            try {
                // A throw from the engine ends the action here and returns before result is
                // touched.
                result = this.script.engine.invoke(this.functionName, this.params);
            } catch (Throwable th) {
                AdNetworkScript.finishAction(this.script);
                AdNetworkScript.logError(this.script.host, th);
                return;
            }
            if (SdkConfig.debug) {
                Logger.warn("Provider [%d] invoke function \"%s\" result : \n%s", Integer.valueOf(this.script.network.providerId), this.functionName, result.toString(2));
            }
            // retValue, action, url, method and type are required, and getJSONObject/getString
            // throw when they are missing. From here on, failures reach the outer catch, which
            // ends the action and logs.
            JSONObject retValue = result.getJSONObject("retValue");
            String action = retValue.getString("action");
            // NOP asks for no work, so the action ends at once.
            if (action.equals("NOP")) {
                AdNetworkScript.finishAction(this.script);
            } else if (action.equals("HTTP")) {
                String url = retValue.getString("url");
                String method = retValue.getString("method");
                String type = retValue.getString("type");
                // Absent keys give null, and a null callback means the reply is not passed back to
                // the script; the action still ends.
                String callback = retValue.optString("callback", null);
                String dataString = retValue.optString("dataString", null);
                // These are optional: data is the JSON POST body, dataString the VAST POST body,
                // inspector goes to the VAST loader and ext is echoed back with the reply.
                JSONObject data = retValue.optJSONObject("data");
                JSONObject ext = retValue.optJSONObject("ext");
                JSONObject inspector = retValue.optJSONObject("inspector");
                // The type and method strings are compared exactly with equals, so "json" or "get"
                // fall through to the unknown branches and end the action.
                if (type.equals("JSON")) {
                    if (method.equals("GET")) {
                        if (SdkConfig.debug) {
                            this.script.host.forwardToListener(String.format("Provider [%d] start http (GET) : %s", Integer.valueOf(this.script.network.providerId), url));
                        }
                        // The action is not finished here; ScriptGetCallback ends it after the
                        // reply or error.
                        this.script.host.settings.get(url, "", new ScriptGetCallback(this, callback, ext));
                    } else if (method.equals("POST")) {
                        if (SdkConfig.debug) {
                            this.script.host.forwardToListener(String.format("Provider [%d] start http (POST) : %s ==> %s", Integer.valueOf(this.script.network.providerId), url, data.toString()));
                        }
                        this.script.host.settings.post(url, data, new ScriptPostCallback(this, callback, ext));
                    } else {
                        Logger.warn("Provider [%d] failed to handle callback: Unknown http method %s", Integer.valueOf(this.script.network.providerId), method);
                        AdNetworkScript.finishAction(this.script);
                    }
                } else if (type.equals("VAST")) {
                    if (SdkConfig.debug) {
                        String message = String.format("Provider [%d] start http (VAST) : %s", Integer.valueOf(this.script.network.providerId), url);
                        Logger.warn(message);
                        this.script.host.forwardToListener(message);
                    }
                    if (method.equals("GET")) {
                        HttpRequestManager http = this.script.host.settings;
                        VastGetCallback vastCallback = new VastGetCallback(this, callback, ext);
                        // A VAST GET sends no body (null), while the POST below sends dataString.
                        VastLoader.load(new VastParser(), http, url, inspector, vastCallback, null);
                    } else if (method.equals("POST")) {
                        HttpRequestManager http = this.script.host.settings;
                        VastPostCallback vastCallback = new VastPostCallback(this, callback, ext);
                        VastLoader.load(new VastParser(), http, url, inspector, vastCallback, dataString);
                    } else {
                        Logger.warn("Provider [%d] failed to handle vast callback: Unknown http method %s", Integer.valueOf(this.script.network.providerId), method);
                        AdNetworkScript.finishAction(this.script);
                    }
                } else {
                    // A type other than JSON or VAST starts no request and ends the action.
                    Logger.warn("Provider [%d] failed to handle action: %s", Integer.valueOf(this.script.network.providerId), action);
                    AdNetworkScript.finishAction(this.script);
                }
            } else {
                // Any action other than NOP or HTTP is ignored and the action ends.
                AdNetworkScript.finishAction(this.script);
            }
        } catch (Throwable th2) {
            // Also reached when retValue, action, url, method or type is missing.
            AdNetworkScript.finishAction(this.script);
            AdNetworkScript.logError(this.script.host, th2);
        }
    }
}
