/*
 * Sends a downloaded articon as a reply on the comment reply screen, using the file's name as the
 * reply body with source Articon. The keyboard is hidden first, then CommentCoolDown decides
 * whether the reply may go out; only an allowed request reaches sendReply.
 */
package mobi.quarador.music.standard;

import io.swagger.client.feed.model.FeedStarUser;

import java.io.File;

import mobi.quarador.music.callback.CommentSource;
import mobi.quarador.music.standard.download.FileDownloadCallback;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;

final class ArticonSelectedListener implements FileDownloadCallback {

    private final CommentReplyActivity activity;

    @Override
    public void onArticonDownloaded(File file) {
        CommentReplyActivity activity = this.activity;
        activity.hideKeyboard();

        // Send the image name
        String name = file.getName();

        // Coolingdown lockdown
        boolean isGoodRequest = CommentCoolDown.getInstance().isCommentAllowed(name, activity, activity.editText, activity.articonButton, activity.sendButton);
        if (isGoodRequest) {
            FeedStarUser author = activity.comment.getAuthor();
            // A comment with no author is replied to with author id 0.
            final long authorId = author != null ? author.getUserId().longValue() : 0L;
            activity.sendReply(activity.postId, activity.commentId, authorId, name, CommentSource.Articon, null);
        }
    }

    ArticonSelectedListener(CommentReplyActivity activity) {
        this.activity = activity;
    }
}
