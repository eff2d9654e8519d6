/*
 * Handles a finished articon download by hiding the keyboard and then checking the comment
 * cooldown. If the cooldown allows it, the downloaded file's name is posted as a comment on the
 * current post with the Articon source.
 */
package mobi.quarador.music.standard;

import java.io.File;

import mobi.quarador.music.callback.CommentSource;
import mobi.quarador.music.standard.download.FileDownloadCallback;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;

final class CommentArticonDownloadListener implements FileDownloadCallback {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentArticonDownloadListener(CommentActivity activity) { this.activity = activity; }

	@Override
	public final void onArticonDownloaded(File file) {
		activity.hideKeyboard();

		// Only the file name, not the full path, is sent as the comment body and checked by the
		// cooldown.
		String fileName = file.getName();
		if (CommentCoolDown.getInstance().isCommentAllowed(fileName, activity,
				activity.editText, activity.articonButton, activity.sendButton)){
			activity.postComment(activity.post.getPostId(), fileName, CommentSource.Articon, null);
		}
	}

}
