/*
 * Opens the comment input only when write-external-storage permission is already granted;
 * otherwise it records permission state 0 on the activity and opens nothing.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.view.View;

import mobi.quarador.music.aggregate.PermissionHelper;

/**
 * Click listener to handle storage permission flow.
 */
final class FanFeedCommentStorageClickListener implements View.OnClickListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentStorageClickListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FanFeedCommentActivity a = activity;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(a, permissions)) {
            a.openCommentInput();
        } else {
            a.setPermissionState(0);
        }
    }
}
