/*
 * Builds an ad list from a server JSON response, keeping only the items that parse and are marked
 * valid. It stamps each kept item with the list's reference and trusts the real item count over
 * the declared one. Unless the first item's weight is -1, it then reorders the items by weighted
 * random draw and assigns ranks. Any parse failure leaves an empty list with count 0.
 */
package com.elderix.sdk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import com.elderix.sdk.net.Logger;

public final class AdList {
    private long serverTime = 0;
    private String adListRef = null;
    private int count = 0;
    public List<AdData> items = new ArrayList<>();

    private AdList() {
    }

    public static AdList fromJson(JSONObject json) {
        AdList adList = new AdList();
        try {
            if (json.has("server_time")) {
                adList.serverTime = json.getLong("server_time");
            }
            if (json.has("ad_list_ref")) {
                adList.adListRef = json.getString("ad_list_ref");
            }
            // The "items" array is required; if it is missing, the exception path below empties
            // the list.
            JSONArray jAdItems = json.getJSONArray("items");

            for (int i = 0; i < jAdItems.length(); i++) {
                final AdData ad = AdData.fromJson(jAdItems.getJSONObject(i));
                if (ad == null) continue;
                if (ad.valid) {
                    if (adList.adListRef != null) {
                        ad.adListRef = adList.adListRef;
                    }
                    adList.items.add(ad);
                }
            }

            adList.count = json.optInt("count", 0);

            // The declared count can disagree after invalid or unparsable entries are dropped, so
            // the size of the kept list is used.
            if (adList.count != adList.items.size()) {
                Logger.warn("Mismatch property : count != items.length");
                adList.count = adList.items.size();
            }

            if (adList.count == 0) {
                return adList;
            }

            // A weight of -1 on the first item leaves the items in server order and sets no ranks.
            if (adList.items.get(0).getWeight() == -1) { return adList; }

            long total = 0L;
            for (AdData item: adList.items) {
                total += item.getWeight();
            }

            // Weighted random ordering: each slot picks from the remaining items by weight
            final Random r = new Random();
            // Each pass draws from the unplaced items i..count-1 and swaps the pick into slot i.
            // With weights 1 and 3, total is 4, picker is 0..3, and only picker 0 selects the
            // first item.
            for (int i = 0; i < adList.count; i ++) {
                final long picker = (long) (r.nextDouble() * total);
                long counter = 0;
                for (int j = i; j < adList.count; j ++) {
                    final AdData item = adList.items.get(j);
                    counter += item.getWeight();
                    // Once the running sum passes the picker, that item is chosen. The last-index
                    // test still picks an item if the sum never passes the picker, for example
                    // when all remaining weights are 0.
                    if (counter > picker || j == adList.count - 1) {
                        // Earlier slots get higher ranks: with 3 items the ranks assigned are 3,
                        // 2, 1 in slot order.
                        item.rank = adList.count - i;
                        Collections.swap(adList.items, i, j);
                        break;
                    }
                }
                // The chosen item now sits at slot i, so its weight is removed from the pool
                // before the next draw.
                total -= adList.items.get(i).getWeight();
            }

        } catch (Exception e) {
            Logger.logException(e);
            // serverTime and adListRef may already hold parsed values; only the items and count
            // are reset.
            adList.count = 0;
            adList.items = new ArrayList<>();
        }
        return adList;
    }

}
