/*
 * The two display states a card can report: normal or full screen.
 */
package com.elderix.sdk.card;

public enum DisplayMode
{
    NORMAL,
    FULL_SCREEN;
}
