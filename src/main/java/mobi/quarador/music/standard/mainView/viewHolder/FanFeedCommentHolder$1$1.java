/*
 * Routes the two buttons of the block-reason dialog to blockWithReason on the owning block
 * listener: the left button blocks the comment with the spam text, and the right button blocks it
 * with the abusive text.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.standard.util.TwoButtonCallback;

final class FanFeedCommentHolder$1$1 implements TwoButtonCallback {
    final FanFeedCommentHolder$1 blockListener;
    final FanFeedComment comment;
    /**
     * The same localized strings that label the dialog's buttons, passed on unchanged as the block
     * reason.
     */
    final String spamText;
    final String abusiveText;

    FanFeedCommentHolder$1$1(FanFeedCommentHolder$1 blockListener, FanFeedComment comment, String spamText,
            String abusiveText) {
        this.blockListener = blockListener;
        this.comment = comment;
        this.spamText = spamText;
        this.abusiveText = abusiveText;
    }

    @Override
    public final void onLeftClick() {
        blockListener.blockWithReason(this.comment, this.spamText);
    }

    @Override
    public final void onRightClick() {
        blockListener.blockWithReason(this.comment, this.abusiveText);
    }
}
