package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

/**
 * Long-press handler NotzzCommentViewHolder_ViewBinding sets on the row's views: every press goes
 * to the holder's onLongClick, whose result decides whether the press is consumed.
 */
final class HolderLongClickListener implements View.OnLongClickListener {
    private final NotzzCommentViewHolder holder;

    HolderLongClickListener(NotzzCommentViewHolder_ViewBinding binding, NotzzCommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        return holder.onLongClick();
    }
}
