package com.elderix.sdk.net;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a plain alert: its message and one button that closes it.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static void showAlert(Activity activity, String message, String button) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, null).show();
    }
}
