package com.elderix.sdk;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The controller of an SDK Activity (InterstitialAdActivity), which forwards its lifecycle here.
 */
public interface ActivityLifecycleCallback {
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onRestart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onSaveInstanceState(Bundle outState);
    void onConfigurationChanged(Configuration newConfig);
    void onBackPressed();
    /** Closes the Activity. */
    void close();
}
