/*
 * When an API call succeeds, removes the stored comment from the adapter at the holder's current
 * position; onError does nothing.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.standard.mainView.comment.FanFeedCommentAdapter;

final class FanFeedCommentHolder$2 implements ApiResultListener {
    final FanFeedCommentHolder holder;
    final FanFeedCommentAdapter adapter;
    final FanFeedComment comment;

    FanFeedCommentHolder$2(final FanFeedCommentHolder holder, final FanFeedCommentAdapter adapter, final FanFeedComment comment) {
        this.holder = holder;
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public final void onSuccess(Object resultBean) {
        // getAdapterPosition is read at callback time and is RecyclerView.NO_POSITION (-1) if the
        // row has left the adapter in the meantime; that value is passed through as it is.
        adapter.unsubmitComment(this.comment, holder.getAdapterPosition());
    }

    @Override
    public final void onError(Object resultBean) {
    }
}
