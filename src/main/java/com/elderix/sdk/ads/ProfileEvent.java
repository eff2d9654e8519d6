/*
 * Profile lookup outcomes; AdManager.onResult serves prefetched ads only on PROFILE_READY.
 */
package com.elderix.sdk.ads;

public enum ProfileEvent {
    PROFILE_READY, NETWORK_CHANGE
}
