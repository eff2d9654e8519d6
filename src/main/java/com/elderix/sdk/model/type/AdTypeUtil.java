package com.elderix.sdk.model.type;

/**
 * Ad formats the server names in an ad's "format", with the checks the renderers and the
 * scheduler make on them.
 */
public enum AdTypeUtil {
    UNKNOWN,
    SPLASH2_WEBVIEW,
    SPLASH2_VIDEO_VAST_P,
    SPLASH2_VIDEO_GENERAL_L,
    SPLASH2_VIDEO_GENERAL_P,
    SPLASH2_IMAGE_GENERAL_L,
    SPLASH2_IMAGE_GENERAL_P,
    SPLASH2_VIDEO_ENDCARD,
    SPLASH2_VIDEO_VPAID_ENDCARD,
    NATIVE_IMAGE,
    NATIVE_VIDEO,
    NATIVE_VIDEO_VPAID,
    NATIVE_ANIMATION,
    CARD_IMAGE_GENERAL,
    CARD_IMAGE_POSTER,
    CARD_ANIMATION_GENERAL,
    CARD_ANIMATION_POSTER,
    CARD_VIDEO_GENERAL,
    CARD_VIDEO_POSTER,
    CARD_VIDEO_VAST,
    CARD_VIDEO_VPAID;

    /**
     * Matching ignores case; anything else is UNKNOWN.
     */
    public static AdTypeUtil parse(String name) {
        for (AdTypeUtil type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public static boolean isVideo(AdTypeUtil type) {
        return type != null && type.name().contains("VIDEO");
    }

    public static boolean isVpaidType(AdTypeUtil type) {
        return type != null && type.name().contains("VPAID");
    }

    /** Splash formats take the whole screen. */
    public static boolean isFullScreen(AdTypeUtil type) {
        return type != null && type.name().startsWith("SPLASH2_");
    }

    public static boolean isFullScreenType(AdTypeUtil type) {
        return isFullScreen(type);
    }

    /** A placeholder has no creative of its own: nothing renders the UNKNOWN format. */
    public static boolean isPlaceholder(AdTypeUtil type) {
        return type == null || type == UNKNOWN;
    }

    public static boolean hasEndCard(AdTypeUtil type) {
        return type == SPLASH2_VIDEO_ENDCARD || type == SPLASH2_VIDEO_VPAID_ENDCARD;
    }

    /** Video formats show a cover image before play, except VPAID ones which draw their own. */
    public static boolean supportsCover(AdTypeUtil type) {
        return isVideo(type) && !isVpaidType(type);
    }

    /** Landscape splash formats need a tablet; on phones they are blocked. */
    public static boolean isTypeBlocked(AdTypeUtil type) {
        return type != null && type.name().startsWith("SPLASH2_") && type.name().endsWith("_L");
    }
}
