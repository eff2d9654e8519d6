/*
 * RecyclerView holder for one fan feed card, tied to a FanFeedAdapter. The constructor binds views
 * with ButterKnife, builds the avatar and photo display options, loads the user's own avatar and
 * applies the hide-star-count setting. Public bind methods refresh separate parts of the card: own
 * star count, the top three fans, comment lines and the share buttons. onClick finds the post at
 * the holder's current adapter position and dispatches on the view id. Actions that need login are
 * stored on adapter.fragment.pendingLogin before login is launched. Boost-window requests go out
 * over EventBus as popupBoostWindow PostEvents carrying this holder.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talmetec.EventParams;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.wang.avi.AVLoadingIndicatorView;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.mainView.comment.FanFeedAdapter;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.StringFormatter;
import mobi.quarador.music.standard.util.ActivityUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;
import mobi.quarador.music.standard.util.extendobject.VideoRecyclerView;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.task.DelayedTask;
import mobi.quarador.music.standard.util.task.ExecuteTask;
import mobi.quarador.music.standard.video.VideoHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * As a VideoHolder it exposes the video layout, thumbnail and progress bar through the three
 * getters below.
 */
public class FanFeedHolder extends RecyclerView.ViewHolder implements VideoHolder {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * This is read once per holder, when the holder is created, and bindFanComment checks it to
     * mask comments from these profile ids.
     */
    private Set<Long> blockedUserIds = SysApplication.getInstance().getBlockedUserIds();
    @BindView(R.id.image_lock)
    View vImageLock;
    @BindView(R.id.image_shining_star)
    ImageView ivImageShiningStar;
    /**
     * Avatar and photo options are per-instance fields that start null, so both null checks in the
     * constructor pass every time a holder is built.
     */
    public DisplayImageOptions avatarOptions;
    @BindView(R.id.debug_id)
    public TextView idView;
    @BindView(R.id.star_count)
    public TextView tvStarCount;
    @BindView(R.id.video_thumbnail)
    public EscapeImageView ivVideoThumbnail;
    @BindView(R.id.main_image)
    public EscapeImageView ivMainImage;
    @BindView(R.id.image_group_view)
    public RelativeLayout vImageGroup;
    @BindView(R.id.video_group)
    public RelativeLayout vVideoGroup;
    @BindView(R.id.sticker_1)
    public ImageView ivSticker1;
    @BindView(R.id.sticker_2)
    public ImageView ivSticker2;
    @BindView(R.id.sticker_3)
    public ImageView ivSticker3;
    @BindView(R.id.video_progress)
    public ProgressBar pbVideo;
    @BindView(R.id.image_progress)
    public ProgressBar pbImage;
    @BindView(R.id.comment_count)
    public TextView tvCommentCount;
    @BindView(R.id.article_text)
    public TextView tvArticle;
    @BindView(R.id.post_time)
    public TextView tvPostTime;
    @BindView(R.id.comment_1)
    public TextView tvComment1;
    @BindView(R.id.comment_2)
    public TextView tvComment2;
    @BindView(R.id.comment_3)
    public TextView tvComment3;
    @BindView(R.id.video_shining_star)
    ImageView ivVideoShiningStar;
    @BindView(R.id.notzz_artist_icon)
    public ImageView ivAuthorAvatar;
    @BindView(R.id.deep_link)
    public Button btDeepLink;
    //  FanFeed cards
    @BindView(R.id.my_star_count)
    TextView tvMyStar;
    @BindView(R.id.star_icon)
    ImageView ivStar;
    @BindView(R.id.my_star_layout)
    View vMyLayout;
    @BindView(R.id.my_avatar)
    ImageView ivMyAvatar;
    @BindView(R.id.my_badge)
    ImageView ivMyBadge;
    @BindView(R.id.load_star_board)
    AVLoadingIndicatorView pbLoadStarBoard;
    @BindView(R.id.fan_layout_1)
    View vFan1;
    @BindView(R.id.fan_layout_2)
    View vFan2;
    @BindView(R.id.fan_layout_3)
    View vFan3;
    @BindView(R.id.see_more_fans_button)
    ImageView ivSeeStarBoard;
    @BindView(R.id.fan_avatar_1)
    ImageView ivFanAvatar1;
    @BindView(R.id.fan_badge_1)
    ImageView ivFanBadge1;
    @BindView(R.id.fan_star_1)
    TextView tvFanStar1;
    @BindView(R.id.fan_avatar_2)
    ImageView ivFanAvatar2;
    @BindView(R.id.fan_badge_2)
    ImageView ivFanBadge2;
    @BindView(R.id.fan_star_2)
    TextView tvFanStar2;
    @BindView(R.id.fan_avatar_3)
    ImageView ivFanAvatar3;
    @BindView(R.id.fan_badge_3)
    ImageView ivFanBadge3;
    @BindView(R.id.fan_star_3)
    TextView tvFanStar3;
    @BindView(R.id.notzz_like_layout)
    View vLikeLayout;

    @BindView(R.id.more_image)
    ImageView ivMoreButton;

    @BindView(R.id.feed_share_social_image)
    ImageView ivShare;
    @BindView(R.id.artist_repost_image)
    ImageView ivRepostButton;

    @BindView(R.id.video_layout)
    public AspectRatioFrameLayout videoLayout;
    public FanFeedAdapter adapter;
    public View rootView;
    Context context;
    /**
     * Post id of the previous tap on the image or video area, reset to 0 once a double tap fires;
     * a tap that finds the same id here counts as the second tap.
     */
    long lastTappedPostId;
    private DisplayImageOptions photoOptions;

    public FanFeedHolder(final FanFeedAdapter adapter, final View rootView) {
        super(rootView);
        ButterKnife.bind(this, rootView);
        // Avatar images are drawn as circles, use default_avatar for an empty URI or a failed
        // load, skip the memory cache, cache on disk and decode as RGB_565, which takes 2 bytes
        // per pixel instead of 4 for ARGB_8888.
        if (avatarOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageForEmptyUri(R.drawable.default_avatar);
            builder.showImageOnFail(R.drawable.default_avatar);
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            avatarOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        // Photo options reset the view before loading, so a recycled ImageView does not briefly
        // show the previous sticker, and they honour EXIF orientation.
        if (photoOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.resetViewBeforeLoading(true);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            builder.considerExifParams(true);
            photoOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        this.adapter = adapter;
        this.rootView = rootView;
        context = rootView.getContext();
        // The own avatar is loaded once here; refreshMyProfile loads it again with the current
        // icon.
        imageLoader.displayImage(SysApplication.getInstance().getMyIcon(), ivMyAvatar, avatarOptions);
        // With hideStarCount set, the star icons and the star counts for all three fan slots are
        // hidden once, for the life of the holder.
        if (AppConfig.instance.fanFeed.hideStarCount) {
            rootView.findViewById(R.id.star_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.star_2).setVisibility(View.GONE);
            rootView.findViewById(R.id.star_3).setVisibility(View.GONE);
            tvFanStar1.setVisibility(View.GONE);
            tvFanStar2.setVisibility(View.GONE);
            tvFanStar3.setVisibility(View.GONE);
        }
    }

    public static final void setAutoPlay(final VideoRecyclerView recyclerView) {
        recyclerView.setAutoPlay(true);
    }

    @Override
    public final AspectRatioFrameLayout getVideoLayout() {
        return videoLayout;
    }

    @Override
    public final EscapeImageView getVideoThumbnail() {
        return ivVideoThumbnail;
    }

    @Override
    public final ProgressBar getVideoProgressBar() {
        return pbVideo;
    }

    public final void setStarCount(int starCount) {
        if (starCount < 0) {
            starCount = 0;
        }
        tvMyStar.setText(StringFormatter.formatCount(starCount));
        imageLoader.displayImage("drawable://" + (starCount > 0 ? R.drawable.superstar : R.drawable.notzz_unlike), ivStar);
    }

    /**
     * Reloads the own avatar, shows the badge only when hasBadge is true, and then applies the
     * star count through setStarCount, including its clamping.
     */
    public final void refreshMyProfile(final int star) {
        String iconUrl = SysApplication.getInstance().getMyIcon();
        imageLoader.displayImage(iconUrl, ivMyAvatar, avatarOptions);
        ivMyBadge.setVisibility(SysApplication.getInstance().hasBadge() ? View.VISIBLE : View.GONE);
        setStarCount(star);
    }

    /**
     * A null list means the fans are still loading: the spinner shows and all three slots are
     * hidden. An empty list hides both the spinner and the see-more button. With two users, slots
     * 1 and 2 are bound and slot 3 is hidden.
     */
    public final void bindFanStars(final List<SuperStarBean> users) {
        final int count = users == null ? 0 : users.size();

        pbLoadStarBoard.setVisibility(users == null ? View.VISIBLE : View.GONE);
        ivSeeStarBoard.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        bindFan(vFan1, ivFanAvatar1, ivFanBadge1, tvFanStar1, count > 0 ? users.get(0) : null);
        bindFan(vFan2, ivFanAvatar2, ivFanBadge2, tvFanStar2, count > 1 ? users.get(1) : null);
        bindFan(vFan3, ivFanAvatar3, ivFanBadge3, tvFanStar3, count > 2 ? users.get(2) : null);
    }

    /**
     * Fills one comment line and its sticker view. A null comment or a comment without a user
     * hides both views. A blocked author shows only the name with a fixed marker in place of the
     * text.
     */
    public final void bindFanComment(TextView commnetView, ImageView ivMentionPhoto, final FanFeedComment comment) {
        final FanFeedUser user = comment == null ? null : comment.getUser();
        if (user != null) {
            if (blockedUserIds.contains(user.getMemberAppProfileId())) {
                ivMentionPhoto.setVisibility(View.GONE);
                commnetView.setText(FanFeedUtils.formatCommentText(user.getDisplayName(), "\uD83D\uDEAB"));
                commnetView.setVisibility(View.VISIBLE);
                return;
            }
            // The name is formatted from the artist flag, profile id and display name, and is used
            // by both the type 0 branch and the type 4 branch.
            final String userName = FanFeedUtils.formatFanName(user.getIsArtist(), user.getMemberAppProfileId(), user.getDisplayName());
            final FanFeedContent content = comment.getContent();
            // Type 0 shows text with no sticker, and type 4 shows the name and a sticker. Any other
            // type hides both views.
            switch (content.getType()) {
                default:
                    commnetView.setVisibility(View.GONE);
                    ivMentionPhoto.setVisibility(View.GONE);
                    return;
                case 0:
                    ivMentionPhoto.setVisibility(View.GONE);
                    // Type 0 builds the whole line from the formatted name and the article text,
                    // with no extra third argument.
                    commnetView.setText(Fan2FanManager.getInstance().buildFanText(userName, content.getArticle(), null));
                    break;

                case 4:
                    commnetView.setText(FanFeedUtils.formatCommentText(userName, null));
                    // The sticker name is the "articon" key of the metadata JSON. If parsing fails,
                    // the name line stays set and the sticker view is hidden.
                    try {
                        JSONObject metaData = new JSONObject(content.getMetadata());
                        imageLoader.displayImage(ActivityUtils.getArticonUrl(metaData.optString("articon")), ivMentionPhoto, photoOptions);
                        ivMentionPhoto.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        ivMentionPhoto.setVisibility(View.GONE);
                        new StringBuilder("setComment - JSONException: ").append(e);
                    }
                    break;
            }
            // Only types 0 and 4 reach this line, so the comment view is made visible only for
            // them.
            commnetView.setVisibility(View.VISIBLE);
            return;
        }
        commnetView.setVisibility(View.GONE);
        ivMentionPhoto.setVisibility(View.GONE);
    }

    /**
     * Binds one top-fan slot. A null user hides the slot's container so the remaining slots keep
     * their own data.
     */
    private void bindFan(final View container, final ImageView ivFanAvatar, final ImageView ivFanBadge, final TextView tvNum, final SuperStarBean user) {
        if (user == null) {
            container.setVisibility(View.GONE);
            return;
        }
        final long userId = user.userId;
        final String userIcon;
        // For the signed-in user's own entry, the current icon from SysApplication is used instead
        // of the icon stored in the bean. Requiring an id above 0 stops unset ids from matching.
        if (userId > 0 && userId == SysApplication.currentUserId) {
            userIcon = SysApplication.getInstance().getMyIcon();
        } else {
            userIcon = user.getUserIcon();
        }
        imageLoader.displayImage(userIcon, ivFanAvatar, avatarOptions);
        tvNum.setText(StringFormatter.formatCount(user.starCount));

        // Whether the badge shows is decided by FanFeedUtils from the super-fan flag and the user
        // id.
        ivFanBadge.setVisibility(FanFeedUtils.isFanBadgeVisible(user.isSuperFan, user.userId) ? View.VISIBLE : View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * For a repost, only the repost button shows. Otherwise the repost button is hidden, and the
     * share button shows only when sharingLink is non-empty, so a null or empty link shows neither
     * button.
     */
    public final void updateShareButtons(final boolean isRepost, final String sharingLink) {
        if (isRepost) {
            ivRepostButton.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.GONE);
        } else {
            ivRepostButton.setVisibility(View.GONE);
            ivShare.setVisibility(TextUtils.isEmpty(sharingLink) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Adds the label and its string id at the same index, so the two lists stay parallel;
     * PostOptionsDialogListener can then map a chosen dialog row back to its action.
     */
    private void addMenuItem(List<Integer> actions, List<String> menuItems, final int strId) {
        menuItems.add(context.getString(strId));
        actions.add(strId);
    }

    /**
     * Builds the options from the viewer's role. Admins get share (only with a sharing link),
     * delete and block. The post's author gets delete only. Everyone else gets hide and report.
     * For example, an admin viewing a post with an empty link sees two rows.
     */
    final void showMoreMenu(final FanFeedBean post) {
        List<Integer> actions = new ArrayList<>();
        List<String> menuItems = new ArrayList<>();

        if (SysApplication.getInstance().isAdmin()) {
            if (!TextUtils.isEmpty(post.sharingLink)) {
                addMenuItem(actions, menuItems, R.string.PostActionMoreSharePost);
            }
            addMenuItem(actions, menuItems, R.string.PostActionMoreDeletePost);
            addMenuItem(actions, menuItems, R.string.PostActionMoreBlockThisUser);
        } else if (post.userId == SysApplication.currentUserId) {
            addMenuItem(actions, menuItems, R.string.PostActionMoreDeletePost);
        } else {
            addMenuItem(actions, menuItems, R.string.PostActionMoreHidePost);
            addMenuItem(actions, menuItems, R.string.PostActionMoreReportPost);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.MoreOption)
                .setItems(menuItems.toArray(new CharSequence[menuItems.size()]), new PostOptionsDialogListener(FanFeedHolder.this, menuItems, post, actions));
        AlertDialog dialog = builder.create();
        // Tapping outside the dialog dismisses it without choosing any option.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens the delete confirmation only for admins or the post's author; for anyone else the call
     * does nothing. The cancel and delete labels are passed in that order, with FanFeedHolder$3 as
     * the callback.
     */
    final void confirmDelete(final FanFeedBean post) {
        if (SysApplication.getInstance().isAdmin() || post.userId == SysApplication.currentUserId) {
            DialogUtil.showTwoButtonDialogWithTitle(context, context.getString(R.string.DeletePostDBTitle),
                    context.getString(R.string.DeletePostDBBody), context.getString(R.string.cancel), context.getString(R.string.DeletePostDBDelete),
                    new FanFeedHolder$3(FanFeedHolder.this, post));
        }
    }

    public final void attachLongClick(View view, FanFeedBean post) {
        view.setOnLongClickListener(new PostLongClickListener(FanFeedHolder.this, post));
    }

    /**
     * Shared click handler for all listed views. The post is looked up from the holder's current
     * adapter position, so a holder with no item there returns before any action, and
     * recordPostView runs for every click that passes that check.
     */
    @OnClick({R.id.see_more_fans_button, R.id.artist_layout, R.id.clPostMessageArea, R.id.notzz_comment_layout, R.id.notzz_edit_comment_layout, R.id.feed_share_social_image, R.id.artist_repost_image, R.id.more_image, R.id.video_layout, R.id.image_group_view, R.id.deep_link, R.id.my_star_layout, R.id.notzz_artist_icon, R.id.notzz_like_layout, R.id.fan_layout_1, R.id.fan_layout_2, R.id.fan_layout_3})
    public void onClick(final View v) {
        FanFeedBean post = adapter.getItem(getAdapterPosition());
        if (post == null) {
            return;
        }
        SysApplication.getInstance().recordPostView(post);
        final long postId = post.postId;
        switch (v.getId()) {
            case R.id.see_more_fans_button:
                ActivityLauncher.openFanFeedFans(context, post);
                break;
            case R.id.artist_layout:
            case R.id.clPostMessageArea:
            case R.id.notzz_comment_layout:
            case R.id.notzz_edit_comment_layout:
                // These four areas all open the post screen with the zoomVideoToSmall extra set.
                ActivityLauncher.openFanFeedPost(context, post, new ExtraBundle().put("zoomVideoToSmall", true));
                break;
            case R.id.feed_share_social_image:
                final String sharingLink = post.sharingLink;
                if (!TextUtils.isEmpty(sharingLink)) {
                    FanFeedUtils.shareToSocial(context, sharingLink);
                }
                break;
            case R.id.artist_repost_image:
                // The repost tap is tracked with the post id and media type before login is
                // requested; PostShareAction then receives the post and its id.
                SysApplication.getInstance().analytics.trackEvent("FanPostRepostTap", new EventParams().withPostId(postId).withParam("type", post.getMediaType()));

                ActivityLauncher.launchWithLogin(context, EntryType.TYPE_FANFEED, new PostShareAction(FanFeedHolder.this, postId, post));
                break;
            case R.id.more_image:
                if (SysApplication.isLoggedIn) {
                    showMoreMenu(post);
                } else {
                    // The menu is deferred as pendingLogin on the adapter's fragment, and login is
                    // launched with a null action of its own.
                    adapter.fragment.pendingLogin = () -> showMoreMenu(post);
                    ActivityLauncher.launchWithLogin(context, EntryType.TYPE_FANFEED, null);
                }
                break;
            case R.id.video_layout:
            case R.id.image_group_view:
                final boolean onVideo = v.getId() == R.id.video_layout;
                // Double-tap detection. A first tap on post 42 stores 42 and schedules
                // PostRetryCallback after 250 ms. A second tap while 42 is still stored resets the
                // value to 0 and shows the shining star. A tap on another post just replaces the
                // stored id.
                if (lastTappedPostId == postId) {
                    lastTappedPostId = 0;
                    if (SysApplication.isLoggedIn) {
                        showShiningStar(postId, onVideo);
                    } else {
                        adapter.fragment.pendingLogin = () -> showShiningStar(postId, onVideo);
                        ActivityLauncher.launchWithLogin(context, EntryType.TYPE_FANFEED, null);
                    }
                } else {
                    lastTappedPostId = postId;
                    new DelayedTask(new PostRetryCallback(FanFeedHolder.this, postId, post)).execute(250);
                }
                break;

            case R.id.deep_link:
                // Only a deep link that FanFeedUtils accepts is run, and it goes to ExecuteTask in
                // its normalised form from getDeepLinkUrl.
                if (FanFeedUtils.isValidDeepLink(post.deepLink)) {
                    new ExecuteTask(adapter).execute(getDeepLinkUrl(post));
                }
                break;

            case R.id.my_star_layout:
            case R.id.notzz_artist_icon:
            case R.id.notzz_like_layout:
                // When logged in, the boost popup event is posted right away; otherwise
                // BoostPopupAction holds the holder and post id as the pending action until after
                // login.
                if (SysApplication.isLoggedIn) {
                    PostEvent event = new PostEvent(EventType.popupBoostWindow);
                    event.postId = postId;
                    event.holder = FanFeedHolder.this;
                    EventBus.getDefault().post(event);
                } else {
                    adapter.fragment.pendingLogin = new BoostPopupAction(FanFeedHolder.this, postId);
                    ActivityLauncher.launchWithLogin(context, EntryType.TYPE_FANFEED, null);
                }
                break;

            case R.id.fan_layout_1:
                // Each fan slot opens the post with that fan mentioned, reading the fan at the
                // slot's index in post.superStarList.
                final SuperStarBean fan1 = post.superStarList.get(0);
                ActivityLauncher.openFanFeedPost(context, post, new ExtraBundle().put("mentionUserId", fan1.userId).put("mentionName", fan1.getUserName()));
                break;
            case R.id.fan_layout_2:
                final SuperStarBean fan2 = post.superStarList.get(1);
                ActivityLauncher.openFanFeedPost(context, post, new ExtraBundle().put("mentionUserId", fan2.userId).put("mentionName", fan2.getUserName()));
                break;
            case R.id.fan_layout_3:
                final SuperStarBean fan3 = post.superStarList.get(2);
                ActivityLauncher.openFanFeedPost(context, post, new ExtraBundle().put("mentionUserId", fan3.userId).put("mentionName", fan3.getUserName()));
                break;
        }
    }

    /**
     * Shows the star overlay over the video or the image, hides it again after 1000 ms through
     * DelayedTask, and posts the same popupBoostWindow event that a logged-in tap on the like area
     * posts.
     */
    final void showShiningStar(final long postId, final boolean onVideo) {
        final View ivShiningStar = onVideo ? ivVideoShiningStar : ivImageShiningStar;
        ivShiningStar.setVisibility(View.VISIBLE);
        new DelayedTask(() -> ivShiningStar.setVisibility(View.GONE)).execute(1000);

        PostEvent event = new PostEvent(EventType.popupBoostWindow);
        event.postId = postId;
        event.holder = FanFeedHolder.this;
        EventBus.getDefault().post(event);
    }

    /**
     * Only a link that starts with the exact prefix "Http" has that first occurrence lowercased,
     * so a link beginning "Https:" comes back beginning "https:". Other casings such as "HTTP" are
     * returned unchanged, as are null and empty values.
     */
    public static String getDeepLinkUrl(final FanFeedBean post) {
        String deepLink = post.deepLink;
        return !TextUtils.isEmpty(deepLink) && deepLink.startsWith("Http") ? deepLink.replaceFirst("Http", "http") : deepLink;
    }
}
