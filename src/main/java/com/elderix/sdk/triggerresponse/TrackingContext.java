/*
 * Gives the tracking code access to a shared SdkContext (its lock, Android context, executor,
 * network check and macro source) plus the current event's TriggerConfig. After release(), every
 * getter throws a NullPointerException.
 */
package com.elderix.sdk.triggerresponse;

import android.content.Context;

import com.elderix.sdk.adnetwork.MacroMap;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.event.NetworkUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

public final class TrackingContext {
    SdkContext core = null;
    /** The event's trigger settings; an empty one (no keys) when the event carries none. */
    public TriggerConfig config = new TriggerConfig();

    public TrackingContext(SdkContext sdkContext) {
        this.core = sdkContext;
    }

    public final Object getLock() {
        return this.core.getLock();
    }

    public final Context getContext() {
        return this.core.getContext();
    }

    public final File getTrackingDir() {
        // A private app directory named "tracking", which getDir creates if absent; queued request
        // files are stored here.
        return this.core.getContext().getDir("tracking", 0);
    }

    public final ExecutorService getExecutor() {
        return this.core.getExecutor();
    }

    public final boolean isNetworkAvailable() {
        return NetworkUtils.isAvailable(this.core.getOrientation());
    }

    public final MacroMap getReplacer() {
        return this.core.getAdRenderer();
    }

    /**
     * Also clears the config's text and parsed object before dropping the config.
     */
    public final void release() {
        this.core = null;
        if (this.config != null) {
            TriggerConfig triggerConfig = this.config;
            triggerConfig.json = null;
            triggerConfig.jsonObject = null;
            this.config = null;
        }
    }
}
