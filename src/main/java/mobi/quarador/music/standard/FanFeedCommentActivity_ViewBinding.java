/*
 * Wires the comment screen's eighteen views into FanFeedCommentActivity's fields. The constructor
 * looks each one up by id in source and stores it on target. unbind later nulls the same fields
 * and then drops target. The two run in that order, and unbind works only once: a second call
 * throws because target is already null. The activity's fields can be read only between
 * construction and unbind.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.refresh.LoadMoreRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

/**
 * Binds the comment screen views by id.
 */
public class FanFeedCommentActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Its null state is what unbind checks to reject a
     * second call.
     */
    private FanFeedCommentActivity target;

    /**
     * Each lookup throws if the id is missing from source or holds a view of another class, and
     * the quoted text names the field in that error. So a layout edit that drops or retypes one of
     * these ids fails at screen creation, not later as a null field.
     */
    public FanFeedCommentActivity_ViewBinding(FanFeedCommentActivity target, View source) {
        this.target = target;
        target.myStarCountView = Utils.findRequiredViewAsType(source, R.id.comment_like_count_txt, "field 'myStarCountView'", TextView.class);
        // Ids and field names do not always match: comment_like_icon_img fills boostButton, vBoost
        // fills vCommentFooter and container fills mainCoverLayout. When editing the layout,
        // search by id, not by field name.
        target.boostButton = Utils.findRequiredViewAsType(source, R.id.comment_like_icon_img, "field 'boostButton'", ImageView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.comment_edit_text, "field 'editText'", EditText.class);
        target.sendButton = Utils.findRequiredViewAsType(source, R.id.comment_sendBtn, "field 'sendButton'", ImageView.class);
        target.articonButton = Utils.findRequiredViewAsType(source, R.id.comment_articon, "field 'articonButton'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.comment_list_progress_bar, "field 'progressBar'", ProgressBar.class);
        // vAutoBoost, vCommentFooter and videoStub are taken as plain View, so any view class
        // under those ids is accepted.
        target.vAutoBoost = Utils.findRequiredView(source, R.id.vAutoBoost, "field 'vAutoBoost'");
        target.scAutoBoost = Utils.findRequiredViewAsType(source, R.id.switchAutoBoost, "field 'scAutoBoost'", SwitchCompat.class);
        target.rootViewLayout = Utils.findRequiredViewAsType(source, R.id.rootViewLayout, "field 'rootViewLayout'", RelativeLayout.class);
        target.vCommentFooter = Utils.findRequiredView(source, R.id.vBoost, "field 'vCommentFooter'");
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.comment_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", ConstraintLayout.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.comment_header, "field 'header'", ViewGroup.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.comment_recycler_view, "field 'recyclerView'", LoadMoreRecyclerView.class);
        target.videoStub = Utils.findRequiredView(source, R.id.video_stub, "field 'videoStub'");
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.comment_video_layout, "field 'videoLayout'", AspectRatioFrameLayout.class);
        target.zoomSwitch = Utils.findRequiredViewAsType(source, R.id.zoom_switch, "field 'zoomSwitch'", ImageView.class);
        target.mainCoverLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mainCoverLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // A second unbind lands here, because the first one set target to null at its end.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Every field the constructor filled is cleared, so the activity keeps no view references
        // after unbind. A field added to the constructor needs a matching line here.
        target.myStarCountView = null;
        target.boostButton = null;
        target.editText = null;
        target.sendButton = null;
        target.articonButton = null;
        target.progressBar = null;
        target.vAutoBoost = null;
        target.scAutoBoost = null;
        target.rootViewLayout = null;
        target.vCommentFooter = null;
        target.mSwipeRefreshLayout = null;
        target.commentLayout = null;
        target.header = null;
        target.recyclerView = null;
        target.videoStub = null;
        target.videoLayout = null;
        target.zoomSwitch = null;
        target.mainCoverLayout = null;
        // Cleared last, so this both releases the activity and arms the check above for any later
        // call.
        target = null;
    }
}
