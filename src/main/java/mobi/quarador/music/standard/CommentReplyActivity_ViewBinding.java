/*
 * Finds each of CommentReplyActivity's views by resource id inside the given source view, casts it
 * to the declared type, and stores it on the activity. unbind clears the same eleven fields.
 * Several ids are shared with the comment page's binding, and commentEditLayout is the only extra
 * one. Every lookup is required, so the constructor throws if the reply layout lacks any of these
 * ids or gives one a different view type.
 */
package mobi.quarador.music.standard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

/**
 * Binds the @BindView fields of CommentReplyActivity (the class ButterKnife.bind looks up).
 */
public class CommentReplyActivity_ViewBinding implements Unbinder {
    /**
     * Stays non-null until unbind runs. After that, a null value is how a repeated unbind is
     * detected.
     */
    private CommentReplyActivity target;

    /**
     * Each quoted field text is used only in the error message for a failed lookup.
     */
    public CommentReplyActivity_ViewBinding(CommentReplyActivity target, View source) {
        this.target = target;
        target.boostButton = Utils.findRequiredViewAsType(source, R.id.comment_like_icon_img, "field 'boostButton'", android.widget.ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.comment_list_progress_bar, "field 'progressBar'", android.widget.ProgressBar.class);
        target.mainCoverLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mainCoverLayout'", android.widget.RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.comment_recycler_view, "field 'recyclerView'", com.refresh.LoadMoreRecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.comment_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", android.support.v4.widget.SwipeRefreshLayout.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.comment_edit_text, "field 'editText'", android.widget.EditText.class);
        target.articonButton = Utils.findRequiredViewAsType(source, R.id.comment_articon, "field 'articonButton'", android.widget.ImageView.class);
        target.sendButton = Utils.findRequiredViewAsType(source, R.id.comment_sendBtn, "field 'sendButton'", android.widget.ImageView.class);
        target.myStarCountView = Utils.findRequiredViewAsType(source, R.id.comment_like_count_txt, "field 'myStarCountView'", android.widget.TextView.class);
        target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", android.support.constraint.ConstraintLayout.class);
        // Only this binding looks up commentEditLayout, so the reply layout must contain a
        // LinearLayout with that id.
        target.commentEditLayout = Utils.findRequiredViewAsType(source, R.id.commentEditLayout, "field 'commentEditLayout'", android.widget.LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copying the target to a local lets the method drop this instance's reference before it
        // nulls the activity's fields.
        CommentReplyActivity target = this.target;
        if (target == null) {
            // Thrown on any unbind after the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Every field bound in the constructor must be nulled here as well, or the activity keeps
        // a view after unbind.
        target.boostButton = null;
        target.progressBar = null;
        target.mainCoverLayout = null;
        target.recyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.editText = null;
        target.articonButton = null;
        target.sendButton = null;
        target.myStarCountView = null;
        target.commentLayout = null;
        target.commentEditLayout = null;
    }
}
