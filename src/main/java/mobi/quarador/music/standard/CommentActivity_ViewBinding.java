/*
 * Finds each of CommentActivity's views by resource id inside the given source view, casts it to
 * the field's declared type and stores it on the activity. unbind undoes this by setting every one
 * of those fields back to null and dropping its own reference to the activity. The constructor can
 * only succeed once the layout holding all these ids is in place, because every lookup is required
 * and throws if the id is missing or the view has another type. An instance binds exactly one
 * activity, and unbind may be called only once.
 */
package mobi.quarador.music.standard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

/**
 * Binds the @BindView fields of CommentActivity (the class ButterKnife.bind looks up).
 */
public class CommentActivity_ViewBinding implements Unbinder {
    /**
     * Lets unbind reach the activity. It becomes null after unbind, which marks the bindings as
     * cleared.
     */
    private CommentActivity target;

    /**
     * Each lookup searches source for the id. The quoted field text only appears in the exception
     * message when a view is missing or has the wrong type, so one missing id stops the whole
     * constructor.
     */
    public CommentActivity_ViewBinding(CommentActivity target, View source) {
        this.target = target;
        target.mainCoverLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mainCoverLayout'", android.widget.RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.comment_recycler_view, "field 'recyclerView'", com.refresh.LoadMoreRecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.comment_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", android.support.v4.widget.SwipeRefreshLayout.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.comment_edit_text, "field 'editText'", android.widget.EditText.class);
        target.sendButton = Utils.findRequiredViewAsType(source, R.id.comment_sendBtn, "field 'sendButton'", android.widget.ImageView.class);
        target.articonButton = Utils.findRequiredViewAsType(source, R.id.comment_articon, "field 'articonButton'", android.widget.ImageView.class);
        target.boostButton = Utils.findRequiredViewAsType(source, R.id.comment_like_icon_img, "field 'boostButton'", android.widget.ImageView.class);
        target.myStarCountView = Utils.findRequiredViewAsType(source, R.id.comment_like_count_txt, "field 'myStarCountView'", android.widget.TextView.class);
        // The field name and the id differ here: the id vBoost is what is looked up. Like
        // videoStub and vAutoBoost, it is bound as a plain View with no cast, so any view type at
        // that id is accepted.
        target.vCommentFooter = Utils.findRequiredView(source, R.id.vBoost, "field 'vCommentFooter'");
        target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", android.support.constraint.ConstraintLayout.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.comment_header, "field 'header'", android.view.ViewGroup.class);
        // The declared type comes from the ExoPlayer library, so the layout must use that exact
        // class at comment_video_layout.
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.comment_video_layout, "field 'videoLayout'", com.google.android.exoplayer.AspectRatioFrameLayout.class);
        target.videoStub = Utils.findRequiredView(source, R.id.video_stub, "field 'videoStub'");
        target.rootViewLayout = Utils.findRequiredViewAsType(source, R.id.rootViewLayout, "field 'rootViewLayout'", android.widget.RelativeLayout.class);
        target.zoomSwitch = Utils.findRequiredViewAsType(source, R.id.zoom_switch, "field 'zoomSwitch'", android.widget.ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.comment_list_progress_bar, "field 'progressBar'", android.widget.ProgressBar.class);
        target.scAutoBoost = Utils.findRequiredViewAsType(source, R.id.switchAutoBoost, "field 'scAutoBoost'", android.support.v7.widget.SwitchCompat.class);
        target.vAutoBoost = Utils.findRequiredView(source, R.id.vAutoBoost, "field 'vAutoBoost'");
    }

    @Override
    public void unbind() {
        // Copying the target to a local first lets the method clear the activity's view fields
        // after this instance has already let go of it.
        CommentActivity target = this.target;
        if (target == null) {
            // Reached on a second unbind, so callers must pair one unbind with each binding.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // The fields are cleared in the same order they were bound. Any field added to the
        // constructor also needs a matching null here, or the activity keeps a view after unbind.
        target.mainCoverLayout = null;
        target.recyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.editText = null;
        target.sendButton = null;
        target.articonButton = null;
        target.boostButton = null;
        target.myStarCountView = null;
        target.vCommentFooter = null;
        target.commentLayout = null;
        target.header = null;
        target.videoLayout = null;
        target.videoStub = null;
        target.rootViewLayout = null;
        target.zoomSwitch = null;
        target.progressBar = null;
        target.scAutoBoost = null;
        target.vAutoBoost = null;
    }
}
