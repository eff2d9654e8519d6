/*
 * Handles a tap on a comment's block button. onClick shows a two-button dialog, and
 * FanFeedCommentHolder$1$1 passes the spam or abusive choice to blockWithReason. That method sends
 * blockComment, and FanFeedCommentHolder$1$2 removes the comment from the adapter once the server
 * reports success.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.mainView.comment.FanFeedCommentAdapter;
import mobi.quarador.music.standard.util.DialogUtil;

final class FanFeedCommentHolder$1 implements View.OnClickListener {
    final FanFeedCommentHolder holder;
    final FanFeedComment comment;
    final FanFeedCommentAdapter adapter;

    FanFeedCommentHolder$1(FanFeedCommentHolder holder, FanFeedComment comment, FanFeedCommentAdapter adapter) {
        this.holder = holder;
        this.comment = comment;
        this.adapter = adapter;
    }

    // 隐藏操作按钮并以所选原因屏蔽评论
    void blockWithReason(FanFeedComment comment, String reason) {
        // The options are hidden before the request is sent, so they vanish even if the call later
        // fails.
        holder.hideModerationOptions();
        MembershipApi api = MembershipApi.getInstance();
        long postId = comment.getPostId();
        long commentId = comment.getCommentId();
        FanFeedCommentHolder$1$2 resultListener = new FanFeedCommentHolder$1$2(this, comment);
        api.getFanApi().blockComment(postId, commentId, reason, resultListener);
    }

    @Override
    public final void onClick(View view) {
        FanFeedComment blockedComment = this.comment;
        // Each string serves twice: as a button label in the dialog and as the reason sent to the
        // server.
        final String spamStr = holder.context.getString(R.string.feed_block_spam);
        final String abusiveStr = holder.context.getString(R.string.feed_block_abusive);

        DialogUtil.showTwoButtonDialog(holder.context, holder.context.getString(R.string.feed_block_message),
                spamStr, abusiveStr,
                new FanFeedCommentHolder$1$1(this, blockedComment, spamStr, abusiveStr));
    }
}
