/*
 * On a dialog button click, requests the single permission named by path from the system and tags
 * the request with code 101, so the activity's permission result callback can match it.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

final class PermissionRequestDialogListener implements DialogInterface.OnClickListener {
    private final NotzzUploadActivity activity;
    private final String path;
    private final int requestCode = 101;

    PermissionRequestDialogListener(NotzzUploadActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        android.support.v4.app.ActivityCompat.requestPermissions(this.activity, new String[]{this.path}, this.requestCode);
    }
}
