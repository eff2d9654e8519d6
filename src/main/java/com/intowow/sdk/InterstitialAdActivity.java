/*
 * Forwards every lifecycle call of this Activity to one ActivityLifecycleCallback picked in
 * onCreate, and publishes that callback on the AdSdk singleton while the screen lives. On the way
 * in, super runs before the handler; on the way out (pause, stop, destroy) the handler runs first,
 * so it sees each teardown step before the framework does.
 */
package com.intowow.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elderix.sdk.ActivityLifecycleCallback;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.ui.activity.AdActivityHandler;
import com.elderix.sdk.ui.activity.VideoAdController;

/**
 * Hosts a full-screen ad screen. An interstitial (started by com.elderix.sdk.InterstitialAd with
 * its ad in the extra "PROFILE") is run by VideoAdController; without an ad it is the ad-preview
 * progress screen of AdActivityHandler. Every lifecycle call is passed on to that handler.
 */
public class InterstitialAdActivity extends Activity {

    /**
     * Set once in onCreate and never null afterwards; every override below relies on onCreate
     * having run.
     */
    private ActivityLifecycleCallback handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of the extra matters here; its value is not read in this class.
        if (getIntent().getStringExtra("PROFILE") != null) {
            handler = new VideoAdController(this);
        } else {
            handler = new AdActivityHandler(this);
        }
        // Registered before handler.onCreate, so the SDK singleton already reaches this handler
        // during that call.
        AdSdk.getInstance(this).activityCallback = handler;
        handler.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.onResume();
    }

    @Override
    protected void onPause() {
        handler.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        handler.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        handler.onDestroy();
        AdSdk sdk = AdSdk.getInstance(this);
        // If another instance of this activity has registered its own handler in the meantime,
        // that newer one is kept rather than cleared.
        if (sdk.activityCallback == handler) {
            sdk.activityCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back closes the screen only if the handler closes
        // it.
        handler.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handler.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        handler.onSaveInstanceState(outState);
    }
}
