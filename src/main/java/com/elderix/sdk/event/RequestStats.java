/*
 * Accumulates per-request response arrays and integer counters, and renders each as a JSON object
 * keyed by the decimal form of its integer key, for EventQueue.flushRequests() to merge into one
 * AD_REQUEST event.
 */
package com.elderix.sdk.event;

import android.util.SparseIntArray;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RequestStats {
   /**
    * A TreeMap, so responses are emitted in ascending id order.
    */
   public Map<Integer, JSONArray> responses = null;
   public SparseIntArray counts = null;
   public long elapsedTime = 0L;
   public int serialNo = -1;
   public String sessionId = null;
   final EventQueue queue;

   public RequestStats(EventQueue q) {
       queue = q;
       responses = new TreeMap();
       counts = new SparseIntArray();
   }

   /**
    * Returns null when there are no responses or building fails; EventQueue then puts null under
    * the key, which org.json treats as removing it.
    */
   public final JSONObject toRequestsJson() {
      if(this.responses.size() > 0) {
         try {
            JSONObject jsonObj = new JSONObject();
            Iterator key = this.responses.keySet().iterator();

            while(key.hasNext()) {
               Integer id = (Integer)key.next();
               jsonObj.put(String.valueOf(id), this.responses.get(id));
            }

            return jsonObj;
         } catch (Exception e) {
         }
      }

      return null;
   }

   /**
    * For example, counts {3:2, 7:1} become {"3":2,"7":1}; empty counts or a failure yield null.
    */
   public final JSONObject toResultsJson() {
      if(this.counts.size() > 0) {
            try {
               JSONObject json = new JSONObject();

               for(int i = 0; i < this.counts.size(); ++i) {
                  json.put(String.valueOf(this.counts.keyAt(i)), this.counts.valueAt(i));
               }

               return json;
            } catch (Exception e) {
               ;
           }
      }

      return null;
   }
}
