/*
 * Click handler with the same behavior as MentionUserClickListener. It opens the reply screen for
 * the captured comment using the holder's context, with the captured star user's id and display
 * name as mention extras. The comment and user are captured once, so each bound row needs its own
 * instance.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedStarUser;

import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

public final class MentionUserClickListenerAlt implements View.OnClickListener {
    private final NotzzCommentViewHolder holder;
    private final FeedComment comment;
    private final FeedStarUser user;

    @Override
    public final void onClick(View v) {
        NotzzCommentViewHolder holder = this.holder;
        FeedComment comment = this.comment;
        FeedStarUser user = this.user;
        ActivityLauncher.openFeedCommentReply(holder.context, comment, new ExtraBundle().put("mentionUserId", user.getUserId()).put("mentionName", user.getDisplayName()));
    }

    public MentionUserClickListenerAlt(NotzzCommentViewHolder holder, FeedComment comment, FeedStarUser user) {
        this.holder = holder;
        this.comment = comment;
        this.user = user;
    }
}
