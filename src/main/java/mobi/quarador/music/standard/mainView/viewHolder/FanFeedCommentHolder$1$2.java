/*
 * Receives the result of a blockComment request: on success it removes the comment from the
 * adapter, and on error it does nothing, so the row stays listed.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.api.ApiResultListener;

final class FanFeedCommentHolder$1$2 implements ApiResultListener {
    final FanFeedCommentHolder$1 blockListener;
    final FanFeedComment comment;

    FanFeedCommentHolder$1$2(FanFeedCommentHolder$1 blockListener, final FanFeedComment comment) {
        this.blockListener = blockListener;
        this.comment = comment;
    }

    @Override
    public final void onSuccess(Object resultBean) {
        // The position is read when the response arrives, not when the request was sent.
        blockListener.adapter.unsubmitComment(this.comment, blockListener.holder.getAdapterPosition());
    }

    @Override
    public final void onError(Object resultBean) {
    }
}
