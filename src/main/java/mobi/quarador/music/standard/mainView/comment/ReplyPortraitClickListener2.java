/*
 * Click listener for portraits of replies written by the artist; a tap only records an admin-type
 * portrait tap.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import io.swagger.client.feed.model.FeedReply;

final class ReplyPortraitClickListener2 implements View.OnClickListener {
    private final FeedReply reply;

    ReplyPortraitClickListener2(FeedReply  reply) {
        this.reply = reply;
    }

    @Override
    public final void onClick(View view) {
        CommentReplyAdapter.trackAdminPortraitTap(reply);
    }
}
