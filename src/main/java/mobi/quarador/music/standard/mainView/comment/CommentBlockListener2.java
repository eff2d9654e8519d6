/*
 * Handles a tap on a comment's block control by asking the user to pick a reason, spam or abusive,
 * in a two-button dialog. Both button labels are read from string resources on each click. They
 * are passed, along with the adapter, view holder and comment, to the CommentAdapter$1 callback
 * that receives the user's choice.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.feed.model.FeedComment;

import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;
import mobi.quarador.music.standard.util.DialogUtil;

final class CommentBlockListener2 implements View.OnClickListener {
    private final CommentAdapter controller;
    private final NotzzCommentViewHolder viewHolder;
    private final FeedComment comment;

    @Override
    public final void onClick(View view) {
        CommentAdapter controller = this.controller;
        NotzzCommentViewHolder viewHolder = this.viewHolder;
        FeedComment comment = this.comment;
        String spamLabel = controller.activity.getString(R.string.feed_block_spam);
        String abusiveLabel = controller.activity.getString(R.string.feed_block_abusive);
        // The same label strings shown on the buttons are handed to the callback as well. This
        // method sends nothing itself; any action follows from the callback.
        DialogUtil.showTwoButtonDialog(controller.activity, controller.activity.getString(R.string.feed_block_message), spamLabel, abusiveLabel, new CommentAdapter$1(controller, spamLabel, abusiveLabel, viewHolder, comment));
    }

    CommentBlockListener2(CommentAdapter controller, NotzzCommentViewHolder viewHolder, FeedComment comment) {
        this.controller = controller;
        this.viewHolder = viewHolder;
        this.comment = comment;
    }
}
