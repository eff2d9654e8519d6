package com.elderix.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's Activities for the SDK: every resume and pause of any Activity goes to
 * AdSdk.onActivityResumed/onActivityPaused, which keep the ad sessions.
 */
final class SessionTracker implements Application.ActivityLifecycleCallbacks {
    private final AdSdk sdk;

    SessionTracker(AdSdk sdk) {
        this.sdk = sdk;
        if (sdk.context.getApplicationContext() instanceof Application) {
            ((Application) sdk.context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.sdk.onActivityResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.sdk.onActivityPaused();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
