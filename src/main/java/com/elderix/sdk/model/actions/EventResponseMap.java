/*
 * Turns one group's JSON object, keyed by event name, into a map from EventType to the
 * TriggerResponse built by TriggerResponseFactory.fromJson. Names that EventType.parse reports as
 * UNKNOWN are dropped, and so are definitions for which the factory returns null. Any thrown
 * exception makes the whole result null.
 */
package com.elderix.sdk.model.actions;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.event.EventType;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.triggerresponse.TriggerResponseFactory;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class EventResponseMap extends HashMap<EventType, TriggerResponse> {
  public static EventResponseMap parse(final JSONObject eventResponseData) {
    EventResponseMap result = null;
    EventType eventType;
    String eventTypeStr = "";

    try {
      result = new EventResponseMap();

      @SuppressWarnings("unchecked")
      final Iterator<String> it = eventResponseData.keys();
      while (it.hasNext()) {
        eventTypeStr = (String) it.next();

        eventType = EventType.parse(eventTypeStr);
        if (eventType != EventType.UNKNOWN) {
          final JSONObject actionData = eventResponseData.getJSONObject(eventTypeStr);
          boolean replaceWithXMLAdaptor = SdkConfig.replaceWithXmlAdaptor;
          final TriggerResponse response = TriggerResponseFactory.fromJson(actionData);

          // A null response leaves the event unmapped, so for the "*" group ActionMap may later
          // fill it with a default.
          if (response != null) {
            result.put(eventType, response);
          }
        }
      }
    } catch (final Exception e) {
      Logger.logException(e);
      result = null;
    }

    return result;
  }
}
