/*
 * RecyclerView holder that draws one comment row: avatar, booster badge, time-ago text, message or
 * cartoon image, at most one artist reply, and a "more replies" link. The adapter fills the row
 * through bindComment, bindReplies and bindReplyMore, and each of these resets the views it owns
 * so a recycled row keeps no stale content. A long press either toggles inline delete and block
 * layouts, for admins and the comment's own author, or opens a block and report menu or an unblock
 * confirmation when another user's non-artist comment is pressed. At most one holder per adapter
 * keeps its options open, and the adapter's superBarHolder or viewHolder field records which one.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedMessageContext;
import io.swagger.client.feed.model.FeedReply;
import io.swagger.client.feed.model.FeedStarUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.comment.CommentAdapter;
import mobi.quarador.music.standard.mainView.comment.CommentReplyAdapter;
import mobi.quarador.music.standard.util.ActivityUtils;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.StringFormatter;
import mobi.quarador.music.standard.util.extendobject.ExtendedMovementMethod;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

public class NotzzCommentViewHolder extends RecyclerView.ViewHolder {

    private final String tag = "NotzzCommentViewHolder";

    @BindView(R.id.comment_layout)
    public View commentLayout;

    @BindView(R.id.comment_icon)
    public ImageView iconImageView;

    @BindView(R.id.sub_icon)
    View subIconView;

    @BindView(R.id.comment_message)
    TextView messageTextView;

    @BindView(R.id.comment_articon)
    ImageView articonImageView;

    @BindView(R.id.comment_reply)
    public TextView replyButton;

    @BindView(R.id.comment_time)
    TextView timeTextView;

    @BindView(R.id.comment_reply_more)
    public TextView replyMoreTextView;

    @BindView(R.id.comment_delete_layout)
    public LinearLayout deleteLayout;

    @BindView(R.id.comment_block_layout)
    public LinearLayout blockLayout;

    @BindView(R.id.debug_id)
    TextView debugId;

    @BindView(R.id.superstar_rank)
    public TextView rankTextView;

    @BindView(R.id.superstar_layout)
    public View superstarLayout;

    @BindView(R.id.superstar_count)
    public TextView superstarCount;

    @BindView(R.id.vBoostOptionLayout)
    public LinearLayout superStarOptionLayout;

    @BindView(R.id.comment_reply_layout)
    public View replyLayout;

    @BindView(R.id.comment_reply_message)
    TextView replyMessageTextView;

    @BindView(R.id.comment_reply_articon)
    ImageView replyArticonImageView;

    /**
     * Holds the same view as the inherited itemView; it is set in the constructor and used to
     * reach resources.
     */
    private View itemView;
    public Context context;
    /**
     * Owning adapter. onLongClick checks whether it is a CommentAdapter or a CommentReplyAdapter
     * to decide how to read the row's item, and the dialog callbacks call notifyDataSetChanged on
     * it.
     */
    public RecyclerView.Adapter adapter;

    /**
     * Read once from the application when the holder is created; bindComment and onLongClick test
     * author ids against it, so whether later block or unblock calls show up here depends on what
     * getBlockedUserIds returns.
     */
    public Set<Long> blockedUserIds = SysApplication.getInstance().getBlockedUserIds();

    /**
     * Options for cartoon images. The avatar options add a circular displayer and fall back to
     * default_avatar on failure.
     */
    private DisplayImageOptions articonOptions;
    private DisplayImageOptions avatarOptions;


    /**
     * ButterKnife binding runs first because every later line touches the bound views.
     */
    public NotzzCommentViewHolder(RecyclerView.Adapter _adapter, final View _itemView) {
        super(_itemView);
        ButterKnife.bind(this, _itemView);

        // Both fields are null in every new holder, so each holder builds its own two option sets.
        if (articonOptions == null)
        {
            setArticonOptions();
        }
        if (avatarOptions == null)
        {
            setAvatarOptions();
        }

        context = _itemView.getContext();
        adapter = _adapter;
        itemView = _itemView;

        // Plain taps on the row go to a HideLayoutsClickListener that is given this holder.
        commentLayout.setOnClickListener(new HideLayoutsClickListener(this));

        // The reply label is prefixed with U+FF0E, a fullwidth full stop used as a separator. The
        // debug id gets the same prefix.
        String replyText = "\uff0e" + context.getString(R.string.reply);
        replyButton.setText(replyText);

        // The boost option panel starts hidden, and bindComment hides it again on every bind.
        superStarOptionLayout.setVisibility(View.GONE);

        // When the configured artist name equals one fixed placeholder name, the generic everyone
        // message is shown; otherwise the artist name is formatted into boost_message.
        String artistName = context.getString(R.string.artistName);
        ((TextView) _itemView.findViewById(R.id.tvBoostOptionMessage)).setText(
                "Sam Example".equals(artistName) ?
                context.getString(R.string.boost_message_everyone) :
                String.format(context.getString(R.string.boost_message), artistName));
        // Loads a fixed drawable resource into the reply icon with the avatar options, so it gets
        // the same circular styling as avatars.
        ImageLoader.getInstance().displayImage("drawable://2131231053", (ImageView) itemView.findViewById(R.id.comment_reply_icon), avatarOptions);
    }

    /**
     * Hides the inline options. Delete becomes GONE, while block is only INVISIBLE and keeps its
     * space. onLongClick calls this on the previously open holder before it opens another.
     */
    public final void collapseLayouts() {
        deleteLayout.setVisibility(View.GONE);
        blockLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Delete is always shown, and block only when allowBlock is true. For example, an admin
     * pressing their own comment gets delete without block.
     */
    private void updateOptionLayouts(boolean allowBlock) {
        deleteLayout.setVisibility(View.VISIBLE);
        blockLayout.setVisibility(allowBlock ? View.VISIBLE : View.INVISIBLE);
    }

    private void setArticonOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Memory caching is off and disk caching on. resetViewBeforeLoading clears a recycled view
        // before the new image arrives, and RGB_565 halves the bitmap size compared with
        // ARGB_8888.
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
        builder.considerExifParams(true);
        articonOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void setAvatarOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.default_avatar);
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
        builder.considerExifParams(true);
        avatarOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Shows or hides the cartoon image in either the reply slot or the main slot. Hiding it also
     * clears its click listener, so a recycled row cannot open an old image.
     */
    private void bindArticon(boolean visible, String cartoonUrl, boolean isReply, View.OnClickListener onClickListener) {
        if (visible) {
            if (isReply) {
                ImageLoader.getInstance().displayImage(ActivityUtils.getImageUri(cartoonUrl), replyArticonImageView, articonOptions);
                replyArticonImageView.setVisibility(View.VISIBLE);
                replyArticonImageView.setOnClickListener(onClickListener);
            }
            else {
                ImageLoader.getInstance().displayImage(ActivityUtils.getImageUri(cartoonUrl), articonImageView, articonOptions);
                articonImageView.setVisibility(View.VISIBLE);
                articonImageView.setOnClickListener(onClickListener);
            }
        }
        else if (isReply) {
            replyArticonImageView.setVisibility(View.GONE);
            replyArticonImageView.setOnClickListener(null);
        }
        else {
            articonImageView.setVisibility(View.GONE);
            articonImageView.setOnClickListener(null);
        }
    }

    /**
     * Fills the main comment part of the row. It first resets the option layouts, the boost panel,
     * the debug id and the time. Each early return (no author, blocked author, no message context)
     * still sets the message text and hides the cartoon, so no earlier content remains.
     */
    public final void bindComment(long id, FeedStarUser author, boolean postByArtist, FeedMessageContext context, org.joda.time.DateTime createdAt, EditText editText, View.OnClickListener onClickListener) {
        deleteLayout.setVisibility(View.GONE);
        blockLayout.setVisibility(View.INVISIBLE);
        superStarOptionLayout.setVisibility(View.GONE);

        // The debug id shows only in debug mode and only for a positive id; for example, id 0
        // keeps it hidden.
        if (id > 0L && SysApplication.getInstance().isDebugMode()) {
            debugId.setText(String.valueOf("\uff0e" + id));
            debugId.setVisibility(View.VISIBLE);
        }
        else {
            debugId.setVisibility(View.GONE);
        }

        long millis = System.currentTimeMillis();
        // A null createdAt gives empty time text instead of a formatted age.
        timeTextView.setText(createdAt == null ? "" : StringFormatter.formatTimeAgo(millis, createdAt.getMillis()));

        if (author == null) {
            ImageLoader.getInstance().displayImage(null, iconImageView, avatarOptions);
            subIconView.setVisibility(View.GONE);
            messageTextView.setText("");
            bindArticon(false, null, false, null);
            return;
        }

        boolean artist = author.getArtist();
        long authorId = author.getUserId();
        String authorName = author.getDisplayName();

        // The artist treatment of avatar and name applies only when the author is an artist and
        // the post is by the artist; getAvatarUrl and getDisplayName both receive that same
        // combined flag.
        String url = FanFeedUtils.getAvatarUrl(artist && postByArtist, authorId, author.getPortraitUrl());
        ImageLoader.getInstance().displayImage(url, iconImageView, avatarOptions);

        // The boxed superFan flag is unboxed here before the booster check.
        boolean isBooster = FanFeedUtils.isBooster(author.getSuperFan().booleanValue(), authorId);
        subIconView.setVisibility(isBooster ? View.VISIBLE : View.GONE);

        // A blocked author keeps avatar and badge, but the text becomes the name followed by a
        // fixed symbol, and no cartoon is shown.
        if (blockedUserIds.contains(authorId)) {
            messageTextView.setText(FanFeedUtils.buildNameMessage(authorName, "\ud83d\udeab"));
            bindArticon(false, null, false, null);
            return;
        }

        if (context == null) {
            messageTextView.setText("");
            bindArticon(false, null, false, null);
            return;
        }

        Map<String, Object> arguments = context.getMacroArguments();
        String cartoonUrl = FanFeedUtils.getCartoonUrl(arguments);
        // For a cartoon message, only the name is set as text and the image goes in the cartoon
        // slot. Otherwise Fan2FanManager builds the text from the message and macro arguments, and
        // the edit text and click listener are passed along.
        if (ActivityUtils.isNotEmpty(cartoonUrl)) {
            messageTextView.setText(FanFeedUtils.buildNameMessage(FanFeedUtils.getDisplayName(artist && postByArtist, authorId, authorName), ""));
            bindArticon(true, cartoonUrl, false, onClickListener);
        }
        else {
            CharSequence sequence = Fan2FanManager.getInstance().buildMessage(FanFeedUtils.getDisplayName(artist && postByArtist, authorId, authorName), context.getMessage(), arguments, editText, onClickListener);
            messageTextView.setText(sequence);
            // A TextView needs a movement method before clickable spans in the built text can
            // receive touches.
            messageTextView.setMovementMethod(ExtendedMovementMethod.getInstance());
            bindArticon(false, null, false, null);
        }
    }

    /**
     * Shows at most one reply: the first one in list order whose author is an artist. Its name
     * line always uses the notzz_name string, not the author's own name. A null list, or one
     * without an artist reply, hides the reply layout.
     */
    public final void bindReplies(List<FeedReply> list, EditText editText, View.OnClickListener onClickListener) {
        boolean hasReply = false;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                FeedReply reply = list.get(i);
                FeedMessageContext context = reply.getContext();
                FeedStarUser author = reply.getAuthor();
                boolean artist = author != null && author.getArtist();
                if (artist) {
                    hasReply = true;
                    // Here context is the reply's FeedMessageContext, which shadows the holder's
                    // Context field, so string lookups in this loop go through this.context.
                    Map<String, Object> arguments = context.getMacroArguments();
                    String cartoonUrl = FanFeedUtils.getCartoonUrl(arguments);
                    if (ActivityUtils.isNotEmpty(cartoonUrl)) {
                        replyMessageTextView.setText(FanFeedUtils.buildNameMessage(this.context.getString(R.string.notzz_name), ""));
                        bindArticon(true, cartoonUrl, true, onClickListener);
                    }
                    else {
                        CharSequence sequence = Fan2FanManager.getInstance().buildMessage(this.context.getString(R.string.notzz_name), context.getMessage(), arguments, editText, onClickListener);
                        replyMessageTextView.setText(sequence);
                        replyMessageTextView.setMovementMethod(ExtendedMovementMethod.getInstance());
                        bindArticon(false, null, true, null);
                    }
                    // Stops at the first artist reply. For example, the list [fan, artist A,
                    // artist B] shows only A.
                    break;
                }
            }
        }

        replyLayout.setVisibility(hasReply ? View.VISIBLE : View.GONE);
    }

    /**
     * A positive count is formatted into comment_reply_more. A count of zero or below hides the
     * link and clears its listener.
     */
    public final void bindReplyMore(int count, View.OnClickListener onClickListener) {
        if (count > 0) {
            replyMoreTextView.setText(String.format(itemView.getResources().getString(R.string.comment_reply_more), count));
            replyMoreTextView.setVisibility(View.VISIBLE);
            replyMoreTextView.setOnClickListener(onClickListener);
        }
        else {
            replyMoreTextView.setVisibility(View.GONE);
            replyMoreTextView.setOnClickListener(null);
        }
    }

    /**
     * Reached from the long-press listeners that the binding attaches to several row views. It
     * returns false when the row has no adapter position (such as -1 during removal), the adapter
     * is neither known kind, the item has an unexpected type, or a main comment id is not
     * positive. Otherwise it returns true and consumes the press.
     */
    @OnLongClick
    public boolean onLongClick() {
        int position = getAdapterPosition();
        if (position < 0) {
            return false;
        }

        long postId;
        long commentId;
        // When the author is missing, userId stays 0 and artist stays false, so the comment is
        // treated as a non-artist comment by someone else unless currentUserId is also 0.
        long userId = 0L;
        boolean artist = false;

        if (adapter instanceof CommentAdapter) {
            CommentAdapter commentAdapter = (CommentAdapter) adapter;
            Object item = commentAdapter.getItem(position);
            // Superstar rows take their ids from the bean and its last comment, and artist stays
            // false for them.
            if (item instanceof SuperStarBean) {
                SuperStarBean overallComment = (SuperStarBean) item;
                userId = overallComment.userId;
                commentId = overallComment.lastComment.getCommentId();
                postId = overallComment.postId;
            }
            else {
                if (!(item instanceof FeedComment)) {
                    return false;
                }

                FeedComment comment = (FeedComment) item;
                commentId = comment.getCommentId();
                postId = comment.getPostId();

                FeedStarUser author = comment.getAuthor();
                if (author != null) {
                    userId = author.getUserId();
                    artist = author.getArtist();
                }
            }

            // This id check applies only to main comments; the reply path below has none.
            if (commentId <= 0L) {
                return false;
            }

            // Admins and the comment's author get the inline layouts rather than a dialog. Block
            // is offered only to an admin acting on someone else's comment.
            boolean admin = SysApplication.getInstance().isAdmin();
            boolean myComment = (SysApplication.currentUserId == userId);
            boolean update = admin || myComment;

            if (update) {
                // A second long press on the open row closes it. Otherwise the previously open
                // holder is collapsed, this one is opened and recorded, and so only one row shows
                // options at a time.
                if (deleteLayout.getVisibility() == View.VISIBLE) {
                    collapseLayouts();
                }
                else {
                    if (commentAdapter.superBarHolder != null) {
                        commentAdapter.superBarHolder.collapseLayouts();
                    }
                    updateOptionLayouts(admin && !myComment);
                    commentAdapter.superBarHolder = this;
                }
            }
            else if (!artist) {
                if (blockedUserIds.contains(userId)) {
                    confirmUnblock(postId, commentId, userId, "CommentThreadSheetTap");
                }
                else {
                    showCommentMenu(postId, commentId, userId, "CommentThreadSheetTap");
                }
            }

            return true;
        }

        if (!(adapter instanceof CommentReplyAdapter)) {
            return false;
        }

        CommentReplyAdapter replyAdapter = (CommentReplyAdapter) adapter;
        Object item = replyAdapter.getItem(position);
        if (!(item instanceof FeedReply)) {
            return false;
        }

        FeedReply comment = (FeedReply) item;
        FeedStarUser author = comment.getAuthor();
        if (author != null) {
            userId = author.getUserId();
            artist = author.getArtist();
        }

        boolean admin = SysApplication.getInstance().isAdmin();
        boolean myComment = (SysApplication.currentUserId == userId);
        boolean update = admin || myComment;

        if (update) {
            if (deleteLayout.getVisibility() == View.VISIBLE) {
                collapseLayouts();
            }
            else {
                if (replyAdapter.viewHolder != null) {
                    replyAdapter.viewHolder.collapseLayouts();
                }
                updateOptionLayouts(admin && !myComment);
                replyAdapter.viewHolder = this;
            }
        }
        else if (!artist) {
            // Reply ids are read only on this path, since the inline-layout path does not use
            // them.
            postId     = comment.getPostId();
            commentId  = comment.getCommentId();
            if (blockedUserIds.contains(userId)) {
                confirmUnblock(postId, commentId, userId, "ReplySheetTap");
            }
            else {
                showCommentMenu(postId, commentId, userId, "ReplySheetTap");
            }
        }

        return true;
    }

    /**
     * Keeps the two lists in step: the label at index i of options belongs to the string id at
     * index i of actions, and the dialog listener receives both lists.
     */
    private void addOption(List<Integer> actions, List<String> options, int optionId) {
        options.add(context.getString(optionId));
        actions.add(optionId);
    }

    /**
     * Offers block and then report under the MoreOption title. The chosen item goes to a
     * ReportBlockDialogListener built with both lists, the ids and the action.
     */
    private void showCommentMenu(final long postId, final long commentId, final long userId, final String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        List<Integer> actions = new ArrayList<>();
        List<String> options = new ArrayList<>();

        addOption(actions, options, R.string.UserBlockText);
        addOption(actions, options, R.string.Comment_Report_Text);

        builder.setTitle(R.string.MoreOption)
                .setItems(options.toArray(new CharSequence[options.size()]), new ReportBlockDialogListener(this, options, postId, commentId, userId, actions, action));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The title is null, and the cancel and unblock labels are passed in that order; the
     * NotzzCommentViewHolder$2 callback acts only on the right button.
     */
    private void confirmUnblock(long postId, long commentId, long userId, String action) {
        DialogUtil.showTwoButtonDialogWithTitle(context, null,
                context.getString(R.string.UserUnBlockDBText),
                context.getString(R.string.cancel),
                context.getString(R.string.UserUnBlockText),
                new NotzzCommentViewHolder$2(this, postId, commentId, userId, action));
    }
}
