/*
 * Opens the live-streaming app. getInstance returns one shared instance, made on first use, and on
 * every call points its context at the current activity, or at the application when there is none.
 * isAppInstalled asks the package manager, and getLaunchUrl builds the Play Store launch link for
 * LIVE_APP. Of the two dialog listeners, one sends the user to a package's store page and the
 * other only closes the dialog.
 */
package mobi.quarador.music.standard.util.live;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Going live runs in the separate live app (MainActivity.openLiveStream): missing, the Play Store
 * page installs it; present, the Play Store launch link opens it. The dialog texts are kept here.
 */
public final class LiveStreamHelper {
    static final String LIVE_APP = "com.esc.android.golive";
    private static LiveStreamHelper instance;

    public Context context;
    public String message;
    public String buttonText;

    public static LiveStreamHelper getInstance() {
        if (instance == null) {
            instance = new LiveStreamHelper();
        }
        // Because the context is set on every call, listeners that hold this instance use the
        // activity that was current at the latest getInstance call.
        Activity current = SysApplication.getInstance().currentActivity;
        instance.context = current != null ? current : SysApplication.getInstance();
        return instance;
    }

    public boolean isAppInstalled(String packageName) {
        try {
            // Flag 0 requests no extra package details. A missing package throws
            // NameNotFoundException, which is read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getLaunchUrl() {
        return "market://launch?id=" + LIVE_APP;
    }

    /** Opens the Play Store page of the app to install. */
    public static final class InstallClickListener implements DialogInterface.OnClickListener {
        final LiveStreamHelper helper;
        final String packageName;

        public InstallClickListener(LiveStreamHelper helper, String packageName) {
            this.helper = helper;
            this.packageName = packageName;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            try {
                helper.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                helper.context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    public static final class DismissClickListener implements DialogInterface.OnClickListener {
        final LiveStreamHelper helper;

        public DismissClickListener(LiveStreamHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the dialog and does nothing else.
            dialog.dismiss();
        }
    }
}
