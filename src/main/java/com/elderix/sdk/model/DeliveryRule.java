/*
 * Parses one delivery rule from JSON: its active period, time-slot masks, impression count,
 * optional deadline, geographic allow and deny sets, and timezone settings. The factory gathers
 * every value first and only then calls the private constructor. Any missing required key or bad
 * value makes it log the error and return null, not a partial rule.
 */
package com.elderix.sdk.model;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.elderix.sdk.net.Logger;

public final class DeliveryRule {
  private final int colorMask = 0xFFFFFF;
  public long startTime = 0;
  public long endTime = 0;
  public String timeSlots = null;
  public JSONArray weekTimeSlots = null;
  private int impressions = 0;
  public boolean useUserTimezone = true;
  public float timezoneOffset = 0;
  public long deadline = -1;
  public Set<Integer> whitelist = null;
  public Set<Integer> blacklist = null;

  private DeliveryRule(
      long startTime,
      long endTime,
      String timeSlots,
      JSONArray weekTimeSlots,
      int impressions,
      Set<Integer> whitelist,
      Set<Integer> blacklist,
      boolean useUserTimezone,
      float timezoneOffset,
      long deadline) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.timeSlots = timeSlots;
    // A missing "time_slots" string becomes 24 '1' characters.
    if (this.timeSlots == null) {
      this.timeSlots = "111111111111111111111111";
    }
    this.weekTimeSlots = weekTimeSlots;
    this.impressions = impressions;
    this.whitelist = whitelist;
    this.blacklist = blacklist;
    this.useUserTimezone = useUserTimezone;
    this.timezoneOffset = timezoneOffset;
    this.deadline = deadline;
  }

  public static DeliveryRule fromJson(JSONObject jRule) {
    DeliveryRule d = null;
    long startTime;
    long endTime;
    String timeSlots;
    int impression;
    Set<Integer> whitelist = null;
    Set<Integer> blacklist = null;

    try {
      // Dates arrive in seconds and are stored in milliseconds, so 1700 becomes 1700000.
      startTime = 1000 * jRule.getLong("start_date");
      endTime = 1000 * jRule.getLong("end_date");
      timeSlots = jRule.optString("time_slots", null);
      JSONArray weekTimeSlots = jRule.optJSONArray("week_time_slots");
      // "start_date", "end_date" and "impressions" are required; if any is absent, getLong or
      // getInt throws and the rule is null.
      impression = jRule.getInt("impressions");

      long deadline = -1;
      if (jRule.has("deadline")) {
        // optLong gives 0 for a value that is not numeric, so such a deadline becomes 0 rather
        // than staying -1.
        deadline = jRule.optLong("deadline") * 1000;
      }

      if (jRule.has("geographic_constraints")) {
        final JSONObject jGc = jRule.getJSONObject("geographic_constraints");
        if (jGc.has("whitelist")) {
          final JSONArray jWhitelist = jGc.getJSONArray("whitelist");
          // An empty list leaves the set null rather than empty, so callers see the same result as
          // when the key is absent.
          if (jWhitelist.length() > 0) {
            whitelist = new HashSet<>(jWhitelist.length());
            for (int i = 0; i < jWhitelist.length(); ++i) {
              whitelist.add(jWhitelist.getInt(i));
            }
          }
        }

        if (jGc.has("blacklist")) {
          final JSONArray jBlacklist = jGc.getJSONArray("blacklist");
          if (jBlacklist.length() > 0) {
            blacklist = new HashSet<>(jBlacklist.length());
            for (int i = 0; i < jBlacklist.length(); ++i) {
              blacklist.add(jBlacklist.getInt(i));
            }
          }
        }
      }

      boolean useUsertz = true;
      float tzOffset = 0;
      if (jRule.has("is_user_tz")) {
        // Only the value 1 counts as true. When "is_user_tz" is present, "tz_offset" is required
        // as a string. If it is missing, or Float.valueOf cannot parse it, the whole rule becomes
        // null.
        useUsertz = jRule.getInt("is_user_tz") == 1;
        tzOffset = Float.valueOf(jRule.getString("tz_offset"));
      }

      d =
          new DeliveryRule(
              startTime,
              endTime,
              timeSlots,
              weekTimeSlots,
              impression,
              whitelist,
              blacklist,
              useUsertz,
              tzOffset,
              deadline);
    } catch (Exception e) {
      Logger.logException(e);

      d = null;
    }

    return d;
  }
}
