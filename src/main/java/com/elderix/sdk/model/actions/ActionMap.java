/*
 * Builds a two-level lookup of trigger responses from a JSON object whose keys are group names and
 * whose values map event names to response definitions, with each group parsed by
 * EventResponseMap.parse. After parsing, the "*" group is made to exist and is topped up with
 * common responses for the impression and playback events it does not already define. getResponse
 * then reads one group and one event.
 */
package com.elderix.sdk.model.actions;

import com.elderix.sdk.event.EventType;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.triggerresponse.TriggerResponseFactory;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class ActionMap extends HashMap<String, EventResponseMap> {
  /**
   * Events that get a common response built with false as the second argument to createCommon when
   * the "*" group lacks them; playbackEvents below get true instead.
   */
  private static final EventType[] impressionEvents = {
    EventType.IMPRESSION, EventType.VIEWABLE_IMPRESSION, EventType.VIEW_ATTACHED};

  private static final EventType[] playbackEvents = {
    EventType.MUTE,
    EventType.UNMUTE,
    EventType.PAUSE,
    EventType.RESUME,
    EventType.REPLAY,
    EventType.PROGRESS,
    EventType.AD_MARKER_CLICK
  };

  public static ActionMap parse(final JSONObject actionsData) {
    ActionMap actionMap = null;
    String key = "";
    EventResponseMap responseMap = null;

    try {
      actionMap = new ActionMap();

      @SuppressWarnings("unchecked")
      final Iterator<String> it = actionsData.keys();
      while (it.hasNext()) {
        key = (String) it.next();

        responseMap = EventResponseMap.parse(actionsData.getJSONObject(key));
        actionMap.put(key, responseMap);
      }

      // A group whose parse failed is stored as null, so a null "*" entry is replaced by an empty
      // map just like a missing one.
      if (actionMap.get("*") == null) {
        actionMap.put("*", new EventResponseMap());
      }

      EventResponseMap common = actionMap.get("*");
      for (EventType eventType : impressionEvents) {
        // Only missing events are filled, so a response defined in the data for "*" always wins
        // over the default.
        if (!common.containsKey(eventType)) {
          final TriggerResponse response = TriggerResponseFactory.createCommon(eventType, false);
          common.put(eventType, response);
        }
      }

      for (EventType eventType : playbackEvents) {
        if (!common.containsKey(eventType)) {
          final TriggerResponse response = TriggerResponseFactory.createCommon(eventType, true);
          common.put(eventType, response);
        }
      }
    } catch (final Exception e) {
      // Any failure, including a null input or a group value that is not a JSON object, makes the
      // whole result null rather than a partial map.
      Logger.logException(e);
      actionMap = null;
    }
    return actionMap;
  }

  /**
   * Returns null when the group is absent, when its parse failed, or when the event has no entry
   * in it; no lookup in "*" happens here.
   */
  public final TriggerResponse getResponse(final String group, final EventType eventType) {
    TriggerResponse result = null;
    final EventResponseMap eventResponseMap = this.get(group);
    if (eventResponseMap != null) {
      result = eventResponseMap.get(eventType);
    }
    return result;
  }
}
