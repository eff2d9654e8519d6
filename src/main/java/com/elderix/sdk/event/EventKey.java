package com.elderix.sdk.event;

import java.util.Locale;

/**
 * Property names of uploaded events; the JSON name is the lower-cased constant name.
 */
public enum EventKey {
    AD_LIST_REF, AD_VERSION, APP_SESSION, BATTERY_LEVEL, BATTERY_STATUS, CAMPAIGN_ID, COUNT, CREATIVE_ID,
    DATA_USAGE, DEVICE_LEVEL, DOWNLOADED_SIZE, DURATION, ELAPSED_TIME, ERROR_CODE, ERROR_MESSAGE, ERROR_REASON,
    ERROR_STACK, FILE_NAME, IMPRESSIONS, ITEM_ID, LATITUDE, LONGITUDE, NO_RETARGETING, PLACEMENT, PROVIDER_ID,
    REMAINING_SPACE, REQUESTS, RESULTS, REUSE, SERIAL_NO, TOTAL_FILE_SIZE, TRY_COUNT, URL_PATH;

    public static String getKeyName(EventKey key) {
        return key.name().toLowerCase(Locale.ROOT);
    }
}
