/*
 * Enumerates two refresh settings, NONE and LATEST.
 */
package com.elderix.sdk.card;

public enum RefreshMode
{
    NONE,
    LATEST;
}
