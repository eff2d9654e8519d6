package com.elderix.sdk.model;

/**
 * How a campaign is sold: CPM by impression, CPD by day, CPH by hour. Day and hour buys go to every
 * waiting request of their groups.
 */
public enum CampaignType {
    CPM,
    CPD,
    CPH;

    public static CampaignType parse(String name) {
        for (CampaignType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return CPM;
    }
}
