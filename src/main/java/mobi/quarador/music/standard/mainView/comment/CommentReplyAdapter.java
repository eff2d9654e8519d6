/*
 * Shows one comment as a header row followed by its replies in a RecyclerView, and drives the
 * super star boost option menu that opens from a reply author's portrait. Binding a reply picks
 * the portrait click listener by the kind of author. showBoostDialog calls the boost API, and on
 * success SuperStarOptionListener records superStarPosition and calls showSuperStarOption. That
 * method uses a cached boost user or fetches the post's super stars first; either way
 * applySuperStarBoost binds the boost buttons and scrolls to the row. The adapter remembers the
 * last selected comment and option views so only one option menu stays open.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.talmetec.BoostType;
import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedMessageContext;
import io.swagger.client.feed.model.FeedReply;
import io.swagger.client.feed.model.FeedStarUser;

import java.util.List;
import java.util.Map;

import mobi.quarador.music.callback.EscapexApi;
import mobi.quarador.music.standard.CommentReplyActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.viewHolder.CommentViewHolder;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;
import mobi.quarador.music.standard.util.ActivityUtils;
import mobi.quarador.music.standard.util.BoostManager;
import mobi.quarador.music.standard.util.FanFeedBoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

public class CommentReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final String TAG = CommentReplyAdapter.class.getSimpleName();

    /**
     * Used only for the header's article image: cached on disk but not in memory, and decoded as
     * RGB_565, which takes two bytes per pixel instead of four.
     */
    private DisplayImageOptions imageOptions;
    CommentReplyActivity activity;
    FeedComment comment;
    public List<FeedReply> replies;


    public NotzzCommentViewHolder viewHolder;

    /**
     * The header type is used only for position 0 and only when a comment exists; every other row
     * is a reply item.
     */
    private final int headerType = 0;
    private final int itemType = 1;

    /**
     * Set in onAttachedToRecyclerView; SuperStarOptionRunnable2 uses it to find the holder bound
     * at a position.
     */
    public RecyclerView recyclerView;

    /**
     * The comment and option views of the reply whose option menu is open; both stay null until
     * clearSelection first records a selection.
     */
    private View lastCommentView;
    private View lastOptionView;

    public CommentReplyAdapter(CommentReplyActivity activity, FeedComment currentComment,
                               List<FeedReply> replies) {
        this.activity = activity;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
        builder.considerExifParams(true);
        this.imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        comment = currentComment;
        this.replies = replies;
    }

    /**
     * Called with the views of the newly selected reply, or with nulls to close the open menu and
     * clear the selection.
     */
    private void clearSelection(View commentView, View optionView) {
        if (lastCommentView != commentView || lastOptionView != optionView) {
            // if link comment view that have been selected, hide its option menu
            FanFeedBoostManager.getInstance().hideButtons(lastCommentView, lastOptionView);
            //update the selection comment view
            lastCommentView = commentView;
            lastOptionView = optionView;
        }//keep showing option menu while user tap on the same comment view twice.
    }

    @Override
    public int getItemCount() {
        // The header adds one row when a comment exists; for example a comment with 3 replies
        // gives 4 rows, and a comment with null replies gives 1.
        int count = replies != null ? replies.size() : 0;
        return comment != null ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && comment != null ? headerType : itemType;
    }

    public final Object getItem(int position) {
        boolean hasHeader = comment != null;
        if (position == 0 && hasHeader) {
            return comment;
        }

        if (hasHeader) {
            // Reply indices are shifted past the header; for example adapter position 3 with a
            // header maps to reply index 2, and any index outside the list returns null.
            position -= 1;
        }

        boolean isPositionValid = position >= 0 && position < replies.size();
        return isPositionValid ? replies.get(position) : null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only the two view types from getItemViewType are handled; any other value throws.
        if (viewType == itemType) {
            View contentView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.notzz_comment_item, parent, false);
            viewHolder = new NotzzCommentViewHolder(this, contentView);
        }
        else if (viewType == headerType) {
            View contentView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.comment_header_layout, parent, false);
            viewHolder = new CommentViewHolder(contentView);
        }
        else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(position == 0) {
            SysApplication.getInstance().init();
        }

        if (viewHolder instanceof NotzzCommentViewHolder) {
            onBindItemHolder((NotzzCommentViewHolder) viewHolder, position);
        }
        else if (viewHolder instanceof CommentViewHolder) {
            final CommentViewHolder headerHolder = (CommentViewHolder) viewHolder;
            // "See more" shows only when the server's reply count exceeds the replies loaded and
            // the activity reports more to fetch; for example 10 replies with 4 loaded and
            // hasMoreReplies true shows it.
            boolean visible = comment.getReplyCount().intValue() > replies.size()
                            && CommentReplyActivity.hasMoreReplies;
            headerHolder.setSeeMoreVisible(visible);

            headerHolder.setTime(comment.getCreatedAt().getMillis());

            FeedStarUser commentAuthor = comment.getAuthor();
            if (commentAuthor != null) {
                boolean isArtist = commentAuthor.getArtist();
                long userId = commentAuthor.getUserId();
                String userName = FanFeedUtils.buildUserName(isArtist, userId, commentAuthor.getDisplayName());
                String portraitUrl = FanFeedUtils.buildPortraitUrl(isArtist, userId, commentAuthor.getPortraitUrl());
                ImageLoader.getInstance().displayImage(portraitUrl, headerHolder.commentIcon, headerHolder.options);
                boolean showSubIcon = FanFeedUtils.shouldShowSubIcon(commentAuthor.getSuperFan(), userId);
                headerHolder.setSubIconVisible(showSubIcon);

                FeedMessageContext commentContext = comment.getContext();
                if (commentContext != null) {
                    Map<String, Object> macroArguments = commentContext.getMacroArguments();
                    TextView commentMessage = headerHolder.commentMessage;
                    ImageView commentArticon = headerHolder.commentArticon;
                    String macroMessage = FanFeedUtils.extractTarget(macroArguments);
                    // A macro target that is a URL is shown as an image under the author's name
                    // alone; any other message is rendered through Fan2FanManager, and
                    // LinkMovementMethod makes its link spans respond to taps.
                    if(ActivityUtils.isUrl(macroMessage)) {
                        CharSequence title = FanFeedUtils.buildTitle(userName, "");
                        commentMessage.setText(title);
                        ImageLoader.getInstance().displayImage(ActivityUtils.getUrl(macroMessage),
                                commentArticon, imageOptions);
                        commentArticon.setVisibility(View.VISIBLE);
                    }
                    else {
                        commentArticon.setVisibility(View.GONE);
                        Fan2FanManager fan2FanManager = Fan2FanManager.getInstance();
                        CharSequence formattedMessage = fan2FanManager.buildMessage(userName,
                                commentContext.getMessage(), macroArguments, activity.editText, null);
                        commentMessage.setText(formattedMessage);
                        commentMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }

        }
    }

    private void onBindItemHolder(NotzzCommentViewHolder viewHolder, int position) {
        Object dataItem = getItem(position);
        if (dataItem instanceof FeedReply) {
            FeedReply reply = (FeedReply) dataItem;
            CommentReplyActivity activity = this.activity;
            // These parts are hidden on every bind because holders are recycled and could still
            // show them from an earlier row.
            viewHolder.rankTextView.setVisibility(View.GONE);
            viewHolder.superstarLayout.setVisibility(View.GONE);
            viewHolder.replyButton.setVisibility(View.GONE);
            viewHolder.replyMoreTextView.setVisibility(View.GONE);
            viewHolder.replyLayout.setVisibility(View.GONE);
            if (reply != null) {
                viewHolder.bindComment(
                        reply.getReplyId(), reply.getAuthor(), true,
                        reply.getContext(), reply.getCreatedAt(),
                        activity.editText, null
                );
            }
            final View commentView = viewHolder.commentLayout;
            final LinearLayout optionView = viewHolder.superStarOptionLayout;
            final ImageView iconImageView = viewHolder.iconImageView;
            FeedStarUser replyAuthor = reply.getAuthor();
            if (replyAuthor != null) {
                long postId = reply.getPostId();
                long userId = replyAuthor.getUserId();
                // Reuse the cached boost user of this author, creating it on first bind.
                SuperStarBean boostUser = SysApplication.getInstance().getBoostUser(0, postId, userId);
                if (boostUser == null) {
                    boostUser = FanFeedUtils.toSuperStarBean(replyAuthor);
                    SysApplication.getInstance().putBoostUser(0, postId, userId, boostUser);
                }
                // Keep the higher star count in both the cache and the author.
                int starCount = replyAuthor.getSuperstarCount();
                // For example, the author reporting 5 stars against a cached 3 raises the cache to
                // 5, while the author reporting 2 against a cached 4 sets the author to 4.
                if (starCount > boostUser.starCount) {
                    boostUser.starCount = starCount;
                }
                else {
                    starCount = boostUser.starCount;
                    replyAuthor.setSuperstarCount(starCount);
                }
                // Both flags need a positive user id; the branches below are checked in order, so
                // an artist author wins over stars, and an author with stars who is also the
                // current user takes the super star branch.
                boolean hasSuperStar = userId > 0 && starCount > 0;
                boolean beingSuperStar = userId > 0 && userId == SysApplication.currentUserId;
                if (replyAuthor.getArtist()) {
                    // Replies by the artist only track the portrait tap.
                    iconImageView.setOnClickListener(new ReplyPortraitClickListener2(reply));
                }
                else if (hasSuperStar) {
                    // If the reply has Super Star, show the super star option.
                    final SuperStarBean user = boostUser;
                    final int position_ = position;

                    // The display name is copied into the cached bean, which later reaches the
                    // option menu and boost requests.
                    boostUser.userName = replyAuthor.getDisplayName();

                    //restore the selected reply's option view when the row is bound again
                    if (position == superStarPosition) {
                        showSuperStarOption(optionView, commentView, user, position_);
                    }
                    else {
                        FanFeedBoostManager.getInstance().hideButtons(optionView, commentView);
                    }

                    // The listener gets this row's views, position and cached boost user.
                    iconImageView.setOnClickListener(new SuperStarTapListener(this,
                            reply, optionView, commentView, position, boostUser));
                }
                else if (beingSuperStar) {
                    // The reply was written by the current user.
                    final int position_ = position;
                    iconImageView.setOnClickListener(new ReplyPortraitClickListener(this,
                            reply, optionView, commentView, boostUser, position_));
                }
                else {
                    iconImageView.setOnClickListener(new ReplyClickListener(reply));
                }

                // Click listeners are set again on every bind so a recycled holder acts on the
                // reply it now shows.
                viewHolder.commentLayout.setOnClickListener(new CommentClickListener(viewHolder));

                viewHolder.deleteLayout.setOnClickListener(new CommentDeleteListener(this, viewHolder, reply));

                viewHolder.blockLayout.setOnClickListener(new CommentBlockListener(this, viewHolder, reply));
            }
        }
    }

    /**
     * Both portrait-tap trackers send the same ReplyPortraitTap event with post and comment ids;
     * only the boost type differs, admin here and unboosted below.
     */
    static final void trackAdminPortraitTap(FeedReply reply) {
        SysApplication.getInstance().tracker.track("ReplyPortraitTap",
                new EventParams()
                        .withPostAndBoostType(reply.getPostId(), reply.getCommentId(), BoostType.admin));
    }

    static final void trackUnboostedPortraitTap(FeedReply reply) {
        SysApplication.getInstance().tracker.track("ReplyPortraitTap",
                new EventParams()
                        .withPostAndBoostType(reply.getPostId(), reply.getCommentId(), BoostType.unboosted));
    }

    static final void resetHolder(NotzzCommentViewHolder holder) {
        holder.collapseLayouts();
    }



    //For SuperStar Boost
    public int superStarPosition = -1;

    /**
     * Passes the boost user and a fixed 1 to the boost API; SuperStarOptionListener keeps the
     * views and position so that a success can reopen this row's option menu.
     */
    final void showBoostDialog(View optionView, View commentView, final SuperStarBean boostUser, final int position) {
        BoostManager.getInstance().callBoostApi(boostUser, 1,
                new SuperStarOptionListener(this, boostUser, position, optionView, commentView));
    }

    /**
     * The old position is read before superStarPosition is reset to -1, meaning no row, so the
     * rebind of that row sees no match and hides its option menu.
     */
    public final void clearPendingPosition() {
        int pendingPosition = this.superStarPosition;
        this.superStarPosition = -1;
        notifyItemChanged(pendingPosition);
    }

    /**
     * The parameter shadows the superStarPosition field, which is why the field is reached through
     * this; an invalid user (null, or non-positive id or star count) clears the pending position
     * and closes any open menu instead.
     */
    final void showSuperStarOption(View optionView, View commentView, SuperStarBean superStarUser, int superStarPosition) {
        boolean error = superStarUser == null || superStarUser.userId <= 0 || superStarUser.starCount <= 0;
        if (error) {
            this.superStarPosition = -1;
            clearSelection(null, null);
        }
        if (!error) {
            clearSelection(optionView, commentView);

            long postId = superStarUser.postId;
            final int position = superStarPosition;
            // A boost user already known for the post is applied at once; otherwise loading is
            // shown and BoostUserLoadCallback finishes the work once fetchSuperstars reports back.
            SuperStarBean boostUser = FanFeedUtils.findSuperStarBean(false, postId);
            if (boostUser != null) {
                applySuperStarBoost(optionView, commentView, superStarUser, boostUser, position);
            }
            else {
                activity.showLoading(true);
                BoostUserLoadCallback callback = new BoostUserLoadCallback(this,
                        postId, optionView, commentView, superStarUser, position);
                EscapexApi.fetchSuperstars(postId, callback);
            }
        }
    }

    /**
     * A boost cost of zero or less leaves the boost button without a listener, and a boost limit
     * of zero or less does the same for the fallback button; the menu listener is always bound,
     * and the list then scrolls to the row.
     */
    void applySuperStarBoost(View optionView, View commentView, SuperStarBean requestUser, SuperStarBean boostUser, int position) {
        // bind buttons
        int boostCost = FanFeedUtils.calculateBoostCost(boostUser, requestUser.userId, requestUser.starCount);
        boolean disableBoost = boostCost <= 0;
        ReplyBoostListener boostListener = disableBoost ? null : new ReplyBoostListener(this);
        int boostLimit = FanFeedUtils.getBoostLimit();
        boolean disableFallback = boostLimit <= 0;
        ReplyBoostFallbackListener fallbackListener = disableFallback ? null : new ReplyBoostFallbackListener(this);
        ReplyBoostMenuListener menuListener = new ReplyBoostMenuListener(this);
        BoostManager.getInstance().bindButtons(activity, requestUser, optionView, commentView, boostCost, boostListener,
                boostLimit, fallbackListener, menuListener);
        activity.scrollToItem(position);
    }

    /**
     * Requests with a non-positive post, comment or reply id return without marking isReplyChanged
     * or starting a task.
     */
    final void deleteReply(long postId, long commentId, long replyId, boolean isReply, String reason) {
        if (postId <= 0 || commentId <= 0 || replyId <= 0) {
            return;
        }
        activity.isReplyChanged = true;
        // The task gets all arguments as strings, in the order post id, comment id, reply id,
        // reply flag, reason.
        new DeleteCommentTask(this, new ReplyRequestCallback(this))
                .execute(String.valueOf(postId), String.valueOf(commentId), String.valueOf(replyId), String.valueOf(isReply), reason);
    }

}
