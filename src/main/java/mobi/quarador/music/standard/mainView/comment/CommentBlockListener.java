/*
 * Click listener for blocking a reply. On click it loads the dialog message and two option labels
 * from the adapter's activity, then shows a two-button dialog whose handler is a
 * ReplyDeleteListener built with the same holder and reply.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.feed.model.FeedReply;

import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;
import mobi.quarador.music.standard.util.DialogUtil;

final class CommentBlockListener implements View.OnClickListener {
    private final CommentReplyAdapter adapter;
    private final NotzzCommentViewHolder holder;
    private final FeedReply reply;

    @Override
    public void onClick(View view) {
        String blockSpam = adapter.activity.getString(R.string.feed_block_spam);
        String blockAbusive = adapter.activity.getString(R.string.feed_block_abusive);
        String block = adapter.activity.getString(R.string.feed_block_message);
        // The spam and abusive labels serve both as button text and as arguments to
        // ReplyDeleteListener, so both see the same strings.
        DialogUtil.showTwoButtonDialog(adapter.activity, block, blockSpam, blockAbusive, new ReplyDeleteListener(adapter, blockSpam, blockAbusive, holder, reply));
    }

    CommentBlockListener(CommentReplyAdapter adapter, NotzzCommentViewHolder holder, FeedReply reply) {
        this.adapter = adapter;
        this.holder = holder;
        this.reply = reply;
    }
}
