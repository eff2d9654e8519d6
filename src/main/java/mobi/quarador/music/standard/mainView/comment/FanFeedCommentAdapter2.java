/*
 * Feeds a RecyclerView that shows one fan-feed comment as a header row followed by its replies,
 * and manages the boost menu that opens under a reply writer's portrait. Position 0 binds the
 * comment through bindPost. Every later position binds replies.get(position - 1) through
 * bindComment, which wires the portrait, delete, block and row click listeners. expandedPosition
 * records which row's menu is open: bindComment reopens that menu on rebind, and showBoostMenu
 * hides the previous pair of layouts so only one menu is open. The listener classes in this
 * package read and change the adapter's fields and the activity directly.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedCommentMeta;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedReply;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.util.List;

import mobi.quarador.music.standard.FanFeedReplyActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.viewHolder.CommentViewHolder2;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;
import mobi.quarador.music.standard.util.ActivityUtils;
import mobi.quarador.music.standard.util.FanFeedBoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

public final class FanFeedCommentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The parent comment shown in the header. The delete and block listeners also lower its meta
     * reply count.
     */
    public FanFeedComment comment;
    /**
     * A shared list of replies that the listeners remove items from. Its indexes are always
     * adapter positions minus one.
     */
    public List<FanFeedReply> replies;

    /**
     * View type 0 is the header and 1 is a reply. getItemViewType returns these same literals, so
     * the two must stay in step.
     */
    private final int headerViewType = 0;
    private final int commentViewType = 1;
    FanFeedReplyActivity activity;
    /**
     * The option and comment layouts of the row whose boost menu was last shown, kept so that menu
     * can be hidden when another row's menu opens.
     */
    private View optionLayout;
    private View commentLayout;

    private DisplayImageOptions imageOptions;

    public FanFeedCommentAdapter2(FanFeedReplyActivity context,
                                  FanFeedComment comment, List<FanFeedReply> replies) {
        activity = context;
        // These are the options for the header's sticker image. They cache to disk but not memory,
        // subsample by an integer factor, clear the view before loading, honor EXIF orientation
        // and decode as RGB_565 to use two bytes per pixel.
        if (imageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.resetViewBeforeLoading(true);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            builder.considerExifParams(true);
            imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        this.comment = comment;
        this.replies = replies;
    }

    @Override
    public int getItemCount() {
        // one extra row for the comment header
        if (replies != null) {
            // A null list still yields one row, the header.
            return replies.size() + 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0) return 0;
        else return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FanFeedCommentHolder) {
            FanFeedCommentHolder viewHolder = (FanFeedCommentHolder) holder;
            // Reply rows start at position 1, so position 3 reads replies.get(2).
            FanFeedReply data = this.replies.get(position - 1);
            this.bindComment(viewHolder, position, data, activity);
        } else if(holder instanceof CommentViewHolder2){
            CommentViewHolder2 viewHolder = (CommentViewHolder2) holder;
            this.bindPost(viewHolder,activity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == commentViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notzz_comment_item, parent, false);
            viewHolder = new FanFeedCommentHolder(this, v);
        } else if(viewType == headerViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_header_layout, parent, false);

            viewHolder = new CommentViewHolder2(v);
        }else{
            // Only types 0 and 1 are produced, so any other value fails here at once.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Returns the cached SuperStarBean for this writer on this post, or creates one from the
     * user's data and caches it when none exists. A null user gives null.
     */
    final SuperStarBean findOrCreateRank(FanFeedUser user) {
        if (user == null) {
            return null;
        }

        long userId = user.getMemberAppProfileId();
        // The same leading 1 is used for both the get and the put, so a bean created here is found
        // again on later binds.
        SuperStarBean bean = SysApplication.getInstance().getSuperStarBean(1, comment.getPostId(), userId);
        if (bean == null) {
            bean = new SuperStarBean();
            bean.postId = comment.getPostId();
            bean.userId = userId;
            bean.userName = user.getDisplayName();
            bean.starCount = user.getSuperstarCount();

            SysApplication.getInstance().putSuperStarBean(1, comment.getPostId(), userId, bean);
        }

        // Star counts only rise here. A server count of 7 replaces a cached 5, while a server
        // count of 3 leaves the cached 5.
        if (user.getSuperstarCount() > bean.starCount) {
            bean.starCount = user.getSuperstarCount().intValue();
        }
        return bean;
    }

    private void bindComment(final FanFeedCommentHolder viewHolder,
                             final int position, FanFeedReply replyComment, FanFeedReplyActivity activity) {
        // Reply rows never show the rank, superstar, reply or reply-more views, so these are
        // hidden on every bind.
        viewHolder.rankTextView.setVisibility(View.GONE);
        viewHolder.superstarLayout.setVisibility(View.GONE);
        viewHolder.replyButton.setVisibility(View.GONE);
        viewHolder.replyMoreTextView.setVisibility(View.GONE);

        FanFeedUser writer = replyComment.getUser();
        long writerId = writer.getMemberAppProfileId();
        ImageLoader.getInstance().displayImage(FanFeedUtils.getIconUrl(writer.getIsArtist(), writerId, writer.getUserIcon()),
                viewHolder.iconImageView, viewHolder.avatarOptions);
        viewHolder.setSubIconVisible(FanFeedUtils.isSubIconShown(writer.getIsSuperfan(), writerId));
        viewHolder.bindComment(writerId,
                FanFeedUtils.formatDisplayName(writer.getIsArtist(), writerId, writer.getDisplayName()),
                replyComment.getContent(), replyComment.getCreateTime().longValue(), null, activity.editText, null);

        View.OnClickListener listener = null;
        View optionLayout = viewHolder.superStarOptionLayout;
        View commentLayout = viewHolder.commentLayout;
        ImageView iconView = viewHolder.iconImageView;

        final FanFeedUser user = replyComment.getUser();
        if (user != null) {
            SuperStarBean rankInfo = findOrCreateRank(user);
            // Rebinding the expanded row reopens its menu, and every other row has its buttons
            // hidden, so a recycled holder never keeps a stale open menu.
            if (position == expandedPosition) {
                showBoostMenu(optionLayout, commentLayout, rankInfo);
            } else {
                FanFeedBoostManager.getInstance().hideButtons(optionLayout, commentLayout);
            }

            // The listener captures the bind-time position. After a removal,
            // notifyItemRangeChanged rebinds the following rows, so they get listeners with their
            // new positions.
            listener = new SuperStarClickListener(this, optionLayout, commentLayout, user, position,
                    rankInfo);
            iconView.setOnClickListener(listener);

            // delete and block: only the comment writer or an admin, and only for a saved reply
            boolean isAdmin = SysApplication.getInstance().isAdmin();
            boolean isWriter = SysApplication.currentUserId == user.getMemberAppProfileId();

            // For example, the writer looking at their own reply with id 0 gets neither a delete
            // listener nor a block listener.
            boolean deleteable = (isWriter || isAdmin) && replyComment.getReplyId() > 0;

            View deleteButton = viewHolder.deleteLayout;
            View blockButton = viewHolder.blockLayout;

            if (deleteable) {
                deleteButton.setOnClickListener(new DeleteReplyClickListener(this, viewHolder, replyComment));
                blockButton.setOnClickListener(new BlockReplyListener(this, replyComment, viewHolder));
            } else {
                // The listeners are cleared because holders are recycled and may still carry
                // handlers from an earlier deletable reply.
                deleteButton.setOnClickListener(null);
                blockButton.setOnClickListener(null);
            }
            commentLayout.setOnClickListener(new CommentLayoutClickListener(viewHolder));
        }
    }

    private void bindPost(final CommentViewHolder2 v, Context mContext){
        FanFeedComment  mFanFeedComment = comment;
        final FanFeedCommentMeta meta = mFanFeedComment.getMeta();
        // See more appears only when the reply count exceeds the number of top replies already
        // listed and the activity reports more data. For example, 5 replies with 3 top replies and
        // more data shows it, while 3 with 3 does not.
        boolean gotoExpand = meta.getReplyCount() > (meta.getTopReplies() == null ? 0 : meta.getTopReplies().size())
                && FanFeedReplyActivity.hasMoreData;
        v.setSeeMoreVisible(gotoExpand);
        v.setTime(mFanFeedComment.getCreateTime().longValue());

        long ownerId = mFanFeedComment.getUser().getMemberAppProfileId();
        FanFeedUser user = mFanFeedComment.getUser();
        String name = FanFeedUtils.formatDisplayName(user.getIsArtist(), ownerId, user.getDisplayName());
        String iconUrl = FanFeedUtils.getIconUrl(user.getIsArtist(), ownerId, user.getUserIcon());
        v.loadIcon(iconUrl);
        v.setSubIconVisible(FanFeedUtils.isSubIconShown(user.getIsSuperfan(), ownerId));



        FanFeedContent content = mFanFeedComment.getContent();
        TextView messageView = v.messageView;
        ImageView articonView = v.articonView;
        // Content of type 4 shows its metadata sticker and only the writer's name. Every other type
        // hides the image and shows the formatted article.
        if (content.getType() == 4) {
            // use artwork instead
            articonView.setVisibility(View.VISIBLE);

            // The articon name read from the content's metadata is expanded by toFullUrl before it
            // is loaded.
            String productUrl = FanFeedUtils.getArticonName(content.getMetadata());
            String artworkUrl = ActivityUtils.toFullUrl(productUrl);
            ImageLoader.getInstance().displayImage(artworkUrl, articonView, imageOptions);

            // An empty suffix leaves only the formatted writer name as the message.
            CharSequence message = FanFeedUtils.formatNameWithSuffix(name, "");
            messageView.setText(message);
        }
        else {
            articonView.setVisibility(View.GONE);

            CharSequence formattedContent = Fan2FanManager.getInstance().formatArticle(name, content.getArticle(), activity.editText);
            messageView.setText(formattedContent);
            // LinkMovementMethod lets clickable spans in the formatted article respond to taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    /**
     * Closes the open boost menu by resetting expandedPosition and rebinding the old row. Because
     * that row's position no longer matches, bindComment hides its buttons.
     */
    public void clearExpandedPosition() {
        int pos = expandedPosition;
        expandedPosition = -1;
        notifyItemChanged(pos);
    }
    /**
     * -1 means no row's boost menu is open.
     */
    public int expandedPosition = -1;
    public RecyclerView recyclerView;
    public FanFeedCommentHolder commentHolder;

    @Override public void onAttachedToRecyclerView(RecyclerView r) {
        super.onAttachedToRecyclerView(r);
        // The view is kept so that SuperStarOptionRunnable can find the holder at a given
        // position.
        recyclerView = r;
    }

    /**
     * Starts a boost API call for the writer's bean. On success, ReplyBoostCallListener opens this
     * row's menu and scrolls to it.
     */
    final void boostReply(View optionButton, View commentLayout, SuperStarBean bean, int position) {
        FanFeedBoostManager boost = FanFeedBoostManager.getInstance();
        ReplyBoostCallListener listener = new ReplyBoostCallListener(this, bean, position, optionButton, commentLayout);
        boost.callBoostApi(bean, 1, listener);
    }

    void showBoostMenu(View optionLayout, View commentLayout, SuperStarBean rankInfo) {
        // When a different row's layouts arrive, the old pair is hidden first, so only one menu
        // stays open.
        if (this.optionLayout != optionLayout || this.commentLayout != commentLayout) {
            FanFeedBoostManager.getInstance().hideButtons(this.optionLayout, this.commentLayout);
            this.optionLayout = optionLayout;
            this.commentLayout = commentLayout;
        }

        // The confirm button gets a listener only when calcBoostCount returns more than zero, and
        // the purchase button only when getMaxBoostCount does. Otherwise null is passed along with
        // the count.
        long limit = FanFeedUtils.getBoostLimit(this.activity.post);
        int imCount = FanFeedUtils.calcBoostCount(limit, rankInfo.userId, rankInfo.starCount);
        int iapCount = FanFeedUtils.getMaxBoostCount();
        FanFeedBoostManager.getInstance()
                .bindBoostButtons(
                        activity,
                        rankInfo,
                        optionLayout, commentLayout,
                        imCount, imCount > 0 ? new ConfirmBoostListener(this, rankInfo, optionLayout, commentLayout) : null,
                        iapCount, iapCount > 0 ? new IapBoostListener(this, rankInfo, optionLayout, commentLayout) : null,
                        new BoostOptionListener(this, rankInfo, optionLayout, commentLayout));
    }
}
