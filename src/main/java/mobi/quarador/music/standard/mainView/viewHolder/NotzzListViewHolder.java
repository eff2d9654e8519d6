/*
 * Holds the views of one artist-post row and fills parts of it: the viewer's boost count, up to
 * three top fans, and comment slots holding text or a sticker. The constructor looks up every view
 * once and makes the holder the click listener for ten ids. onClick reads the row's current item
 * from FeedAdapter by adapter position, ignores anything that is not a FeedPostBean, and maps the
 * tapped id to an AppCallback action. runGated then runs that action. VideoHolder's accessors hand
 * the video container, thumbnail and spinner to the video-playing code.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedStarUser;

import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.comment.FeedAdapter;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.ActivityUtils;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.StringFormatter;
import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.video.VideoHolder;
import quarador.android.a601nikitamirzani.R;

/**
 * Row holder of an artist post in the home feed (layout notzz_list_item). FeedAdapter binds the
 * post and its star/boost taps; the holder itself handles the comment, fan, share and link taps,
 * each through the login and subscriber-only gates, like NotzzSinglePageActivity does.
 */
public class NotzzListViewHolder extends RecyclerView.ViewHolder implements VideoHolder, View.OnClickListener {
    /**
     * Shared Universal Image Loader instance; every image in the row, including drawable
     * resources, is shown through it.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Round avatar options, public so callers outside the holder can reuse them for the same look.
     */
    public DisplayImageOptions avatarOptions;
    /**
     * Sticker options reset the view before loading, so a recycled row does not show the previous
     * post's sticker while the new one loads.
     */
    private DisplayImageOptions stickerOptions;
    /**
     * Fetched once when the holder is built; bindComment checks author ids against it.
     */
    private Set<Long> blockedUserIds = SysApplication.getInstance().getBlockedUserIds();
    /** The adapter of the row; it opens the post's links (LinkClickListener). */
    public final FeedAdapter activity;
    /**
     * Context of the inflated row, used for login and subscribe-screen launches in runGated.
     */
    public final Context context;
    public View rootLayout;
    public RelativeLayout mainImageLayout;
    public EscapeImageView mainImage;
    public ProgressBar imageProgressBar;
    public View blurView;
    public View lockLayout;
    public AspectRatioFrameLayout videoLayout;
    public EscapeImageView videoThumbnail;
    public ProgressBar videoProgressBar;
    public View blurVideoView;
    public ImageView ivArtistAvatar;
    public ImageView ivArtistBadge;
    public ImageView ivFanFeedBadge;
    public TextView tvArticle;
    public TextView tvPostTime;
    public TextView tvId;
    public Button btDeepLink;
    public TextView tvCommentCount;
    public TextView tvComment1;
    public TextView tvComment2;
    public TextView tvComment3;
    public ImageView ivSticker1;
    public ImageView ivSticker2;
    public ImageView ivSticker3;
    public TextView tvStarCount;
    public View vLikeLayout;
    public View vMyLayout;
    public ImageView ivMyAvatar;
    public ImageView ivMyBadge;
    public ImageView ivShare;
    TextView tvMyStar;
    ImageView ivStar;
    View vFan1, vFan2, vFan3;
    ImageView ivFanAvatar1, ivFanAvatar2, ivFanAvatar3;
    ImageView ivFanBadge1, ivFanBadge2, ivFanBadge3;
    TextView tvFanStar1, tvFanStar2, tvFanStar3;
    ImageView ivSeeStarBoard;

    /**
     * Must be given the inflated notzz_list_item view; every id below is looked up here once, so
     * the layout must contain all of them.
     */
    public NotzzListViewHolder(FeedAdapter adapter, View view) {
        super(view);
        this.activity = adapter;
        this.context = view.getContext();
        // An empty URL or a failed load shows default_avatar. IN_SAMPLE_INT scales down by
        // whole-number factors, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4,
        // cutting avatar memory in half.
        avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
        stickerOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
        rootLayout = view.findViewById(R.id.root_layout);
        mainImageLayout = (RelativeLayout) view.findViewById(R.id.notzz_image_layout);
        mainImage = (EscapeImageView) view.findViewById(R.id.main_image);
        imageProgressBar = (ProgressBar) view.findViewById(R.id.image_progress);
        blurView = view.findViewById(R.id.blur_image);
        lockLayout = view.findViewById(R.id.lock_layout);
        videoLayout = (AspectRatioFrameLayout) view.findViewById(R.id.video_layout);
        videoThumbnail = (EscapeImageView) view.findViewById(R.id.video_thumbnail);
        videoProgressBar = (ProgressBar) view.findViewById(R.id.video_progress);
        blurVideoView = view.findViewById(R.id.blur_video);
        ivArtistAvatar = (ImageView) view.findViewById(R.id.notzz_artist_icon);
        ivArtistBadge = (ImageView) view.findViewById(R.id.artist_badge);
        ivFanFeedBadge = (ImageView) view.findViewById(R.id.fanfeed_badge);
        tvArticle = (TextView) view.findViewById(R.id.article_text);
        tvPostTime = (TextView) view.findViewById(R.id.post_time);
        tvId = (TextView) view.findViewById(R.id.debug_id);
        btDeepLink = (Button) view.findViewById(R.id.deep_link);
        tvCommentCount = (TextView) view.findViewById(R.id.comment_count);
        tvComment1 = (TextView) view.findViewById(R.id.comment_1);
        tvComment2 = (TextView) view.findViewById(R.id.comment_2);
        tvComment3 = (TextView) view.findViewById(R.id.comment_3);
        ivSticker1 = (ImageView) view.findViewById(R.id.sticker_1);
        ivSticker2 = (ImageView) view.findViewById(R.id.sticker_2);
        ivSticker3 = (ImageView) view.findViewById(R.id.sticker_3);
        tvStarCount = (TextView) view.findViewById(R.id.star_count);
        vLikeLayout = view.findViewById(R.id.notzz_like_layout);
        vMyLayout = view.findViewById(R.id.my_star_layout);
        ivMyAvatar = (ImageView) view.findViewById(R.id.my_avatar);
        ivMyBadge = (ImageView) view.findViewById(R.id.my_badge);
        ivShare = (ImageView) view.findViewById(R.id.feed_share_social_image);
        tvMyStar = (TextView) view.findViewById(R.id.my_star_count);
        ivStar = (ImageView) view.findViewById(R.id.star_icon);
        vFan1 = view.findViewById(R.id.fan_layout_1);
        vFan2 = view.findViewById(R.id.fan_layout_2);
        vFan3 = view.findViewById(R.id.fan_layout_3);
        ivFanAvatar1 = (ImageView) view.findViewById(R.id.fan_avatar_1);
        ivFanAvatar2 = (ImageView) view.findViewById(R.id.fan_avatar_2);
        ivFanAvatar3 = (ImageView) view.findViewById(R.id.fan_avatar_3);
        ivFanBadge1 = (ImageView) view.findViewById(R.id.fan_badge_1);
        ivFanBadge2 = (ImageView) view.findViewById(R.id.fan_badge_2);
        ivFanBadge3 = (ImageView) view.findViewById(R.id.fan_badge_3);
        tvFanStar1 = (TextView) view.findViewById(R.id.fan_star_1);
        tvFanStar2 = (TextView) view.findViewById(R.id.fan_star_2);
        tvFanStar3 = (TextView) view.findViewById(R.id.fan_star_3);
        ivSeeStarBoard = (ImageView) view.findViewById(R.id.see_more_fans_button);
        // Only these ten ids reach this holder's onClick; the like and my-star layouts are not
        // here, since FeedAdapter handles those taps.
        int[] clickIds = {R.id.fan_layout_1, R.id.fan_layout_2, R.id.fan_layout_3, R.id.see_more_fans_button,
                R.id.artist_layout, R.id.clPostMessageArea, R.id.notzz_comment_layout,
                R.id.notzz_edit_comment_layout, R.id.deep_link, R.id.feed_share_social_image};
        for (int id : clickIds) {
            // findViewById returns null for an id missing from the layout, so this call would then
            // throw a NullPointerException.
            view.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * getVideoLayout, getVideoThumbnail and getVideoProgressBar expose this row's video views
     * through the VideoHolder interface.
     */
    @Override
    public FrameLayout getVideoLayout() {
        return videoLayout;
    }

    @Override
    public ImageView getVideoThumbnail() {
        return videoThumbnail;
    }

    @Override
    public ProgressBar getVideoProgressBar() {
        return videoProgressBar;
    }

    /**
     * Hides the image container and its spinner together, so a post without an image shows no
     * stray loading indicator.
     */
    public final void hideMainImage() {
        mainImageLayout.setVisibility(View.GONE);
        imageProgressBar.setVisibility(View.GONE);
    }

    /**
     * The viewer's own boosts on the post; negative counts show as 0, and the star icon turns to
     * superstar above 0.
     */
    public final void setBoostedCount(int boosted) {
        // Clamps below zero, so for example -3 shows the same text as 0 and keeps the plain star
        // icon.
        if (boosted < 0) {
            boosted = 0;
        }
        tvMyStar.setText(StringFormatter.formatCount(boosted));
        imageLoader.displayImage("drawable://" + (boosted > 0 ? R.drawable.superstar : R.drawable.notzz_unlike), ivStar);
    }

    /**
     * The post's top fans: only the first three are shown; the see-more button shows once there
     * is at least one.
     */
    public final void setTopFan(List<SuperStarBean> stars) {
        // A null list counts as empty: the see-more button and all three fan slots are hidden.
        int count = stars == null ? 0 : stars.size();
        ivSeeStarBoard.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Each slot gets a fan only if the list is long enough. For example, with two stars fan
        // slots 1 and 2 are filled and slot 3 gets null, which hides it.
        bindFan(vFan1, ivFanAvatar1, ivFanBadge1, tvFanStar1, count > 0 ? stars.get(0) : null);
        bindFan(vFan2, ivFanAvatar2, ivFanBadge2, tvFanStar2, count > 1 ? stars.get(1) : null);
        bindFan(vFan3, ivFanAvatar3, ivFanBadge3, tvFanStar3, count > 2 ? stars.get(2) : null);
    }

    private void bindFan(View layout, ImageView avatar, ImageView badge, TextView starCount, SuperStarBean star) {
        if (star == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        // When the fan is the signed-in user, the app's own avatar URL is used instead of the one
        // in the star data. A userId of 0 or less never counts as the viewer.
        String avatarUrl = star.userId > 0 && star.userId == SysApplication.currentUserId
                ? SysApplication.getInstance().getMyAvatarUrl() : star.getUserIcon();
        imageLoader.displayImage(avatarUrl, avatar, avatarOptions);
        starCount.setText(StringFormatter.formatCount(star.starCount));
        // Whether the super-fan badge shows is left to FanFeedUtils, given the fan's super-fan
        // flag and user id.
        badge.setVisibility(FanFeedUtils.isFanBadgeVisible(star.isSuperFan, star.userId) ? View.VISIBLE : View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * One comment slot: a null comment or author hides the slot, a blocked author shows the name
     * with a marker, a sticker comment shows the sticker, any other the message.
     */
    public final void bindComment(TextView commentView, ImageView stickerView, FeedComment comment) {
        // A null comment or a comment without an author hides both the text and the sticker slot.
        FeedStarUser user = comment == null ? null : comment.getAuthor();
        if (user == null) {
            commentView.setVisibility(View.GONE);
            stickerView.setVisibility(View.GONE);
            return;
        }
        long userId = user.getUserId();
        // A blocked author's message and sticker are not shown; the slot keeps the author's name
        // followed by a marker symbol.
        if (blockedUserIds.contains(userId)) {
            stickerView.setVisibility(View.GONE);
            commentView.setText(FanFeedUtils.buildCommentText(user.getDisplayName(), "\ud83d\udeab"));
            commentView.setVisibility(View.VISIBLE);
            return;
        }
        // Stays empty unless a STICKER macro is found. Each macro value is cast to Map, and if
        // several entries are stickers, the last one iterated wins.
        String sticker = "";
        Map<String, Object> ctx = comment.getContext() != null ? comment.getContext().getMacroArguments() : null;
        if (ctx != null) {
            for (Map.Entry<String, Object> entry : ctx.entrySet()) {
                Map map = (Map) entry.getValue();
                // String.valueOf turns a missing "type" into "null", so such entries never match,
                // and a missing "value" becomes the text "null".
                if (map != null && "STICKER".equals(String.valueOf(map.get("type")))) {
                    sticker = String.valueOf(map.get("value"));
                }
            }
        }
        // The display name is built from the author's artist field, user id and display name; both
        // branches below use it.
        String displayName = FanFeedUtils.formatDisplayName(user.getArtist(), userId, user.getDisplayName());
        // ActivityUtils.isSticker decides whether the found value is a sticker; an empty string
        // from a comment without a sticker macro takes the text branch.
        if (ActivityUtils.isSticker(sticker)) {
            stickerView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(ActivityUtils.getStickerUrl(sticker), stickerView, stickerOptions);
            // The sticker branch passes null as the message, so the text slot holds just the
            // formatted author name next to the image.
            commentView.setText(FanFeedUtils.buildCommentText(displayName, null));
        } else {
            stickerView.setVisibility(View.GONE);
            // Without a context the message is empty, and ctx is then null too; both go to
            // Fan2FanManager to build the shown text.
            String msg = comment.getContext() != null ? comment.getContext().getMessage() : "";
            commentView.setText(Fan2FanManager.getInstance().formatMessage(displayName, msg, ctx, null));
        }
        commentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The item is looked up at tap time by current adapter position, so the action uses
        // whatever post the row shows now; items that are not posts, such as ads, end the tap
        // here.
        Object item = activity.getItem(getAdapterPosition());
        if (!(item instanceof FeedPostBean)) {
            return;
        }
        FeedPostBean post = (FeedPostBean) item;
        // The subscriber-only flag is read once here and passed to runGated for every action.
        boolean locked = post.getSubscriberOnly();
        switch (v.getId()) {
            case R.id.fan_layout_1:
                runGated(locked, new MentionFirstUserAction(this, post));
                break;
            case R.id.fan_layout_2:
                runGated(locked, new MentionSecondUserAction(this, post));
                break;
            case R.id.fan_layout_3:
                runGated(locked, new MentionThirdUserAction(this, post));
                break;
            case R.id.see_more_fans_button:
                runGated(locked, new FanboardAction(this, post));
                break;
            // Tapping the artist area, the message area or the comment area all open the same
            // all-comments action.
            case R.id.artist_layout:
            case R.id.clPostMessageArea:
            case R.id.notzz_comment_layout:
                runGated(locked, new ViewAllCommentsAction(this, post));
                break;
            case R.id.notzz_edit_comment_layout:
                runGated(locked, new CommentButtonAction(this, post));
                break;
            case R.id.deep_link:
                // The call-to-action also receives the post id and the locked flag directly.
                runGated(locked, new PostCtaAction(this, post, post.getPostId(), locked));
                break;
            case R.id.feed_share_social_image:
                runGated(locked, new SharePostAction(this, post));
                break;
        }
    }

    /**
     * Runs the action after login; a subscriber-only post sends a viewer who needs a subscription
     * to the subscribe screen instead.
     */
    private void runGated(final boolean locked, final AppCallback action) {
        // The check below runs inside the callback, so it sees the subscription state after any
        // login the launcher asked for, not the state at tap time.
        ActivityLauncher.runWithLogin(context, EntryType.TYPE_FEED_CONTENT, () -> {
            // Only a locked post combined with a viewer who needs a subscription opens
            // SubscribeActivity; all other cases run the action.
            if (locked && SysApplication.getInstance().needsSubscription()) {
                ActivityLauncher.launchActivity(context, SubscribeActivity.class, null);
            } else {
                action.execute();
            }
        });
    }
}
