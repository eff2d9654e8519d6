/*
 * Creates trigger response handlers. createCommon builds a CommonHandler named after the event
 * type. fromJson chooses a handler class from the "action" field and returns it only if its
 * parseJson accepts the object.
 */
package com.elderix.sdk.triggerresponse;

import com.elderix.sdk.event.EventType;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.triggerresponse.handlers.CommonHandler;
import com.elderix.sdk.triggerresponse.handlers.CustomHandler;
import com.elderix.sdk.triggerresponse.handlers.InstallHandler;
import com.elderix.sdk.triggerresponse.handlers.RedirectHandler;
import com.elderix.sdk.triggerresponse.handlers.ThirdPartyTrackingHanlder;

import org.json.JSONObject;

public final class TriggerResponseFactory {
    public static TriggerResponse createCommon(EventType eventType, boolean flag) {
        String name = EventType.toName(eventType);
        return new CommonHandler(name, name, flag);
    }

    public static TriggerResponse fromJson(JSONObject jSONObject) {
        try {
            // Matching ignores case, so "redirect" selects RedirectHandler; a missing or unknown
            // action falls back to CommonHandler.
            String upperCase = jSONObject.optString("action", "").toUpperCase(java.util.Locale.ROOT);
            TriggerResponse triggerResponse = upperCase.equals("REDIRECT") ? new RedirectHandler() : upperCase.equals("INSTALL") ? new InstallHandler() : upperCase.equals("TRACKING") ? new ThirdPartyTrackingHanlder() : upperCase.equals("CUSTOM") ? new CustomHandler() : new CommonHandler();
            if (triggerResponse.parseJson(jSONObject)) {
                return triggerResponse;
            }
            return null;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
