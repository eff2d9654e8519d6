package com.elderix.sdk.model.asset;

/**
 * Keys of an ad's assets; the string form is the uppercased key AssetMap stores.
 */
public enum AssetKey {
    ACTION_BUTTON,
    AD_PARAM,
    CALL_TO_ACTION,
    COVER,
    DESC1,
    ENDCARD1,
    ICON1,
    IMAGE1,
    IMAGE2,
    IMAGE3,
    TAG,
    TITLE1,
    VIDEO,
    VPAID
}
