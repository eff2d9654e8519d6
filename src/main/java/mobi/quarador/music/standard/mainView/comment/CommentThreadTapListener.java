/*
 * Opens the reply screen for a comment when it is tapped. It first logs a CommentThreadTap event
 * with the post and comment ids, then collapses the holder's layouts. The captured skipMention
 * flag decides whether the reply screen gets mention extras. When false, the user id and name are
 * packed into an ExtraBundle; when true, null is passed and no mention data goes along.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import com.talmetec.EventParams;

import io.swagger.client.feed.model.FeedComment;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

final class CommentThreadTapListener implements View.OnClickListener {
    private final CommentAdapter controller;
    private final FeedComment comment;
    private final NotzzCommentViewHolder viewHolder;
    private final boolean skipMention;
    private final long mentionUserId;
    private final String mentionName;

    @Override
    public final void onClick(View view) {
        CommentAdapter controller = this.controller;
        FeedComment comment = this.comment;
        NotzzCommentViewHolder viewHolder = this.viewHolder;
        boolean skipMention = this.skipMention;
        long mentionUserId = this.mentionUserId;
        String mentionName = this.mentionName;
        // Both ids are unboxed, so a post or comment with a null id throws here and the reply
        // screen never opens.
        SysApplication.getInstance().eventTracker.track("CommentThreadTap", new EventParams().withPostId(controller.post.getPostId().longValue()).withCommentId(comment.getCommentId().longValue()));
        viewHolder.collapseLayouts();
        // mentionUserId is boxed as a Long under the key "mentionUserId", and mentionName is
        // stored under "mentionName". For example, 42 and "someName" become two entries in the
        // bundle.
        ActivityLauncher.openFeedCommentReply(controller.activity, comment, skipMention ? null : new ExtraBundle().put("mentionUserId", Long.valueOf(mentionUserId)).put("mentionName", mentionName));
    }

    CommentThreadTapListener(CommentAdapter controller, FeedComment comment, NotzzCommentViewHolder viewHolder, boolean skipMention, long mentionUserId, String mentionName) {
        this.controller = controller;
        this.comment = comment;
        this.viewHolder = viewHolder;
        this.skipMention = skipMention;
        this.mentionUserId = mentionUserId;
        this.mentionName = mentionName;
    }
}
