/*
 * Binds the comment holder's views as a ButterKnife Unbinder. The constructor, run from
 * ButterKnife.bind in the holder's constructor, looks up each view by id, casts it to the field's
 * type and stores it on the holder. Seven of the views also get a long-click listener that
 * forwards to the holder's onLongClick, and those seven are kept here. unbind clears every holder
 * field, then detaches those listeners; a second unbind throws.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

public class FanFeedCommentHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private FanFeedCommentHolder target;

  /**
   * This field and the six below exist only so that unbind can remove the long-click listeners set
   * here.
   */
  private View viewCommentLayout;

  private View viewCommentIcon;

  private View viewCommentMessage;

  private View viewCommentArticon;

  private View viewCommentReply;

  private View viewCommentTime;

  private View viewCommentReplyMore;

  public FanFeedCommentHolder_ViewBinding(final FanFeedCommentHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the description names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.comment_layout, "field 'commentLayout' and method 'onLongClick'");
    target.commentLayout = view;
    viewCommentLayout = view;
    // The listener returns whatever the holder's onLongClick returns, so Android treats the press
    // as consumed only when that method returns true; each of the seven listeners does the same.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_icon, "field 'iconImageView' and method 'onLongClick'");
    // castView fails with the given description if the view is not an ImageView.
    target.iconImageView = Utils.castView(view, R.id.comment_icon, "field 'iconImageView'", ImageView.class);
    viewCommentIcon = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
    // subIconView only gets a field; no listener is attached, so it is not tracked for unbind.
    target.subIconView = Utils.findRequiredView(source, R.id.sub_icon, "field 'subIconView'");
    view = Utils.findRequiredView(source, R.id.comment_message, "field 'messageTextView' and method 'onLongClick'");
    target.messageTextView = Utils.castView(view, R.id.comment_message, "field 'messageTextView'", TextView.class);
    viewCommentMessage = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_articon, "field 'articonImageView' and method 'onLongClick'");
    target.articonImageView = Utils.castView(view, R.id.comment_articon, "field 'articonImageView'", ImageView.class);
    viewCommentArticon = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_reply, "field 'replyButton' and method 'onLongClick'");
    target.replyButton = Utils.castView(view, R.id.comment_reply, "field 'replyButton'", TextView.class);
    viewCommentReply = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_time, "field 'timeTextView' and method 'onLongClick'");
    target.timeTextView = Utils.castView(view, R.id.comment_time, "field 'timeTextView'", TextView.class);
    viewCommentTime = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_reply_more, "field 'replyMoreTextView' and method 'onLongClick'");
    target.replyMoreTextView = Utils.castView(view, R.id.comment_reply_more, "field 'replyMoreTextView'", TextView.class);
    viewCommentReplyMore = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
    // The remaining views are assigned without listeners; findRequiredViewAsType does the lookup
    // and the type check in one call.
    target.deleteLayout = Utils.findRequiredView(source, R.id.comment_delete_layout, "field 'deleteLayout'");
    target.blockLayout = Utils.findRequiredView(source, R.id.comment_block_layout, "field 'blockLayout'");
    target.rankTextView = Utils.findRequiredViewAsType(source, R.id.superstar_rank, "field 'rankTextView'", TextView.class);
    target.superstarLayout = Utils.findRequiredView(source, R.id.superstar_layout, "field 'superstarLayout'");
    target.superstarCount = Utils.findRequiredViewAsType(source, R.id.superstar_count, "field 'superstarCount'", TextView.class);
    target.superStarOptionLayout = Utils.findRequiredView(source, R.id.vBoostOptionLayout, "field 'superStarOptionLayout'");
    target.replyLayout = Utils.findRequiredView(source, R.id.comment_reply_layout, "field 'replyLayout'");
    target.replyMessageTextView = Utils.findRequiredViewAsType(source, R.id.comment_reply_message, "field 'replyMessageTextView'", TextView.class);
    target.replyArticonImageView = Utils.findRequiredViewAsType(source, R.id.comment_reply_articon, "field 'replyArticonImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FanFeedCommentHolder target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to its views.
    target.commentLayout = null;
    target.iconImageView = null;
    target.subIconView = null;
    target.messageTextView = null;
    target.articonImageView = null;
    target.replyButton = null;
    target.timeTextView = null;
    target.replyMoreTextView = null;
    target.deleteLayout = null;
    target.blockLayout = null;
    target.rankTextView = null;
    target.superstarLayout = null;
    target.superstarCount = null;
    target.superStarOptionLayout = null;
    target.replyLayout = null;
    target.replyMessageTextView = null;
    target.replyArticonImageView = null;

    // Each anonymous listener captures the holder, so removing the listeners drops the views'
    // references to it.
    viewCommentLayout.setOnLongClickListener(null);
    viewCommentLayout = null;
    viewCommentIcon.setOnLongClickListener(null);
    viewCommentIcon = null;
    viewCommentMessage.setOnLongClickListener(null);
    viewCommentMessage = null;
    viewCommentArticon.setOnLongClickListener(null);
    viewCommentArticon = null;
    viewCommentReply.setOnLongClickListener(null);
    viewCommentReply = null;
    viewCommentTime.setOnLongClickListener(null);
    viewCommentTime = null;
    viewCommentReplyMore.setOnLongClickListener(null);
    viewCommentReplyMore = null;
  }
}
