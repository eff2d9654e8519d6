/*
 * Holds the flag that turns on debug logging in the selector subclasses.
 */
package com.elderix.sdk.prefetch.scheduler;

public class SelectorBase {

    protected boolean enabled = false;


    public SelectorBase(boolean enabled) {
        this.enabled = enabled;
    }

}
