/*
 * Contract exposing the campaign list and a map from string keys to HolderQueue instances.
 */
package com.elderix.sdk.contract;

import com.elderix.sdk.ads.HolderQueue;
import com.elderix.sdk.model.AdCreative;

import java.util.ArrayList;
import java.util.Map;

public interface ModelStore {
    ArrayList<AdCreative> getCampaigns();
    Map<String, HolderQueue> getAdMap();
}
