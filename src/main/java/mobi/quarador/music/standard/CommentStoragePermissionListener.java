/*
 * Click handler that opens the comment input only when write-external-storage permission is
 * granted; otherwise it sets the activity's permission state to 0.
 */
package mobi.quarador.music.standard;

import android.view.View;

import mobi.quarador.music.aggregate.PermissionHelper;

final class CommentStoragePermissionListener implements View.OnClickListener {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentStoragePermissionListener(CommentActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View view) {
		if(PermissionHelper.hasPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})){
			activity.showCommentInput();
		}
		else{
			activity.setPermissionState(0);
		}
	}

}
