package com.elderix.sdk.model.layout;

/**
 * Layout of an ad's images; DEFAULT when the ad names none or an unknown one.
 */
public enum AdLayoutType {
    DEFAULT,
    PANORAMIC;

    public static AdLayoutType parse(String name) {
        for (AdLayoutType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return DEFAULT;
    }
}
