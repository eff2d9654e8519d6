/*
 * With write-external-storage permission already granted, the click calls setupPopup; without it,
 * permission state 0 is recorded on the activity and setupPopup is not called.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.view.View;

import mobi.quarador.music.aggregate.PermissionHelper;

/**
 * Storage icon click listener.
 */
final class FanFeedReplyStorageClickListener implements View.OnClickListener {
    private final FanFeedReplyActivity activity;

    FanFeedReplyStorageClickListener(FanFeedReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FanFeedReplyActivity a = activity;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(a, permissions)) {
            a.setupPopup();
        } else {
            a.setPermissionState(0);
        }
    }
}
