/*
 * Binds NotzzCommentViewHolder's fields to its row views: the constructor looks up each view by
 * id, casts it to the field's type and assigns it to the holder. Seven of them (layout, icon,
 * message, cartoon, reply, time, reply-more) also get a HolderLongClickListener, and their
 * descriptor strings name onLongClick as the handler. The binding keeps its own references to
 * those seven views so unbind can detach their listeners. unbind nulls every holder field, removes
 * the listeners and clears target, and calling it a second time throws IllegalStateException.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import quarador.android.a601nikitamirzani.R;

public class NotzzCommentViewHolder_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared at the end of unbind. A null value means the bindings are
     * already released.
     */
    private NotzzCommentViewHolder target;

    /**
     * These references exist only so unbind can remove the long-click listeners. The holder fields
     * point to the same views but are nulled first.
     */
    private View commentLayoutView;
    private View iconView;
    private View messageView;
    private View articonView;
    private View viewReply;
    private View timeView;
    private View replyMoreView;

    public NotzzCommentViewHolder_ViewBinding(NotzzCommentViewHolder holder, View source) {
        this.target = holder;

        // findRequiredView fails when the id is absent, and the descriptor string names the field
        // and method in the error. commentLayout is a plain View, so no cast is needed.
        commentLayoutView = holder.commentLayout = butterknife.internal.Utils.findRequiredView(source, R.id.comment_layout, "field 'commentLayout' and method 'onLongClick'");
        commentLayoutView.setOnLongClickListener(new HolderLongClickListener(this, holder));

        iconView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_icon, "field 'iconImageView' and method 'onLongClick'");
        // castView checks the found view against the field's type and reports the same id and
        // field name if it does not match.
        holder.iconImageView = butterknife.internal.Utils.castView(iconView, R.id.comment_icon, "field 'iconImageView'", ImageView.class);
        iconView.setOnLongClickListener(new HolderLongClickListener(this, holder));

        // Views without a long-click handler are stored only on the holder, with no binding-side
        // reference.
        holder.subIconView = butterknife.internal.Utils.findRequiredView(source, R.id.sub_icon, "field 'subIconView'");

        messageView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_message, "field 'messageTextView' and method 'onLongClick'");
        holder.messageTextView = butterknife.internal.Utils.castView(messageView, R.id.comment_message, "field 'messageTextView'", TextView.class);
        messageView.setOnLongClickListener(new HolderLongClickListener(this, holder));

        articonView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_articon, "field 'articonImageView' and method 'onLongClick'");
        holder.articonImageView = butterknife.internal.Utils.castView(articonView, R.id.comment_articon, "field 'articonImageView'", ImageView.class);
        articonView.setOnLongClickListener(new HolderLongClickListener(this, holder));

        viewReply = butterknife.internal.Utils.findRequiredView(source, R.id.comment_reply, "field 'replyButton' and method 'onLongClick'");
        holder.replyButton = butterknife.internal.Utils.castView(viewReply, R.id.comment_reply, "field 'replyButton'", TextView.class);
        viewReply.setOnLongClickListener(new HolderLongClickListener(this, holder));

        timeView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_time, "field 'timeTextView' and method 'onLongClick'");
        holder.timeTextView = butterknife.internal.Utils.castView(timeView, R.id.comment_time, "field 'timeTextView'", TextView.class);
        timeView.setOnLongClickListener(new HolderLongClickListener(this, holder));

        replyMoreView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_reply_more, "field 'replyMoreTextView' and method 'onLongClick'");
        holder.replyMoreTextView = butterknife.internal.Utils.castView(replyMoreView, R.id.comment_reply_more, "field 'replyMoreTextView'", TextView.class);
        replyMoreView.setOnLongClickListener(new HolderLongClickListener(this, holder));

        // findRequiredViewAsType does the lookup and the cast in one step for the views that need
        // no listener.
        holder.debugId = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.debug_id, "field 'debugId'", TextView.class);
        holder.deleteLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_delete_layout, "field 'deleteLayout'", LinearLayout.class);
        holder.blockLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_block_layout, "field 'blockLayout'", LinearLayout.class);
        holder.rankTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.superstar_rank, "field 'rankTextView'", TextView.class);
        holder.superstarLayout = butterknife.internal.Utils.findRequiredView(source, R.id.superstar_layout, "field 'superstarLayout'");
        holder.superstarCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.superstar_count, "field 'superstarCount'", TextView.class);
        holder.superStarOptionLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vBoostOptionLayout, "field 'superStarOptionLayout'", LinearLayout.class);
        holder.replyLayout = butterknife.internal.Utils.findRequiredView(source, R.id.comment_reply_layout, "field 'replyLayout'");
        holder.replyMessageTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_reply_message, "field 'replyMessageTextView'", TextView.class);
        holder.replyArticonImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_reply_articon, "field 'replyArticonImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        NotzzCommentViewHolder holder = target;
        // A null target means unbind has already run.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Holder fields can be cleared first because the listeners are removed below through the
        // binding's own view references.
        holder.commentLayout = null;
        holder.iconImageView = null;
        holder.subIconView = null;
        holder.messageTextView = null;
        holder.articonImageView = null;
        holder.replyButton = null;
        holder.timeTextView = null;
        holder.replyMoreTextView = null;
        holder.deleteLayout = null;
        holder.blockLayout = null;
        holder.debugId = null;
        holder.rankTextView = null;
        holder.superstarLayout = null;
        holder.superstarCount = null;
        holder.superStarOptionLayout = null;
        holder.replyLayout = null;
        holder.replyMessageTextView = null;
        holder.replyArticonImageView = null;

        // Each listener is detached before its reference is dropped, so the views stop holding
        // listeners that point back at this binding and the holder.
        commentLayoutView.setOnLongClickListener(null);
        commentLayoutView = null;
        iconView.setOnLongClickListener(null);
        iconView = null;
        messageView.setOnLongClickListener(null);
        messageView = null;
        articonView.setOnLongClickListener(null);
        articonView = null;
        viewReply.setOnLongClickListener(null);
        viewReply = null;
        timeView.setOnLongClickListener(null);
        timeView = null;
        replyMoreView.setOnLongClickListener(null);
        replyMoreView = null;

        // Clearing target last makes any later unbind call fail at the null check above.
        this.target = null;
    }
}
