/*
 * Click handler that collapses a comment row's option panels. 8 (View.GONE) removes the delete
 * layout from the layout, while 4 (View.INVISIBLE) hides the block layout but keeps its space.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

final class HideLayoutsClickListener implements View.OnClickListener {
    private final NotzzCommentViewHolder holder;

    @Override
    public final void onClick(View v) {
        NotzzCommentViewHolder holder = this.holder;
        holder.deleteLayout.setVisibility(8);
        holder.blockLayout.setVisibility(4);
    }

    HideLayoutsClickListener(NotzzCommentViewHolder holder) {
        this.holder = holder;
    }
}
