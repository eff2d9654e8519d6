package com.elderix.sdk.ads.scheduler;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.PrefetchConfig;
import com.elderix.sdk.adnetwork.AdMetrics;
import com.elderix.sdk.adnetwork.AdRepository;
import com.elderix.sdk.ads.cover.CoverStore;
import com.elderix.sdk.config.ServerSettings;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.model.AdCreative;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdItemWrapper;
import com.elderix.sdk.model.AdState;
import com.elderix.sdk.model.DeliveryRule;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.net.ConstraintChecker;
import com.elderix.sdk.prefetch.scheduler.TimestampComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Chooses what the prefetch scheduler downloads: the placement groups waiting for ads, and for a
 * group the ads that need their creative, are in their delivery window, have only asset types the
 * network allows, and whose campaign no other group of the pass took.
 */
public final class SelectionController {
    private static final String[] TASK_NAMES = {"schedule group", "reschedule", "schedule by group",
            "predictive reschedule", "refresh", "decision timeout"};

    /** The ads of the repository as prefetch candidates. */
    public final class ProfileStore {
        /** Ads that still need their creative downloaded. */
        public final List<AdData> getProfiles() {
            List<AdData> profiles = new ArrayList<>();
            for (AdData ad : SelectionController.this.repository.getAllAds()) {
                if (ad.getState() == AdState.NEED_CREATIVE) {
                    profiles.add(ad);
                }
            }
            return profiles;
        }

        /** "ready/total" ads of the group, for forecast logs. */
        public final String getGroupStats(String group) {
            int total = 0;
            int ready = 0;
            for (AdData ad : SelectionController.this.repository.getAllAds()) {
                if (inGroup(ad, group)) {
                    total++;
                    if (ad.getState() == AdState.READY) {
                        ready++;
                    }
                }
            }
            return ready + "/" + total;
        }
    }

    public final boolean loggable;
    public final ProfileStore profileStore = new ProfileStore();
    public SdkContext dataProvider = null;
    public ExpiryStore servingConfig = null;
    public double selectionWeight = 0.0;
    private final ServerSettings settings;
    private final CoverStore impressionStore;
    private final AdRepository repository;
    private final HashSet<String> selectedIds = new HashSet<>();

    public SelectionController(boolean loggable, ServerSettings settings, CoverStore impressionStore, AdRepository repository) {
        this.loggable = loggable;
        this.settings = settings;
        this.impressionStore = impressionStore;
        this.repository = repository;
    }

    public static String getTaskName(int type) {
        return type >= 0 && type < TASK_NAMES.length ? TASK_NAMES[type] : "task " + type;
    }

    /** An ad whose delivery starts later is fetched as a forecast. */
    public static boolean isForecastable(AdData profile) {
        return profile.getStartTime() > System.currentTimeMillis();
    }

    /** Notes that the campaign was taken by the group in this pass. */
    public static void recordCampaign(HashMap<Integer, HashSet<String>> policy, int campaignId, String group) {
        HashSet<String> groups = policy.get(campaignId);
        if (groups == null) {
            groups = new HashSet<>();
            policy.put(campaignId, groups);
        }
        groups.add(group);
    }

    public final HashSet<String> getSelectedIds() {
        return this.selectedIds;
    }

    static boolean inGroup(AdData ad, String group) {
        if (group == null) {
            return false;
        }
        String[] groups = ad.getGroups();
        if (groups != null) {
            for (String g : groups) {
                if (group.equals(g)) {
                    return true;
                }
            }
        }
        return ad.getPlacementKeys().contains(group);
    }

    public final boolean isEligible(int type, AdCreative source, AdData profile, long now, long future,
                                    List<AssetType> types, HashSet<String> selectedIds, HashMap<Integer, HashSet<String>> policy) {
        if (profile.getState() != AdState.NEED_CREATIVE || profile.isHidden()) {
            return false;
        }
        if (selectedIds.contains(profile.creativeId) || !inGroup(profile, source.name)) {
            return false;
        }
        DeliveryRule rule = profile.deliveryRule;
        if (rule != null && (rule.startTime > future || rule.endTime < now)) {
            return false;
        }
        if (profile.getAssets() != null) {
            for (Asset asset : profile.getAssets().values()) {
                if (asset.needsDownload() && !types.contains(asset.type)) {
                    return false;
                }
            }
        }
        HashSet<String> takenBy = policy.get(profile.getCampaignId());
        if (takenBy != null && !takenBy.contains(source.name)) {
            return false;
        }
        selectedIds.add(profile.creativeId);
        recordCampaign(policy, profile.getCampaignId(), source.name);
        return true;
    }

    /**
     * The groups to fill, the longest waiting first (then the highest priority): only the named
     * group when one is named (made when no request waits for it), else every group with waiting
     * requests (for a predictive reschedule, type 3, then every other placement group).
     */
    public final LinkedHashMap<String, AdCreative> selectGroups(String group, ArrayList<AdCreative> stores, int type) {
        List<AdCreative> list = new ArrayList<>();
        for (AdCreative c : stores) {
            if (c.name == null) {
                c.name = c.groupName;
            }
            if (c.placementGroup == null) {
                c.placementGroup = c.name;
            }
            if (group == null || group.equals(c.name)) {
                list.add(c);
            }
        }
        if (group != null && list.isEmpty()) {
            AdCreative c = new AdCreative();
            c.name = group;
            c.groupName = group;
            c.placementGroup = group;
            list.add(c);
        }
        Collections.sort(list, new TimestampComparator());
        LinkedHashMap<String, AdCreative> pool = new LinkedHashMap<>();
        for (AdCreative c : list) {
            pool.put(c.name, c);
        }
        // a predictive reschedule also fills, after those, the groups of the app's other placements
        if (group == null && type == 3 && this.dataProvider != null) {
            for (String key : this.dataProvider.getKeys()) {
                PlacementInfo info = this.dataProvider.getAdByKey(key);
                if (info != null && info.groupName != null && !pool.containsKey(info.groupName)) {
                    AdCreative c = new AdCreative();
                    c.name = c.groupName = c.placementGroup = info.groupName;
                    c.placement = key;
                    pool.put(c.name, c);
                }
            }
        }
        return pool;
    }

    /** Adds the group's third-party ad units, which are resolved by their scripts. */
    public final void selectParentProfiles(AdCreative source, long now, HashMap<Integer, HashSet<String>> policy,
                                           PrefetchConfig config, ConstraintChecker checker, PriorityQueue<AdItemWrapper> queue) {
        List<AdMetrics> units = this.repository.units;
        if (units == null || source == null) {
            return;
        }
        for (AdMetrics unit : units) {
            for (String g : unit.placementGroups) {
                if (g.equals(source.name)) {
                    AdItemWrapper item = new AdItemWrapper(unit, unit.weight);
                    item.placement = source.placement;
                    item.group = source;
                    queue.add(item);
                    break;
                }
            }
        }
    }
}
