package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import io.swagger.client.fanfeed.model.FanFeedComment;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.mainView.comment.FanFeedCommentAdapter;

/**
 * The row's delete button: closes the moderation options and deletes the comment on the server;
 * FanFeedCommentHolder$2 removes the row once the server confirms.
 */
final class DeleteClickListener implements View.OnClickListener {
    private final FanFeedCommentHolder holder;
    private final FanFeedCommentAdapter adapter;
    private final FanFeedComment comment;

    DeleteClickListener(FanFeedCommentHolder holder, FanFeedCommentAdapter adapter, FanFeedComment comment) {
        this.holder = holder;
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        holder.hideModerationOptions();
        MembershipApi.getInstance().getFanApi().deleteComment(comment.getPostId(), comment.getCommentId(),
                new FanFeedCommentHolder$2(holder, adapter, comment));
    }
}
