package com.elderix.sdk.net;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a plain alert with an OK button.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static void showAlert(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }
}
