/*
 * Wires ten reply-screen views into FanFeedReplyActivity's fields by id and clears them again. The
 * constructor fills them from source, so they are usable once it returns. unbind nulls the same
 * ten fields and then target, so it works once and a second call throws.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.refresh.LoadMoreRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

/**
 * Binds the reply screen views by id.
 */
public class FanFeedReplyActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Its null state is the sign that the bindings are
     * gone.
     */
    private FanFeedReplyActivity target;

    /**
     * Nine of these ids are also bound by the comment screen, all except commentEditLayout. They
     * are container, comment_recycler_view, comment_swipe_refresh_layout, comment_edit_text,
     * comment_sendBtn, comment_articon, comment_like_count_txt, comment_like_icon_img and
     * commentLayout. The reply layout must supply each with the class named here, or the lookup
     * throws and names the field.
     */
    public FanFeedReplyActivity_ViewBinding(FanFeedReplyActivity target, View source) {
        this.target = target;
        target.mainCoverLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mainCoverLayout'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.comment_recycler_view, "field 'recyclerView'", LoadMoreRecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.comment_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.comment_edit_text, "field 'editText'", EditText.class);
        target.sendButton = Utils.findRequiredViewAsType(source, R.id.comment_sendBtn, "field 'sendButton'", ImageView.class);
        target.articonButton = Utils.findRequiredViewAsType(source, R.id.comment_articon, "field 'articonButton'", ImageView.class);
        target.myStarCountView = Utils.findRequiredViewAsType(source, R.id.comment_like_count_txt, "field 'myStarCountView'", TextView.class);
        target.boostButton = Utils.findRequiredViewAsType(source, R.id.comment_like_icon_img, "field 'boostButton'", ImageView.class);
        // commentEditLayout is the one view this screen binds that the comment screen does not.
        target.commentEditLayout = Utils.findRequiredViewAsType(source, R.id.commentEditLayout, "field 'commentEditLayout'", LinearLayout.class);
        target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // Reached only on a second unbind, after the first one nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Mirrors the constructor field for field; keep both lists in step when adding a view.
        target.mainCoverLayout = null;
        target.recyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.editText = null;
        target.sendButton = null;
        target.articonButton = null;
        target.myStarCountView = null;
        target.boostButton = null;
        target.commentEditLayout = null;
        target.commentLayout = null;
        target = null;
    }
}
