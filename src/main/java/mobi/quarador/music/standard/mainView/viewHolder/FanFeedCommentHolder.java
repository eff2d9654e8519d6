/*
 * Shows one fan-feed comment in a RecyclerView row and handles its moderation, under either
 * FanFeedCommentAdapter or FanFeedCommentAdapter2. The constructor binds views through ButterKnife
 * and builds the image options. bindComment fills the text, articon, time and latest artist reply,
 * while bindReplyControls and bindCommentClicks wire or clear listeners. A long press looks up the
 * pressed item and either toggles the delete/block options or opens a report or unblock dialog.
 * Block checks use a set read from SysApplication, and each adapter records the one holder whose
 * options are open.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedCommentMeta;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedReply;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.comment.FanFeedCommentAdapter;
import mobi.quarador.music.standard.mainView.comment.FanFeedCommentAdapter2;
import mobi.quarador.music.standard.util.ActivityUtils;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.StringFormatter;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.extendobject.ExtendedMovementMethod;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

public class FanFeedCommentHolder extends RecyclerView.ViewHolder {

    public Context context;
    @BindView(R.id.comment_layout)
    public View commentLayout;
    @BindView(R.id.comment_icon)
    public ImageView iconImageView;
    @BindView(R.id.superstar_rank)
    public TextView rankTextView;
    @BindView(R.id.comment_articon)
    ImageView articonImageView;
    @BindView(R.id.sub_icon)
    View subIconView;
    @BindView(R.id.comment_message)
    TextView messageTextView;
    @BindView(R.id.comment_reply)
    public TextView replyButton;
    @BindView(R.id.comment_time)
    public TextView timeTextView;
    @BindView(R.id.comment_reply_more)
    public TextView replyMoreTextView;
    @BindView(R.id.comment_delete_layout)
    public View deleteLayout;
    @BindView(R.id.comment_block_layout)
    public View blockLayout;
    @BindView(R.id.superstar_layout)
    public View superstarLayout;
    @BindView(R.id.superstar_count)
    public TextView superstarCount;
    @BindView(R.id.vBoostOptionLayout)
    public View superStarOptionLayout;
    @BindView(R.id.comment_reply_layout)
    View replyLayout;
    @BindView(R.id.comment_reply_message)
    TextView replyMessageTextView;
    @BindView(R.id.comment_reply_articon)
    ImageView replyArticonImageView;

    /**
     * Built once per holder in the constructor and public, so code outside the holder can load
     * images with the same circular avatar style.
     */
    public com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
    private com.nostra13.universalimageloader.core.DisplayImageOptions articonOptions;
    private View rootView;
    /**
     * Kept as the plain adapter type: onLongClick branches on FanFeedCommentAdapter and
     * FanFeedCommentAdapter2, and with any other adapter a long press returns false.
     */
    RecyclerView.Adapter adapter;
    /**
     * Read once, when the holder is created; every block check in this class (bindComment,
     * bindReplyControls, onLongClick) consults this set.
     */
    Set<Long> blockedUserIds = SysApplication.getInstance().getBlockedUserIds();

    public FanFeedCommentHolder(RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        // Must run first: it assigns every @BindView field that the rest of the constructor reads.
        ButterKnife.bind(this, itemView);
        // Articon options: disk cache only, the view reset before each load, in-sample scaling
        // that honours EXIF orientation, and RGB_565 at 2 bytes per pixel instead of ARGB_8888's
        // 4.
        if (articonOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.resetViewBeforeLoading(true);
            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
            builder.considerExifParams(true);
            articonOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        if (avatarOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // Avatars use the same settings plus a circular crop, and show the default avatar when
            // a load fails.
            builder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
            builder.showImageOnFail(R.drawable.default_avatar);
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.resetViewBeforeLoading(true);
            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
            builder.considerExifParams(true);
            avatarOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        context = itemView.getContext();
        this.adapter = adapter;
        this.rootView = itemView;

        // A default tap listener; bindCommentClicks later replaces or clears it for each bound
        // comment.
        commentLayout.setOnClickListener(new CommentHolderClickListener(this));
        // The reply label is the localized word preceded by a full-width dot.
        String replyString = "．" + context.getString(R.string.reply);
        replyButton.setText(replyString);
        superStarOptionLayout.setVisibility(View.GONE);
        String artistName = context.getString(R.string.artistName);
        TextView tvBoostOptionMessage = (TextView) itemView.findViewById(R.id.tvBoostOptionMessage);
        // When the artistName resource equals one fixed name, the generic everyone message is
        // used; otherwise the name is formatted into boost_message.
        tvBoostOptionMessage.setText("Bob Marley".equals(artistName) ? context.getString(R.string.boost_message_everyone)
                : String.format(context.getString(R.string.boost_message), artistName));

        // Loads a bundled drawable by its numeric resource URI through ImageLoader, so it gets the
        // circular avatar display.
        ImageLoader.getInstance().displayImage("drawable://2131231053", (ImageView) itemView.findViewById(R.id.comment_reply_icon), avatarOptions);
    }

    /**
     * A comment's replies could not be loaded: a network failure (code 0) says the server could not
     * be reached; any other failure says the replies could not be loaded.
     */
    static void loadReplyFailed(FanFeedCommentAdapter adapter, FanFeedComment comment, Integer code) {
        // A null code gets the generic message, the same as any nonzero code.
        ToastUtils.makeText(adapter.activity, code != null && code == 0 ? R.string.err_feed_upload_cant_connect_server
                : R.string.load_replies_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Delete leaves the layout (GONE), while block only turns INVISIBLE and keeps its space. This
     * runs on every bind, before a block request is sent and on the long-press toggle.
     */
    public final void hideModerationOptions() {
        deleteLayout.setVisibility(View.GONE);
        blockLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Callers pass isModerator && !isSelf, so an author sees only delete on their own item, and a
     * moderator sees both delete and block on other people's items.
     */
    private void showDeleteOptions(boolean canBlock) {
        deleteLayout.setVisibility(View.VISIBLE);
        blockLayout.setVisibility(canBlock ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setSubIconVisible(boolean v) {
        subIconView.setVisibility(v ? View.VISIBLE : View.GONE);
    }

    /**
     * With no comment the articon gets no click listener. The else branch also clears the
     * listener, because a recycled row may still carry one from an earlier bind.
     */
    private void bindArticon(boolean hasArticon, String url, FanFeedComment comment) {
        if (hasArticon) {
            ImageLoader.getInstance().displayImage(ActivityUtils.getArticonUrl(url), articonImageView, articonOptions);
            articonImageView.setVisibility(View.VISIBLE);
            articonImageView.setOnClickListener(comment != null ? new CommentTargetClickListener(this, comment) : null);
        } else {
            articonImageView.setVisibility(View.GONE);
            articonImageView.setOnClickListener(null);
        }
    }

    /**
     * 绑定评论内容、时间和最新的艺人回复
     * @param memberAppProfileId 用于区分评论是谁的
     */
    public final void bindComment(long memberAppProfileId, String nickname, FanFeedContent content, long millis,
                                  List<FanFeedReply> list, EditText canvas, FanFeedComment comment) {

        // The row may be recycled, so the options and the boost layout are reset before anything
        // else is drawn.
        hideModerationOptions();
        superStarOptionLayout.setVisibility(View.GONE);
        // A blocked author's row shows the nickname with a fixed marker in place of the content,
        // and no articon.
        boolean isBlocked = blockedUserIds.contains(memberAppProfileId);
        if (isBlocked) {
            messageTextView.setText(FanFeedUtils.formatName(nickname, "\uD83D\uDEAB"));
            bindArticon(false, null, null);
        } else {
            // Content of type 4 is shown as the articon named in its metadata, with the nickname
            // alone as text. Null content falls to the text branch with an empty article.
            if (content != null && content.getType() == 4) {
                messageTextView.setText(FanFeedUtils.formatName(nickname, ""));
                bindArticon(true, FanFeedUtils.getArticonName(content.getMetadata()), comment);
            } else {
                // The message gets a click listener only when the comment exists and has a nonzero
                // id.
                messageTextView.setText(Fan2FanManager.getInstance().buildMessageWithClick(nickname, content == null ? "" : content.getArticle(), canvas,
                        (comment == null || comment.getCommentId() == 0) ? null :
                        new CommentItemClickListener(this, comment)));
                // A movement method is what lets clickable spans in a TextView react to taps.
                messageTextView.setMovementMethod(ExtendedMovementMethod.getInstance());
                bindArticon(false, null, null);
            }
        }

        // Relative time computed from the current clock and the comment's millis.
        timeTextView.setText(StringFormatter.formatTimeAgo(System.currentTimeMillis(), millis));

        boolean hasReply = false;
        // reply的articon需要写在这里
        if (list != null) {
            // Scans from the end of the list and stops at the first artist reply it finds, so only
            // the artist reply nearest the end is shown; replies from non-artists are skipped.
            for (int i = list.size() - 1; i >= 0; --i) {
                FanFeedReply reply = list.get(i);
                FanFeedUser replyUser = reply.getUser();
                if (replyUser.getIsArtist()) {
                    FanFeedContent replyContent = reply.getContent();
                    if (replyContent.getType() == 4) {
                        // The artist's reply is labelled with the notzz_name resource rather than
                        // the reply user's own name; a type 4 reply shows its articon image.
                        replyMessageTextView.setText(FanFeedUtils.formatName(context.getString(R.string.notzz_name), ""));

                        replyArticonImageView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(ActivityUtils.getArticonUrl(FanFeedUtils.getArticonName(replyContent.getMetadata())), replyArticonImageView, articonOptions);
                    } else {
                        replyArticonImageView.setVisibility(View.GONE);
                        replyMessageTextView.setText(Fan2FanManager.getInstance().buildMessage(context.getString(R.string.notzz_name), replyContent.getArticle(), canvas));
                        replyMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    hasReply = true;
                    break;
                }
            }
        }
        // Hidden when no artist reply was found (a null or empty list included), and also for
        // blocked authors even when one exists.
        replyLayout.setVisibility(hasReply && !isBlocked ? View.VISIBLE : View.GONE);
    }

    public final void bindReplyControls(FanFeedComment comment) {
        // Each early return clears both views and their listeners, because a recycled row may
        // still hold listeners for a different comment.
        if (comment == null || comment.getCommentId() == 0) {
            replyButton.setVisibility(View.GONE);
            replyButton.setOnClickListener(null);
            replyMoreTextView.setVisibility(View.GONE);
            replyMoreTextView.setOnClickListener(null);
            return;
        }

        FanFeedUser user = comment.getUser();
        // A missing user or a blocked author hides the reply controls entirely.
        if (user == null || blockedUserIds.contains(user.getMemberAppProfileId())) {
            replyButton.setVisibility(View.GONE);
            replyButton.setOnClickListener(null);
            replyMoreTextView.setVisibility(View.GONE);
            replyMoreTextView.setOnClickListener(null);
            return;
        }

        replyButton.setVisibility(View.VISIBLE);
        replyButton.setOnClickListener(new CommentDetailClickListener(this, comment));

        FanFeedCommentMeta commentMeta = comment.getMeta();
        // A missing meta counts as zero replies; a count of 3, for example, is formatted into
        // comment_reply_more and the view is shown.
        int replyCount = commentMeta == null ? 0 : commentMeta.getReplyCount();
        if (replyCount > 0) {
            replyMoreTextView.setText(String.format(rootView.getResources().getString(R.string.comment_reply_more), replyCount));
            replyMoreTextView.setVisibility(View.VISIBLE);
            replyMoreTextView.setOnClickListener(new CommentThreadClickListener(this, comment));
        } else {
            replyMoreTextView.setVisibility(View.GONE);
            replyMoreTextView.setOnClickListener(null);
        }
    }

    public final void bindCommentClicks(FanFeedCommentAdapter adapter, FanFeedComment comment) {
        if (comment == null || comment.getCommentId() == 0) {
            commentLayout.setOnClickListener(null);
            return;
        }

        FanFeedUser user = comment.getUser();
        if (user == null) {
            commentLayout.setOnClickListener(null);
            return;
        }

        long memberAppProfileId = user.getMemberAppProfileId();
        boolean isModerator = SysApplication.getInstance().isModerator();
        // Moderation is offered on the viewer's own comment, meaning the author id is positive and
        // matches the current profile, and on any comment when the viewer is a moderator.
        boolean canBlock = (memberAppProfileId > 0 && memberAppProfileId == SysApplication.currentProfileId) || isModerator;
        // The earlier guard only rejects id 0; a negative id such as -5 passes it but gets no
        // delete or block listener here.
        boolean canModerate = canBlock && comment.getCommentId() > 0;
        if (canModerate) {
            deleteLayout.setOnClickListener(new DeleteClickListener(this, adapter, comment));
            // Block goes through a reason dialog, while delete has its own listener.
            blockLayout.setOnClickListener(new FanFeedCommentHolder$1(this, comment, adapter));
        } else {
            deleteLayout.setOnClickListener(null);
            blockLayout.setOnClickListener(null);
        }
        // Replaces the listener set in the constructor.
        commentLayout.setOnClickListener(new CommentToggleClickListener(this, memberAppProfileId, comment));
    }

    @OnLongClick({R.id.comment_layout, R.id.comment_icon, R.id.comment_message, R.id.comment_articon,
            R.id.comment_reply, R.id.comment_time, R.id.comment_reply_more})
    boolean onLongClick() {
        boolean canBeBlocked = false;
        // A holder no longer in the adapter reports -1, and the long press then returns false.
        int position = getAdapterPosition();
        if (position >= 0) {
            Object obj;
            if (adapter instanceof FanFeedCommentAdapter) {
                FanFeedCommentAdapter fanFeedCommentAdapter = (FanFeedCommentAdapter) adapter;

                FanFeedComment fanFeedComment = null;
                // A SuperStarBean row stands for its lastFanFeedComment; any other item type does
                // nothing.
                Object o = fanFeedCommentAdapter.getItemAt(position);
                if (o instanceof SuperStarBean) {
                    SuperStarBean starBean = (SuperStarBean) o;
                    fanFeedComment = starBean.lastFanFeedComment;
                } else if (o instanceof FanFeedComment) {
                    fanFeedComment = (FanFeedComment) o;
                }

                if (fanFeedComment != null) {
                    long commentId = fanFeedComment.getCommentId();
                    // Only positive comment ids are acted on.
                    if (commentId > 0) {
                        FanFeedUser user = fanFeedComment.getUser();
                        if (user != null) {
                            long memberAppProfileId = user.getMemberAppProfileId();
                            boolean isModerator = SysApplication.getInstance().isModerator();
                            boolean isSelf = SysApplication.currentProfileId == memberAppProfileId;
                            // Authors and moderators get the in-row options; other users get a
                            // dialog instead.
                            canBeBlocked = isSelf || isModerator;
                            if (canBeBlocked) {
                                // A second long press on the same row closes its options.
                                if (deleteLayout.getVisibility() == View.VISIBLE) {
                                    hideModerationOptions();
                                } else {
                                    // The adapter's pendingHolder keeps at most one row with
                                    // options open: the previous row is closed before this one
                                    // opens and takes its place.
                                    if (((FanFeedCommentAdapter) adapter).pendingHolder != null) {
                                        ((FanFeedCommentAdapter) adapter).pendingHolder.hideModerationOptions();
                                    }
                                    showDeleteOptions(isModerator && !isSelf);
                                    ((FanFeedCommentAdapter) adapter).pendingHolder = this;
                                }
                            } else if (!user.getIsArtist()) {
                                long postId = fanFeedComment.getPostId();
                                if (blockedUserIds.contains(memberAppProfileId)) {
                                    showUnblockDialog(postId, commentId, memberAppProfileId, "FanCommentThreadSheetTap");
                                } else {
                                    showReportDialog(postId, commentId, memberAppProfileId, "FanCommentThreadSheetTap");
                                }
                            }
                            // Returning true consumes the press, so the flag is set whenever a
                            // user was found, even when nothing was shown.
                            canBeBlocked = true;
                        }
                    }
                }
            } else if (adapter instanceof FanFeedCommentAdapter2) {
                FanFeedCommentAdapter2 adapter2 = (FanFeedCommentAdapter2) adapter;
                // Position 0 is the parent comment, and replies follow shifted by one, so position
                // 3 maps to replies index 2.
                if (position == 0) {
                    obj = adapter2.comment;
                } else {
                    --position;

                    // An index past the end of the reply list yields null.
                    if (adapter2.replies != null && adapter2.replies.size() > position) {
                        obj = adapter2.replies.get(position);
                    } else {
                        obj = null;
                    }
                }

                // Only a FanFeedReply goes on; anything else leaves the result false.
                if (obj instanceof FanFeedReply) {
                    FanFeedReply reply = (FanFeedReply) obj;

                    FanFeedUser user = reply.getUser();
                    if (user != null) {
                        boolean isModerator = SysApplication.getInstance().isModerator();
                        boolean isSelf = SysApplication.currentProfileId == user.getMemberAppProfileId();
                        canBeBlocked = isSelf || isModerator;
                        if (canBeBlocked) {
                            if (deleteLayout.getVisibility() == View.VISIBLE) {
                                hideModerationOptions();
                            } else {
                                // The same single-open rule as above, tracked in commentHolder.
                                if (((FanFeedCommentAdapter2) adapter).commentHolder != null) {
                                    ((FanFeedCommentAdapter2) adapter).commentHolder.hideModerationOptions();
                                }
                                showDeleteOptions(isModerator && !isSelf);
                                ((FanFeedCommentAdapter2) adapter).commentHolder = this;
                            }
                        } else if (!user.getIsArtist()) {
                            // The reply's own post and comment ids are passed to the dialog.
                            long memberAppProfileIdx = user.getMemberAppProfileId();
                            long postId = reply.getPostId();
                            long commentId = reply.getCommentId();
                            if (blockedUserIds.contains(memberAppProfileIdx)) {
                                showUnblockDialog(postId, commentId, memberAppProfileIdx, "FanReplySheetTap");
                            } else {
                                showReportDialog(postId, commentId, memberAppProfileIdx, "FanReplySheetTap");
                            }
                        }
                        canBeBlocked = true;
                    }
                }
            }
        }

        return canBeBlocked;
    }

    /**
     * Adds to both lists together, so a dialog item's index finds its string id at the same index
     * in options.
     */
    private void addOption(List<Integer> options, List<String> optionNames, int id) {
        String name = context.getString(id);
        optionNames.add(name);
        options.add(id);
    }

    /**
     * Offers block user and report comment; CommentOptionsDialogListener gets both lists so it can
     * map the tapped index back to a string id.
     */
    private void showReportDialog(long postId, long replyId, long memberAppProfileId, String source) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ArrayList<Integer> options = new ArrayList<>();
        List<String> optionStrings = new ArrayList<>();
            addOption(options, optionStrings, R.string.UserBlockText);
            addOption(options, optionStrings, R.string.Comment_Report_Text);
        builder.setTitle(R.string.MoreOption)
                .setItems(optionStrings.toArray(new CharSequence[optionStrings.size()]),
                        new CommentOptionsDialogListener(this, optionStrings, postId, replyId, memberAppProfileId, options, source));
        AlertDialog dialog = builder.create();
        // Touching outside the dialog dismisses it without a choice being made.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The dialog has no title; the left button is cancel, and FanFeedCommentHolder$4 unblocks the
     * user when the right button is pressed.
     */
    private void showUnblockDialog(long postId, long replyId, long memberAppProfileId, String source) {
        DialogUtil.showTwoButtonDialogWithTitle(context, null, context.getString(R.string.UserUnBlockDBText), context.getString(R.string.cancel),
                context.getString(R.string.UserUnBlockText), new FanFeedCommentHolder$4(this, postId, replyId, memberAppProfileId, source));
    }

}
