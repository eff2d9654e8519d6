/*
 * Opens the reply input popup only when WRITE_EXTERNAL_STORAGE is already granted; otherwise it
 * calls setInputMode(0), and no permission request is made here.
 */
package mobi.quarador.music.standard;

import android.view.View;

import mobi.quarador.music.aggregate.PermissionHelper;

final class StoragePermissionClickListener implements View.OnClickListener {

    private final CommentReplyActivity activity;

    @Override
    public void onClick(View view) {
        CommentReplyActivity activity = this.activity;
        if (PermissionHelper.hasPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}))
            activity.showInputPopup();
        else
            activity.setInputMode(0);
    }

    StoragePermissionClickListener(CommentReplyActivity activity) {
        this.activity = activity;
    }
}
