/*
 * Opens the boost dialog for the reply row at one adapter position, using the option and comment
 * views of the holder currently bound there.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;

public final class SuperStarOptionRunnable2 implements Runnable {
    private final CommentReplyAdapter adapter;
    private final int position;
    private final SuperStarBean user;

    public SuperStarOptionRunnable2(CommentReplyAdapter adapter, int position, SuperStarBean user) {
        this.adapter = adapter;
        this.position = position;
        this.user = user;
    }

    @Override
    public final void run() {
        CommentReplyAdapter adapter = this.adapter;
        int position = this.position;
        SuperStarBean user = this.user;
        // Needs recyclerView set by onAttachedToRecyclerView; when no holder is laid out at the
        // position, or it is the header holder, the instanceof check fails and nothing happens.
        RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof NotzzCommentViewHolder) {
            NotzzCommentViewHolder commentHolder = (NotzzCommentViewHolder) holder;
            adapter.showBoostDialog(commentHolder.superStarOptionLayout, commentHolder.commentLayout,
                    user, position);
        }
    }
}
