/*
 * Reports the current DisplayMode and accepts a location given as two doubles.
 */
package com.elderix.sdk.card;

public interface GeoProvider
{
    DisplayMode getMode();
    
    void setLocation(final double p0, final double p1);
}
