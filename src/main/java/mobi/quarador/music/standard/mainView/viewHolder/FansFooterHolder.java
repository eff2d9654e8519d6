/*
 * Footer row holder in the fans list whose click switches between more and fewer fans through the
 * given CommentExpander. It finds the message and time views, hides three button rows of the
 * layout, and wires a FansFooterClickListener. That listener reads and writes the package-visible
 * expanded flag and messageView, so both classes share this state.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.mainView.comment.CommentExpander;

public final class FansFooterHolder extends RecyclerView.ViewHolder {
    /**
     * true goes with the see-more label. setExpanded and FansFooterClickListener change the flag
     * together with the label.
     */
    boolean expanded = true;
    final TextView messageView;
    public final TextView starTimeView;
    public final TextView timeView;

    public FansFooterHolder(CommentExpander expander, View view) {
        super(view);
        this.messageView = (TextView) view.findViewById(R.id.tvButtonMessage);
        this.timeView = (TextView) view.findViewById(R.id.tvCommentTime);
        this.starTimeView = (TextView) view.findViewById(R.id.tvStarUserTime);
        // The boost popup shares this layout; the footer shows only its messages, not the popup's rows.
        for (int row : new int[] {R.id.vFirstButton, R.id.vMaxButton, R.id.vOneButton}) {
            view.findViewById(row).setVisibility(View.GONE);
        }
        // The whole row takes the click, not only the message text.
        view.setOnClickListener(new FansFooterClickListener(this, expander));
    }

    /**
     * For example, setExpanded(false) shows see less, and the next click will collapse the list.
     */
    public final void setExpanded(boolean flag) {
        this.expanded = flag;
        this.messageView.setText(flag ? R.string.comment_see_more_fans : R.string.comment_see_less_fans);
    }

    public final void setMessageVisible(boolean visible) {
        this.messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
