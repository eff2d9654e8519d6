/*
 * Wraps an Android SparseIntArray of integer keys to integer values and converts it to and from a
 * JSON object whose keys are decimal strings. Parsing drops keys below a given floor. Any key or
 * value that fails to parse discards the whole map.
 */
package com.elderix.sdk.model;

import android.util.SparseIntArray;

import java.util.Iterator;

import org.json.JSONObject;

public final class SparseIntMap {
  public SparseIntArray map = null;

  public SparseIntMap() {
    this.map = new SparseIntArray();
  }

  /**
   * Parse data from the json
   *
   * @return SparseIntMap
   */
  public static SparseIntMap fromJson(JSONObject jRoot, int lowestKey) {
    SparseIntMap d = null;
    int value;
    try {
      d = new SparseIntMap();
      for (Iterator iterator = jRoot.keys(); iterator.hasNext(); ) {
        String key = (String) iterator.next();
        // With lowestKey 5, {"3":1,"7":2} yields only 7→2. A non-numeric key or non-integer value
        // throws, and the catch returns null without logging.
        if (Integer.parseInt(key) >= lowestKey) {
          value = jRoot.getInt(key);
          d.map.put(Integer.parseInt(key), value);
        }
      }
    } catch (Exception e) {
      d = null;
    }
    return d;
  }

  /**
   * Convert to json
   *
   * @return JSONObject
   */
  public static JSONObject toJson(SparseIntMap d) {
    JSONObject jRoot = null;
    // A null or empty map gives null, not an empty JSON object.
    if (d != null && d.map != null && d.map.size() != 0) {
      try {
        jRoot = new JSONObject();
        // SparseIntArray indexes its keys in ascending order, so keyAt walks them from lowest to
        // highest.
        for (int i = 0; i < d.map.size(); ++i) {
          final int key = d.map.keyAt(i);
          final int value = d.map.valueAt(i);
          jRoot.put(String.valueOf(key), value);
        }
      } catch (Exception e) {
        jRoot = null;
      }
    }
    return jRoot;
  }

  @Override
  public final String toString() {
    String s;
    if (this.map == null) {
      s = "";
    } else {
      StringBuilder sb = new StringBuilder();
      sb.append("[");
      for (int i = 0; i < this.map.size(); i++) {
        // Entries have no separator, for example "[{3 : 1}{7 : 2}]".
        sb.append(String.format("{%d : %d}", this.map.keyAt(i), this.map.valueAt(i)));
      }
      sb.append("]");
      s = sb.toString();
    }
    return s;
  }
}
