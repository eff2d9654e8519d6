/*
 * Handles the two buttons of the optional-update dialog, which whoever shows it keeps in the
 * static dialog field. LaterClickListener records the time of postponement in default shared
 * preferences under PREF_LATER. ConfirmClickListener opens this package's store listing. Both
 * dismiss the dialog and set the static field back to null, so the next caller finds it empty. One
 * shared ReminderManager comes from getInstance.
 */
package mobi.quarador.music.standard.util.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

/**
 * The optional-update reminder: "later" postpones it, "ok" opens the app's store page.
 */
public final class ReminderManager {
    /**
     * Key of a long in default shared preferences: the wall-clock milliseconds of the last "later"
     * tap.
     */
    static final String PREF_LATER = "reminder_optional_later";

    public static AlertDialog dialog;
    private static ReminderManager instance;

    /**
     * Creates the single instance lazily; synchronized so that two threads calling at once cannot
     * each build one.
     */
    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    /** Remembers when the user chose "later". */
    void postpone(Context context) {
        // apply() writes in the background, so the click handler does not wait on disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(PREF_LATER, System.currentTimeMillis()).apply();
    }

    void openStore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        // The market: scheme is tried first. If no installed activity resolves it, the same intent
        // is pointed at the web store page, which a browser can open. Without this check
        // startActivity would throw ActivityNotFoundException on devices without a store app.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }

    public static final class LaterClickListener implements DialogInterface.OnClickListener {
        private final ReminderManager manager;

        public LaterClickListener(ReminderManager manager) {
            this.manager = manager;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // The context comes from the static dialog, not from the clicked one, so a dialog that
            // was never stored in the field is dismissed without recording a postponement.
            if (ReminderManager.dialog != null) {
                manager.postpone(ReminderManager.dialog.getContext());
            }
            dialogInterface.dismiss();
            ReminderManager.dialog = null;
        }
    }

    public static final class ConfirmClickListener implements DialogInterface.OnClickListener {
        private final ReminderManager manager;
        private final Activity activity;

        public ConfirmClickListener(ReminderManager manager, Activity activity) {
            this.manager = manager;
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            // Cleared before leaving for the store, as the later button does, so the static field
            // does not outlive the dismissed dialog.
            ReminderManager.dialog = null;
            manager.openStore(activity);
        }
    }
}
