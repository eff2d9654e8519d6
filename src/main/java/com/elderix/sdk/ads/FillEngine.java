package com.elderix.sdk.ads;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.PrefetchConfig;
import com.elderix.sdk.ad.cover.AdAssetHelper;
import com.elderix.sdk.ads.cover.CoverStore;
import com.elderix.sdk.config.UnitConfig;
import com.elderix.sdk.contract.Readiness;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdList2;
import com.elderix.sdk.model.AdState;
import com.elderix.sdk.model.DeliveryRule;
import com.elderix.sdk.model.PlacementInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Picks the ad to serve for a placement from the ads whose creatives are in the cache. An ad is
 * served only while it is READY, not hidden, inside its delivery dates and deadline, inside its
 * delivery time slots, under every frequency cap and with quota left, and when the user's tags
 * match its tag filter; of those, the highest priority wins, then the one shown longest ago.
 */
final class FillEngine {
    private final List<UnitConfig> units;
    private List<AdData> ads = new ArrayList<>();
    private AdList2 adList = null;
    private ExpiryStore.CampaignMap campaignMap = null;
    private CoverStore impressionStore = null;
    private final Map<String, Set<String>> streams = new HashMap<>();
    private boolean running = false;

    FillEngine(List<UnitConfig> units) {
        this.units = units;
    }

    final synchronized void start() {
        this.running = true;
        this.streams.clear();
    }

    final synchronized void stop() {
        this.running = false;
    }

    final synchronized void refresh(List<AdData> ads, AdList2 adList, ExpiryStore.CampaignMap campaignMap, CoverStore impressionStore) {
        this.ads = ads == null ? new ArrayList<AdData>() : new ArrayList<>(ads);
        this.adList = adList;
        this.campaignMap = campaignMap;
        this.impressionStore = impressionStore;
    }

    /** A group whose placements are set to Wi-Fi only is blocked off Wi-Fi. */
    final synchronized boolean isBlocked(String group) {
        if (this.adList == null || group == null) {
            return false;
        }
        for (PlacementInfo info : this.adList.placementGroups) {
            if (group.equals(info.name) && info.config != null && info.config.optBoolean("wifi_only", false)) {
                return true;
            }
        }
        return false;
    }

    /** Notes that the ad was served into the stream, so the stream does not get it twice. */
    final synchronized void recordStream(long now, AdData ad, String streamKey) {
        Set<String> served = this.streams.get(streamKey);
        if (served == null) {
            served = new HashSet<>();
            this.streams.put(streamKey, served);
        }
        served.add(ad.key);
    }

    final synchronized AdData nextAd(long now, String key, String placement, int adType, int networkState, int connectionCount,
                                     PrefetchConfig config, Readiness readiness, List<String> tags, List<String> filters) {
        if (!this.running) {
            return null;
        }
        PlacementInfo info = this.adList != null ? this.adList.getPlacement(placement) : null;
        String group = info != null ? info.groupName : null;
        Set<String> userTags = new HashSet<>();
        if (tags != null) {
            userTags.addAll(tags);
        }
        Set<String> served = this.streams.get(key);
        AdData best = null;
        for (AdData ad : this.ads) {
            if (!this.isServable(ad, now, placement, group, userTags) || (served != null && served.contains(ad.key))) {
                continue;
            }
            if (best == null || ad.getPriority() > best.getPriority()
                    || (ad.getPriority() == best.getPriority() && ad.getLastShownTime() < best.getLastShownTime())) {
                best = ad;
            }
        }
        return best;
    }

    final boolean isServable(AdData ad, long now, String placement, String group, Set<String> userTags) {
        if (ad.getState() != AdState.READY || ad.isHidden() || !ad.enabled) {
            return false;
        }
        boolean inPlacement = ad.getPlacementKeys().contains(placement);
        if (!inPlacement && group != null && ad.getGroups() != null) {
            for (String g : ad.getGroups()) {
                inPlacement |= group.equals(g);
            }
        }
        if (!inPlacement) {
            return false;
        }
        DeliveryRule rule = ad.deliveryRule;
        if (rule != null) {
            // Delivery dates, the deadline, then the hourly time slots.
            if (now < rule.startTime || now > rule.endTime) {
                return false;
            }
            if (rule.deadline != -1 && now > rule.deadline) {
                return false;
            }
            if (!AdAssetHelper.isWithinSchedule(rule, now)) {
                return false;
            }
        }
        if (ad.getRemainingQuota() == 0) {
            return false;
        }
        if (this.impressionStore != null) {
            for (String capKey : ad.impressions.keys()) {
                if (this.impressionStore.isCapped(capKey, now)) {
                    return false;
                }
            }
        }
        return AdAssetHelper.matchesTags(ad.tagFilter, userTags);
    }
}
