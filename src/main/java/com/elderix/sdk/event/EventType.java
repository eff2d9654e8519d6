/*
 * Names the kinds of analytics events and converts between the constants and their lowercase wire
 * names, for example AD_REQUEST and "ad_request".
 */
package com.elderix.sdk.event;

import java.util.Locale;

public enum EventType {
   UNKNOWN,
   REGISTER,
   UPGRADE,
   OPEN,
   CLOSE,
   BACKGROUND_FETCH,
   ERROR,
   TRAFFIC,
   BLOCK,
   FETCH,
   IMPRESSION,
   VIEWABLE_IMPRESSION,
   CLICK,
   VIDEO_VIEW,
   REMOVE,
   AD_ERROR,
   VIEW_ATTACHED,
   AD_MARKER_CLICK,
   LOADED,
   MUTE,
   UNMUTE,
   REPLAY,
   PAUSE,
   RESUME,
   STOPPED,
   CLICK_TRACKING,
   START,
   FIRST_QUARTILE,
   MIDPOINT,
   THIRD_QUARTILE,
   COMPLETE,
   SKIP,
   REWIND,
   PROGRESS,
   AD_REQUEST,
   PRELOAD,
   CREATIVE_IMPRESSION;

   /**
    * Matching ignores case via Locale.ROOT; null or unrecognised names fall back to UNKNOWN
    * instead of throwing.
    */
   public static EventType parse(String name) {
      EventType type;
      try {
         type = valueOf(name.toUpperCase(Locale.ROOT));
      } catch (Exception e) {
         type = UNKNOWN;
      }

      return type;
   }

   /**
    * Inverse of parse(): toName(CLICK_TRACKING) gives "click_tracking", which parse() maps back to
    * the same constant.
    */
   public static String toName(EventType type) {
      return type.toString().toLowerCase(Locale.ROOT);
   }
}
