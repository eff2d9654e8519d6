/*
 * Runs a full-screen, portrait activity with a black background that shows a "Processing" dialog
 * while polling the ad SDK's status once a second on a main-thread handler. onCreate sets up the
 * window, sets active, and posts the dialog task and the first poll. Each poll then reschedules
 * itself, stops silently, or shows a closing alert. The active flag is the shared switch:
 * stopAdSession clears it, which ends polling, while onDestroy kills the process if it is still
 * set.
 */
package com.elderix.sdk.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elderix.sdk.ActivityLifecycleCallback;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.net.DialogUtils;

public final class AdActivityHandler implements ActivityLifecycleCallback {

    /**
     * Stays null until onCreate, and both runnables post through it, so neither may run before
     * onCreate.
     */
    Handler handler = null;
    ProgressDialog progressDialog = null;
    Activity activity = null;
    /**
     * True from onCreate until stopAdSession. It gates every poll and decides whether onDestroy
     * kills the process.
     */
    boolean active = false;

    public AdActivityHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is built once and reused, and the isShowing check stops repeated posts from
     * showing it twice.
     */
    private Runnable showProgressTask = new Runnable() {
        @Override
        public final void run() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Processing");
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    };

    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    Runnable pollStatusTask = new Runnable() {
        @Override
        public final void run() {
            // Once active is false, the task returns without reposting, which ends the loop.
            if (active) {
                AdSdk sdk = AdSdk.getInstance(activity);
                String status = "NONE";
                // If the SDK is disabled or not initialized, status stays "NONE" and this poll is
                // the last.
                if (sdk.enabled && sdk.initialized) {
                    status = sdk.config.getStatus();
                }
                // NONE, GETTING_ASSETS and COMPLETE_ASSETS match no branch, so no further poll is
                // scheduled and the dialog is left as it is.
                if (status.equals("NONE") == false && status.equals("GETTING_ASSETS") == false
                        && status.equals("COMPLETE_ASSETS") == false) {
                    if (status.equals("COMPLETE_ADLIST")) {
                        // Unlike the error branches, this one does not call stopAdSession, so
                        // active stays true and the cache is kept.
                        dismissProgressDialog();
                        DialogUtils
                                .showAlert(activity,
                                        "The obsolete ads had been removed. Please reenter APP",
                                        "Close APP");
                    } else if (status.equals("NETWORK_ERROR")) {
                        // The session is stopped before the alert, so polling ends, the dialog
                        // goes and the cache is cleared.
                        stopAdSession();
                        DialogUtils
                                .showAlert(
                                        activity,
                                        "Download failed due to week internet service. Please check your internet service then scan QR code again",
                                        "Confirm");
                    } else if (status.equals("ERROR")) {
                        stopAdSession();
                        DialogUtils
                                .showAlert(
                                        activity,
                                        "Download failed due to server error. Please check your internet service then scan QR code again",
                                        "Confirm");
                    } else {
                        // Any status not matched above reaches this branch, whether GETTING_ADLIST
                        // or an unknown value.
                        status.equals("GETTING_ADLIST");
                        // Still in progress: check the status again shortly.
                        handler.postDelayed(pollStatusTask, 1000);
                    }
                }
            }
        }
    };

    /**
     * Clearing active first makes any poll already queued return without rescheduling.
     */
    final void stopAdSession() {
        active = false;
        dismissProgressDialog();
        AdSdk.getInstance(activity).clearCache();
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onRestart() {

    }

    @Override
    public final void onDestroy() {
        // With activity null, a later close() does nothing.
        activity = null;
        if (active) {
            // This runs only when the session was never stopped, for example when the activity is
            // destroyed mid-poll or after COMPLETE_ADLIST.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature to be called before setContentView, which happens
        // further down.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        handler = new Handler();

        active = true;
        // Posting defers both tasks until onCreate has returned and the content view is set.
        handler.removeCallbacks(showProgressTask);
        handler.post(showProgressTask);
        handler.removeCallbacks(pollStatusTask);
        handler.post(pollStatusTask);

        RelativeLayout rootView =
                new RelativeLayout(activity);
        rootView.setBackgroundColor(Color.BLACK);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        activity.setContentView(rootView);
    }

    @Override
    public final void onBackPressed() {
        if (active) {
            stopAdSession();
        }
        // The activity finishes whether or not a session was active.
        activity.finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public final void close() {
        // This guard is needed because onDestroy nulls activity.
        if (activity != null) {
            activity.finish();
        }
    }

}
