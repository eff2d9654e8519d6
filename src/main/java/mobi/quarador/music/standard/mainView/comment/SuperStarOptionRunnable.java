/*
 * Looks up the holder at the stored position in the adapter's RecyclerView. If that holder is a
 * reply row, it starts a boost call with the row's layouts and the writer's rank bean.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.support.v7.widget.RecyclerView;

import io.swagger.client.fanfeed.model.FanFeedUser;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;

public final class SuperStarOptionRunnable implements Runnable {

    private final FanFeedCommentAdapter2 adapter;
    private final int position;
    private final FanFeedUser user;

    public SuperStarOptionRunnable(FanFeedCommentAdapter2 adapter, int position, FanFeedUser user) {
        this.adapter = adapter;
        this.position = position;
        this.user = user;
    }

    @Override
    public void run() {
        // adapter.recyclerView is set only in onAttachedToRecyclerView, so this must run after the
        // adapter is attached. A null result for a row that is not laid out, or a header holder,
        // fails the type check and does nothing.
        RecyclerView.ViewHolder h = adapter.recyclerView.findViewHolderForAdapterPosition(position);
        if (h instanceof FanFeedCommentHolder) {
            FanFeedCommentHolder holder = (FanFeedCommentHolder) h;
            adapter.boostReply(holder.superStarOptionLayout, holder.commentLayout, adapter.findOrCreateRank(user), position);
        }
    }
}
