package com.elderix.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Follows the app's Activities for the SDK: every resume and pause of any Activity goes to
 * AdSdk.onActivityResumed/onActivityPaused, which keep the ad sessions. The SDK may start from an
 * Activity already in front (the feed's ad row): its resume came before this tracker, so it is
 * counted here; any other Activity's pause is counted only after its resume.
 */
final class SessionTracker implements Application.ActivityLifecycleCallbacks {
    private final AdSdk sdk;
    private final Set<Activity> resumed = new HashSet<>();

    SessionTracker(AdSdk sdk) {
        this.sdk = sdk;
        if (sdk.context.getApplicationContext() instanceof Application) {
            ((Application) sdk.context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        }
        final Activity front = sdk.startActivity != null ? sdk.startActivity.get() : null;
        if (front != null) {
            sdk.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!front.isFinishing()) {
                        onActivityResumed(front);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (this.resumed.add(activity)) {
            this.sdk.onActivityResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (this.resumed.remove(activity)) {
            this.sdk.onActivityPaused();
        }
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
