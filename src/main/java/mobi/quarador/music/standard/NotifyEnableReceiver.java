/*
 * Shows or hides MainActivity's loading dialog on "notify_enable_wait" broadcasts, steered by the
 * boolean extra "enabled". The dialog is kept in the activity's progressDialog field and built
 * only when that field is null. After dismissal the field is cleared, so repeated enables show one
 * dialog and a later enable builds a new one.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarador.android.a601nikitamirzani.R;

final class NotifyEnableReceiver extends BroadcastReceiver {
    final MainActivity activity;

    NotifyEnableReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without the extra counts as false and hides the dialog.
        Boolean enabled = Boolean.valueOf(intent.getBooleanExtra("enabled", false));

        String TAG = mobi.quarador.music.standard.MainActivity.TAG2;
        StringBuilder builder = new StringBuilder();
        builder.append("notifyWaitCursor - action: ").append(action)
                .append(", enabled: ").append(enabled);

        if ("notify_enable_wait".equals(action)) {
            if (enabled) {
                // An enable while a dialog already exists changes nothing.
                if (this.activity.progressDialog == null) {
                    this.activity.progressDialog = new ProgressDialog(this.activity);
                    this.activity.progressDialog.setMessage(this.activity.getString(R.string.uv_loading));
                    this.activity.progressDialog.setCanceledOnTouchOutside(false);
                    this.activity.progressDialog.show();
                }
            } else if (this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
                this.activity.progressDialog = null;
            }
        }
    }
}
