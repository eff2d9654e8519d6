/*
 * Click listener that passes its stored reply to the static
 * CommentReplyAdapter.trackUnboostedPortraitTap on each click. It changes no view itself.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import io.swagger.client.feed.model.FeedReply;

final class ReplyClickListener implements View.OnClickListener {
    private final FeedReply reply;

    @Override
    public void onClick(View view) {
        CommentReplyAdapter.trackUnboostedPortraitTap(reply);
    }

    ReplyClickListener(FeedReply reply) {
        this.reply = reply;
    }
}
