/*
 * Click listener bound to one comment row holder. Any click passes that holder to the static
 * CommentReplyAdapter.resetHolder, which needs no adapter instance.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;

final class CommentClickListener implements View.OnClickListener {
    private final NotzzCommentViewHolder holder;

    @Override
    public void onClick(View view) {
        CommentReplyAdapter.resetHolder(holder);
    }

    CommentClickListener(NotzzCommentViewHolder holder) {
        this.holder = holder;
    }
}
