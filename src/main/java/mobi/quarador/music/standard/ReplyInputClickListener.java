/*
 * Logs a ReplyInputTap event carrying the reply screen's post id and comment id when tapped;
 * nothing else changes.
 */
package mobi.quarador.music.standard;

import android.view.View;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.application.SysApplication;

final class ReplyInputClickListener implements View.OnClickListener {

    private final CommentReplyActivity activity;

    @Override
    public void onClick(View v) {
        SysApplication.getInstance().eventTracker.track("ReplyInputTap", new EventParams().withPostId(activity.postId).withCommentId(activity.commentId));
    }

    ReplyInputClickListener(CommentReplyActivity activity) {
        this.activity = activity;
    }
}
