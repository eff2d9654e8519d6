/*
 * Shows one feed post, either a square image or a video player, together with its article text,
 * the top three fans from its star board, the viewer's own star count and up to three recent
 * comments, and sends taps into login, subscription and boost flows. onCreate reads the post id
 * and any cached post, and onResume fetches the post when none is cached before initData2 fills
 * every view. Taps pass through runAfterSubscribeCheck, which stores a pendingAction while the
 * user is logged out. A FanFeedRefreshEvent on the EventBus reloads the viewer's boost count and
 * then runs that pendingAction. Boosting goes through BoostManager and the popup built by
 * showBoostDialog, whose success listeners redraw the star views and rebind the popup.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetec.Audience;
import com.talmetec.EventParams;
import com.talmetec.Source;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.wang.avi.AVLoadingIndicatorView;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.feed.model.FeedBoost;
import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedGetBoostsResponse;
import io.swagger.client.feed.model.FeedGetPostResponse;
import io.swagger.client.feed.model.FeedPost;
import io.swagger.client.feed.model.FeedPost.PostStatusEnum;
import io.swagger.client.feed.model.FeedPost.PostTypeEnum;
import io.swagger.client.feed.model.FeedStarUser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.quarador.music.aggregate.FeedPageType;
import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.FanFeedRefreshEvent;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.ActivityUtils;
import mobi.quarador.music.standard.util.AppDimensions;
import mobi.quarador.music.standard.util.BoostManager;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.StringFormatter;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;
import mobi.quarador.music.standard.util.deeplink.DeepLink;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.LinkClickListener;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.task.DelayedTask;
import mobi.quarador.music.standard.video.VideoManager;
import mobi.quarador.music.standard.video.VideoView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles every tap in onClick and implements LinkClickListener. The post, pendingAction,
 * videoToggled and boostPopup fields are shared between the tap handlers, the boost listeners and
 * the refresh event.
 */
public class NotzzSinglePageActivity extends BaseActivity
        implements View.OnClickListener, LinkClickListener {

    /**
     * Options for full-size images: disk cache only, EXIF orientation applied, decoded as RGB_565.
     * This stays null until onCreate builds it.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    /**
     * Same settings as imageOptions plus a circular displayer, used for every avatar on the page.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
    private AppDimensions sizeHelper = SysApplication.getInstance().dimensions;

    /**
     * Null until onCreate finds a cached copy or the fetch in onResume succeeds. onClick ignores
     * taps while it is null.
     */
    FeedPostBean feedPost;
    /**
     * Taken from the "postId" extra, or from "notzzId" when that is missing or below 1. A value
     * below 1 closes the activity.
     */
    private long postId;
    /**
     * Read from the intent and cleared the first time the window gains focus, so the intro shows
     * at most once per launch.
     */
    private boolean showSuperstarExplain;

    /**
     * Holds one action to replay after login, and a later assignment replaces an earlier one.
     * finishBoost runs and clears it after a refresh event, and a logged-out event drops it.
     */
    AppCallback pendingAction;

    /**
     * Tap state for the image and video areas. The first tap sets it and schedules a
     * DeferredActionCallback. A tap while it is still set clears it and runs ShiningStarCallback
     * instead.
     */
    boolean videoToggled;

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * At most one dialog at a time: showLoading(true) creates it only when none exists, and
     * dismissing it sets this back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Built by showBoostDialog and reused while it is showing. onDestroy dismisses it.
     */
    PopupWindow boostPopup;

    /**
     * Captured when the activity is constructed. bindCommentSlot uses it to mask comments written
     * by blocked authors.
     */
    private Set<Long> blockedUserIds = SysApplication.getInstance().getBlockedUserIds();

    @BindView(R.id.blurView) View blurView;
    @BindView(R.id.blurVideoView) View blurVideoView;
    @BindView(R.id.lockLayout) View lockLayout;
    @BindView(R.id.mainImage) EscapeImageView mainImage;
    @BindView(R.id.videoLayout) AspectRatioFrameLayout videoLayout;

    @BindView(R.id.imageProgressBar) ProgressBar imageProgressBar;
    @BindView(R.id.videoProgressBar) ProgressBar videoProgressBar;

    @BindView(R.id.ivArtistAvatar) ImageView ivArtistAvatar;
    @BindView(R.id.ivArtistBadge) ImageView ivArtistBadge;
    @BindView(R.id.tvArticle) TextView tvArticle;
    @BindView(R.id.btDeepLink) Button btDeepLink;
    @BindView(R.id.vMyLayout) View vMyLayout;
    @BindView(R.id.ivMyAvatar) ImageView ivMyAvatar;
    @BindView(R.id.ivMyBadge) ImageView ivMyBadge;
    @BindView(R.id.tvMyStar) TextView tvMyStar;
    @BindView(R.id.tvPostTime) TextView tvPostTime;
    @BindView(R.id.vFan1) View vFan1;
    @BindView(R.id.ivFanAvatar1) ImageView ivFanAvatar1;
    @BindView(R.id.ivFanBadge1) ImageView ivFanBadge1;
    @BindView(R.id.tvFanStar1) TextView tvFanStar1;
    @BindView(R.id.vFan2) View vFan2;
    @BindView(R.id.ivFanAvatar2) ImageView ivFanAvatar2;
    @BindView(R.id.ivFanBadge2) ImageView ivFanBadge2;
    @BindView(R.id.tvFanStar2) TextView tvFanStar2;
    @BindView(R.id.vFan3) View vFan3;
    @BindView(R.id.ivFanAvatar3) ImageView ivFanAvatar3;
    @BindView(R.id.ivFanBadge3) ImageView ivFanBadge3;
    @BindView(R.id.tvFanStar3) TextView tvFanStar3;
    @BindView(R.id.tvComment1) TextView tvComment1;
    @BindView(R.id.tvComment2) TextView tvComment2;
    @BindView(R.id.tvComment3) TextView tvComment3;
    @BindView(R.id.tvCommentCount) TextView tvCommentCount;
    @BindView(R.id.ivFanFeedBadge) ImageView ivFanFeedBadge;
    @BindView(R.id.videoThumbnail) EscapeImageView videoThumbnail;
    @BindView(R.id.mainImageLayout) RelativeLayout mainImageLayout;

    @BindView(R.id.ivStar) ImageView ivStar;
    @BindView(R.id.tvStarCount) TextView tvStarCount;
    @BindView(R.id.ivShare) ImageView ivShare;
    @BindView(R.id.ivSeeStarBoard) ImageView ivSeeStarBoard;
    @BindView(R.id.ivImageShiningStar) ImageView ivImageShiningStar;
    @BindView(R.id.videoShiningImage) ImageView videoShiningImage;
    @BindView(R.id.ivSticker1) ImageView ivSticker1;
    @BindView(R.id.ivSticker2) ImageView ivSticker2;
    @BindView(R.id.ivSticker3) ImageView ivSticker3;

    @BindView(R.id.pbLoadStarBoard) AVLoadingIndicatorView pbLoadStarBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notzz_gallery_single_page);

        // The two option sets differ only in the circular displayer. Memory caching is off and
        // disk caching on, and RGB_565 uses two bytes per pixel instead of the four ARGB_8888
        // needs.
        DisplayImageOptions.Builder b1 = new DisplayImageOptions.Builder();
        b1.cacheInMemory(false);
        b1.cacheOnDisk(true);
        b1.considerExifParams(true);
        imageOptions = b1.bitmapConfig(Bitmap.Config.RGB_565).build();
        DisplayImageOptions.Builder b2 = new DisplayImageOptions.Builder();
        b2.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
        b2.cacheInMemory(false);
        b2.cacheOnDisk(true);
        b2.considerExifParams(true);
        avatarOptions = b2.bitmapConfig(Bitmap.Config.RGB_565).build();

        setupHeader(R.string.menu_notzz);

        Intent intent = getIntent();
        // A missing extra reads as 0. For example, an intent carrying only notzzId=42 gives 0 on
        // the first read and 42 on the fallback.
        postId = intent.getLongExtra("postId", 0);
        if (postId < 1) {
            postId = intent.getLongExtra("notzzId", 0);
        }
        // Finishing here returns before ButterKnife.bind and the EventBus registration, so no view
        // fields are bound. The lifecycle then moves on to onDestroy without running onResume.
        if (postId < 1) {
            finish();
            return;
        }
        // May return null, in which case onResume fetches the post from the server.
        feedPost = SysApplication.getInstance().getCachedPost(postId);
        showSuperstarExplain = intent.getBooleanExtra("isPopupSuperstarExplain", false);

        // Must run after setContentView, because the annotated ids are looked up in that layout.
        ButterKnife.bind(this);

        // Both the container and the image are sized to the screen width in each direction, so a
        // 1080-pixel-wide screen gives a 1080×1080 square.
        int i2 = SysApplication.getInstance().getScreenWidth();
        AppDimensions.setLayoutSize(mainImageLayout, i2, i2);
        AppDimensions.setLayoutSize(mainImage, i2, i2);

        imageLoader.displayImage("drawable://2131231053", ivArtistAvatar, avatarOptions);

        // This config hides the star icons and count labels of the three fan slots. bindFanSlot
        // still writes the counts but never changes the visibility of these views.
        if (AppConfig.instance.fanFeed.hideStarCount) {
            findViewById(R.id.star_1).setVisibility(View.GONE);
            findViewById(R.id.star_2).setVisibility(View.GONE);
            findViewById(R.id.star_3).setVisibility(View.GONE);
            tvFanStar1.setVisibility(View.GONE);
            tvFanStar2.setVisibility(View.GONE);
            tvFanStar3.setVisibility(View.GONE);
        }

        // If setting the drawable background throws, a plain blur colour is used instead, so the
        // overlay still covers the video.
        try {
            blurVideoView.setBackgroundResource(R.drawable.feed_blur_view);
        } catch (Exception e) {
            blurVideoView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.color_blur_square));
        }

        // The guard stops the same subscriber from being registered twice. onDestroy unregisters
        // it with a matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fetch runs on every resume until it succeeds. After that, later resumes take the
        // else branch with the stored post.
        if (feedPost == null) {
            showLoading(true);
            MembershipApi.getInstance().fetchContent(postId, new ApiResultListener() {
                @Override
                public final void onSuccess(Object result) {
                    // Any result that is not a FeedGetPostResponse is passed to onError, which
                    // closes the activity.
                    if (result instanceof FeedGetPostResponse) {
                        FeedPost post = ((FeedGetPostResponse) result).getData();
                        feedPost = new FeedPostBean(post);
                        // Only the fetched path publishes the post as the application's
                        // currentPost. A cached post is not written there.
                        SysApplication.getInstance().currentPost = feedPost;
                        showLoading(false);
                        // bind event
                        enableVideoLongPress();
                        enableImageLongPress();
                        initData2();
                    } else {
                        onError(result);
                    }
                }

                @Override
                public final void onError(Object result) {
                    // There is no retry: the spinner is hidden, a "post not exist" toast is shown
                    // and the activity finishes.
                    showLoading(false);
                    ToastUtils.makeText(NotzzSinglePageActivity.this, R.string.post_not_exist, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } else {
            // bind event
            enableVideoLongPress();
            enableImageLongPress();

            // initData2 runs again on every resume, so it must cope with views that are already
            // filled, such as a video view already in videoLayout.
            initData2();
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Results go to SubsManager first. IapManager's helper sees them only when SubsManager
        // returns false and a helper exists.
        if (!SubsManager.handleActivityResult(i, i2, intent) && IapManager.helper != null) {
            IapManager.helper.handleActivityResult(i, i2, intent);
        }
    }

    /**
     * Needs a non-null feedPost and bound views. It fills the video section, the lock overlays,
     * the image, the fan board, the viewer's star, the article, the deep-link button, the
     * comments, the counts and the share icon, in that order.
     */
    final void initData2() {
        int i;
        // VIDEO and LIVE posts both use the video layout. Every other post type uses the square
        // image.
        boolean isVideo = feedPost.getPostType() == PostTypeEnum.VIDEO
                || feedPost.getPostType() == PostTypeEnum.LIVE;
        final String videoUrl = feedPost.getVideoUrl();
        if (!isVideo) {
            videoLayout.setVisibility(View.GONE);
            blurVideoView.setVisibility(View.GONE);
        } else {
            // The video blur shows only when the post is subscriber-only and the current user
            // still needs a subscription.
            blurVideoView.setVisibility(feedPost.getSubscriberOnly() && SysApplication
                    .getInstance().needsSubscription() ? View.VISIBLE : View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            ImageLoader imageLoader2 = ImageLoader.getInstance();
            final EscapeImageView videoThumbnail = this.videoThumbnail;
            final FeedPostBean videoPost = feedPost;
            // The thumbnail URL becomes "" when the post has no multimedia.
            String mediaPhotoThumbnailUrl = videoPost.getMultimedia() != null ? videoPost.getMultimedia().getMediaPhotoThumbnailUrl() : "";
            imageLoader2.displayImage(mediaPhotoThumbnailUrl, videoThumbnail, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                @Override
                public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The thumbnail's shape picks the height. For example, a 1280×720 thumbnail is
                    // landscape and gets 200dp, while 720×1280, or a square, takes the portrait
                    // branch. The portrait branch also gives a sibling blur_video view the same
                    // LayoutParams object, so the blur covers the same area.
                    int videoWidth = loadedImage.getWidth();
                    int videoHeight = loadedImage.getHeight();
                    ImageView imageView = (ImageView) view;
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();

                    if (videoWidth > videoHeight) {
                        params.height = SysApplication.getInstance().dpToPx(200);
                    } else {
                        params.height = SysApplication.getInstance().portraitVideoHeight;
                        ViewParent v = view.getParent();
                        if (v != null && v instanceof View) {
                            View vBlur = ((View) v).findViewById(R.id.blur_video);
                            if (vBlur != null) {
                                vBlur.setLayoutParams(params);
                            }
                        }
                    }
                    imageView.setLayoutParams(params);
                    imageView.setImageBitmap(loadedImage);

                    // Once the thumbnail is in place, the manager's current video view, if any, is
                    // told to show with this thumbnail, progress bar and layout.
                    VideoManager videoManager = VideoManager.getInstance();
                    if (videoManager != null) {
                        VideoView2 videoView = videoManager.videoView;
                        if (videoView != null) {
                            videoView.showVideo(false, imageView,
                                    videoProgressBar, videoLayout);
                        }
                    }
                }

                // Start and failure are ignored, so a failed thumbnail leaves the layout at its
                // previous size.
                @Override
                public final void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                }
            });

            VideoManager videoManager = VideoManager.getInstance();
            // liveChannel is set on the shared manager before the view is fetched, so the view for
            // this post sees the channel.
            videoManager.liveChannel = feedPost.getLiveChannel();
            VideoView2 video = videoManager.getVideoView(feedPost.getPostId());
            // A View can have only one parent, and addView throws when the child already has one.
            // This matters on a repeat resume, when the video is already inside videoLayout.
            ViewGroup parent = (ViewGroup) video.getParent();
            if (parent != null) {
                parent.removeView(video);
            }
            videoLayout.addView(video);

            video.setVideoURI(Uri.parse(videoUrl));
            video.setOnPreparedListener(new VideoCompletionListener(this, video, videoManager));
            // On completion the player is reset and the shared manager paused, so playback does
            // not continue on its own.
            video.setOnCompletionListener(() -> {
                video.reset();
                videoManager.pause();
            });

            // swallow playback errors
            video.setOnErrorListener((player, what, extra) -> true);
        }
        // The badge only depends on the post being subscriber-only. The lock overlays below also
        // require the user to need a subscription.
        ivArtistBadge.setVisibility(feedPost.getSubscriberOnly() ? View.VISIBLE : View.GONE);

        final boolean checkSubscribe = feedPost.getSubscriberOnly() && SysApplication.getInstance().needsSubscription();
        if (checkSubscribe) {
            blurView.setVisibility(View.VISIBLE);
            lockLayout.setVisibility(View.VISIBLE);
        } else {
            blurView.setVisibility(View.GONE);
            lockLayout.setVisibility(View.GONE);
        }
        // The image URL becomes "" when multimedia is missing. It is used only for non-video
        // posts.
        final String imageUrl = feedPost.getMultimedia() != null ? feedPost
                .getMultimedia().getMediaPhotoUrl() : "";
        // Video posts hide the square image container and load no image into it.
        if (isVideo) {
            mainImageLayout.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(imageUrl, mainImage,
                    imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public final void onLoadingStarted(String imageUri, View view) {
                            // The spinner appears when loading starts. No failure handler is set
                            // here, so a failed load leaves the spinner on screen.
                            imageProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public final void onLoadingComplete(String arg1, View arg2,
                                final Bitmap bitmap) {
                            // The spinner is hidden on completion unless the post is a VIDEO still
                            // in PROCESSING.
                            boolean isVideoProcessed = feedPost
                                    .getPostType() == PostTypeEnum.VIDEO
                                    && feedPost.getPostStatus() == PostStatusEnum.PROCESSING;
                            if (!isVideoProcessed) {
                                imageProgressBar
                                        .setVisibility(View.GONE);
                            }
                        }
                    });
        }
        // An empty super-star list is passed as null, which refreshFanStars shows as still
        // loading: the spinner is visible and all three slots are hidden.
        refreshFanStars(feedPost.getSuperStars().isEmpty() ? null
                : feedPost.getSuperStars());

        // This counter is reused twice below, first for the engagement count and then for the
        // number of top comments.
        int count = 0;
        int boost = feedPost.getMe() != null ? feedPost.getMe().getBoosted() : 0;
        refreshMyStar(boost);

        String targetName = getString(R.string.notzz_name);
        // The title is the notzz name, with the super-article prefix appended for subscriber-only
        // posts. formatMessage combines it with the message template and its macro arguments.
        String title = feedPost.getSubscriberOnly() ? targetName + " " + getString(R.string.FeedSuperArticlePrefix) : targetName;
        String msgFormat = feedPost.getContext() != null ? feedPost.getContext().getMessage() : "";
        Map<String, Object> context = feedPost.getContext() != null ? feedPost.getContext().getMacroArguments() : null;
        String body = Fan2FanManager.getInstance().formatMessage(title, msgFormat, context, null);
        tvArticle.setText(body);
        // The time is shown relative to the current clock, using the post's creation time in
        // milliseconds.
        tvPostTime.setText(StringFormatter.formatTimeAgo(System.currentTimeMillis(), feedPost
                .getCreatedAt().getMillis()));

        // A fan-feed link shows both the badge and the button. Any other link hides the badge and
        // shows the button only if FanFeedUtils says the link can be opened.
        if (FanFeedUtils.isFanFeedLink(feedPost.getDeepLink())) {
            ivFanFeedBadge.setVisibility(View.VISIBLE);
            btDeepLink.setVisibility(View.VISIBLE);
        } else {
            //check deep link
            ivFanFeedBadge.setVisibility(View.GONE);
            btDeepLink.setVisibility(FanFeedUtils.isOpenableLink(feedPost.getDeepLink()) ? View.VISIBLE
                    : View.GONE);
        }

        List<FeedComment> topComments = feedPost.getTopComments();
        // The comment counter shows the post's engagement count, not the size of the top-comment
        // list.
        count = feedPost.getEngagementCount();
        tvCommentCount.setText(String.valueOf(count));

        // A first top comment whose id is 0 is dropped before the slots are filled.
        if (topComments != null && topComments.size() > 0) {
            FeedComment c0 = topComments.get(0);
            Long posId = c0.getCommentId();
            if (posId.longValue() == 0) {
                topComments.remove(0);
            }
        }

        // Slots are filled from the end of the list. For [a,b,c,d,e], slot 1 gets e, slot 2 d and
        // slot 3 c. For [a,b], slot 1 gets b, slot 2 a, and slot 3 is hidden.
        count = topComments != null ? topComments.size() : 0;
        bindCommentSlot(tvComment1, ivSticker1, count > 0 ? topComments.get(count - 1) : null);
        bindCommentSlot(tvComment2, ivSticker2, count > 1 ? topComments.get(count - 2) : null);
        bindCommentSlot(tvComment3, ivSticker3, count > 2 ? topComments.get(count - 3) : null);
        tvStarCount.setText(String.valueOf(feedPost.getSuperstarCount()));
        // The share icon shows only when the post has a non-empty shared URL.
        ivShare.setVisibility(!TextUtils.isEmpty(feedPost.getSharedUrl()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from initData2 and after a refresh event. Along with the count and star icon, it
     * reloads the viewer's avatar and badge.
     */
    public final void refreshMyStar(int boosted) {
        String myAvatarUrl = SysApplication.getInstance().getMyAvatarUrl();
        imageLoader.displayImage(myAvatarUrl, ivMyAvatar, avatarOptions);
        ivMyBadge.setVisibility(SysApplication.getInstance().hasMyBadge() ? View.VISIBLE : View.GONE);
        // Negative counts are clamped to 0, so -3 displays as 0 with the unliked icon.
        if (boosted < 0) {
            boosted = 0;
        }
        tvMyStar.setText(StringFormatter.formatCount(boosted));
        imageLoader.displayImage("drawable://" + (boosted > 0 ? R.drawable.superstar
                : R.drawable.notzz_unlike), ivStar);
    }

    // Refreshes the star count, fan board and own boost from the current post
    private void refreshBoostViews() {
        tvStarCount.setText(String.valueOf(feedPost.getSuperstarCount()));
        refreshFanStars(feedPost.getSuperStars());

        // Uses the same clamp and icon choice as refreshMyStar but leaves the avatar and badge
        // alone.
        int boosted = feedPost.getMe() != null
                ? feedPost.getMe().getBoosted() : 0;
        if (boosted < 0) {
            boosted = 0;
        }
        tvMyStar.setText(StringFormatter.formatCount(boosted));
        imageLoader.displayImage(
                "drawable://" + (boosted > 0 ? R.drawable.superstar
                        : R.drawable.notzz_unlike), ivStar);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits until the window first has focus, and clears the flag before showing so later
        // focus changes never repeat the intro.
        if (hasFocus && showSuperstarExplain) {
            showSuperstarExplain = false;
            showSuperstarIntro();
        }
    }

    /**
     * Null means the board has not loaded: the spinner shows and every slot is hidden. An empty
     * list hides the spinner and the slots. Otherwise the first three entries fill the slots in
     * order.
     */
    private void refreshFanStars(List<SuperStarBean> stars) {
        int count = stars == null ? 0 : stars.size();
        pbLoadStarBoard.setVisibility(stars == null ? View.VISIBLE : View.GONE);
        // The see-board button appears only when at least one star entry exists.
        ivSeeStarBoard.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        bindFanSlot(vFan1, ivFanAvatar1, ivFanBadge1, tvFanStar1, count > 0 ? stars.get(0) : null);
        bindFanSlot(vFan2, ivFanAvatar2, ivFanBadge2, tvFanStar2, count > 1 ? stars.get(1) : null);
        bindFanSlot(vFan3, ivFanAvatar3, ivFanBadge3, tvFanStar3, count > 2 ? stars.get(2) : null);
    }

    private void bindFanSlot(View layout, ImageView avatar, ImageView badge, TextView starCount, SuperStarBean star) {
        // A null entry hides the whole slot.
        if (star == null) {
            layout.setVisibility(View.GONE);
        } else {
            String avatarUrl = star.getUserIcon();
            // The viewer's own entry uses the locally stored avatar URL instead of the board's
            // icon. The userId > 0 test stops an id of 0 from ever matching.
            if (star.userId > 0 && star.userId == SysApplication.currentUserId) {
                avatarUrl = SysApplication.getInstance().getMyAvatarUrl();
            }
            imageLoader.displayImage(avatarUrl, avatar, avatarOptions);
            starCount.setText(StringFormatter.formatCount(star.starCount));
            long userId = star.userId;
            // Whether the badge shows depends on the entry's super-fan flag and the user id, as
            // decided by FanFeedUtils.hasBadge.
            badge.setVisibility(FanFeedUtils.hasBadge(star.isSuperFan, userId) ? View.VISIBLE : View.GONE);
            layout.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading(boolean flag) {
        // Showing while a dialog already exists does nothing, so repeated calls from the boost
        // listeners never stack dialogs.
        if (flag) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.uv_loading));
                // Touches outside the dialog do not dismiss it. Only showLoading(false) or another
                // dismissal closes it.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A logged-in user goes straight to runGatedAction. Otherwise 1 is written under key 1 in
     * ConfigStore, the same gated call is stored as pendingAction and login is opened. The stored
     * call runs after the next non-logout refresh event.
     */
    final void runAfterSubscribeCheck(boolean checkSubscribe, AppCallback listener) {
        if (SysApplication.loggedIn) {
            runGatedAction(checkSubscribe, listener);
        } else {
            ConfigStore.getInstance().values.put(1, 1);
            pendingAction = () -> runGatedAction(checkSubscribe, listener);
            ActivityLauncher.startLogin(NotzzSinglePageActivity.this,
                    EntryType.TYPE_FEED_CONTENT, null);
        }
    }

    final void runGatedAction(boolean checkSubscribe, AppCallback listener) {
        // The subscription check happens when the action runs. So an action replayed after login
        // goes through if the new session no longer needs a subscription, and opens
        // SubscribeActivity if it does.
        if (checkSubscribe && SysApplication.getInstance().needsSubscription()) {
            ActivityLauncher.launch(NotzzSinglePageActivity.this,
                    SubscribeActivity.class, null);
        } else if (listener != null) {
            listener.execute();
        }
    }

    @OnClick
    @Override
    public void onClick(View v) {
        // Taps are ignored until the post is available.
        if (feedPost == null) {
            return;
        }
        // This flag only says the post is subscriber-only. runGatedAction adds the check on
        // whether the user needs a subscription.
        final boolean checkSubscribe = feedPost.getSubscriberOnly();
        final long postId = feedPost.getPostId();
        switch (v.getId()) {
            // Each fan-slot tap logs FeedPostBarTap with its audience position before running that
            // slot's callback through the login and subscription gate.
            case R.id.fan_layout_1:
                SysApplication.getInstance().analytics.logEvent(
                        "FeedPostBarTap",
                        new EventParams().withPostPosition(postId,
                                checkSubscribe, Audience.FAN1));
                runAfterSubscribeCheck(checkSubscribe, new MentionFirstCallback(this));
                break;
            case R.id.fan_layout_2:
                SysApplication.getInstance().analytics.logEvent(
                        "FeedPostBarTap",
                        new EventParams().withPostPosition(postId,
                                checkSubscribe, Audience.FAN2));
                runAfterSubscribeCheck(checkSubscribe, new MentionSecondCallback(this));
                break;
            case R.id.fan_layout_3:
                SysApplication.getInstance().analytics.logEvent(
                        "FeedPostBarTap",
                        new EventParams().withPostPosition(postId,
                                checkSubscribe, Audience.FAN3));
                runAfterSubscribeCheck(checkSubscribe, new MentionThirdCallback(this));
                break;
            case R.id.my_star_layout:
                SysApplication.getInstance().analytics.logEvent(
                        "FeedPostBarTap",
                        new EventParams().withPostPosition(postId,
                                checkSubscribe, Audience.SELF));
                runAfterSubscribeCheck(checkSubscribe, new SsoBootsListener(this));
                break;
            // The artist row, the comment row and the message area all lead to the same comments
            // callback, without logging.
            case R.id.artist_layout:
            case R.id.notzz_comment_layout:
            case R.id.clPostMessageArea: {
                runAfterSubscribeCheck(checkSubscribe, new ViewAllCommentsCallback(this));
                break;
            }
            case R.id.notzz_artist_icon:
                SysApplication.getInstance().analytics.logEvent(
                        "FeedPostPortraitTap",
                        new EventParams().withPostId(postId).withLock(
                                checkSubscribe));
                // The artist icon runs requireLoginThenBoost, which checks login again when it
                // actually runs.
                runAfterSubscribeCheck(checkSubscribe, this::requireLoginThenBoost);
                break;
            case R.id.notzz_edit_comment_layout:
                SysApplication.getInstance().analytics.logEvent(
                        "FeedPostBubbleTap",
                        new EventParams().withPostId(postId).withLock(
                                checkSubscribe));
                runAfterSubscribeCheck(checkSubscribe, new CommentButtonCallback(this));
                break;
            case R.id.notzz_image_layout:
            case R.id.video_layout: {
                // isVideo records which of the two shared cases was tapped, for
                // ShiningStarCallback.
                final boolean isVideo = v.getId() == R.id.video_layout;
                if (videoToggled) {
                    videoToggled = false;
                    runAfterSubscribeCheck(checkSubscribe, new ShiningStarCallback(this, isVideo));
                } else {
                    videoToggled = true;
                    // The first tap only arms the toggle and hands a DeferredActionCallback to
                    // DelayedTask with the argument 250. No gate is applied to this tap here.
                    new DelayedTask(new DeferredActionCallback(this, checkSubscribe))
                            .execute(new Integer[]{Integer.valueOf(250)});
                }
                break;
            }
            case R.id.notzz_like_layout:
                // The viewer's current boost count, 0 when there is no "me" entry, goes into the
                // star-tap event.
                int boost = feedPost.getMe() != null ? feedPost.getMe().getBoosted() : 0;
                SysApplication.getInstance().analytics.logEvent(
                        "FeedPostStarTap",
                        new EventParams().withPostBoostCount(postId,
                                checkSubscribe, boost));
                runAfterSubscribeCheck(checkSubscribe, new SsoStarCallback(this));
                break;
            case R.id.see_more_fans_button: {
                SysApplication.getInstance().analytics.logEvent(
                        "FeedPostBarTap",
                        new EventParams().withPostPosition(postId,
                                checkSubscribe, Audience.MORE));
                runAfterSubscribeCheck(checkSubscribe, new SuperfanBoardListener(this));
                break;
            }
            case R.id.deep_link:
                // The call-to-action callback receives the post id and the lock flag, and still
                // runs through the same gate.
                runAfterSubscribeCheck(checkSubscribe, new FeedPostCtaCallback(this, postId, checkSubscribe));
                break;
            case R.id.feed_share_social_image:
                // Share taps use logShareEvent and include the post type name from
                // AmplitudeTracker.
                SysApplication.getInstance().analytics.logShareEvent(
                        "FeedPostShareTap",
                        new EventParams().withLock(
                                feedPost.getSubscriberOnly()).withPostId(postId)
                                .withParam("type", AmplitudeTracker.getPostTypeName(feedPost)));
                runAfterSubscribeCheck(checkSubscribe, new ShareCallback(this));
                break;
        }
    }

    /**
     * Boosts at once when logged in. Otherwise it stores boostPost as the pending action and opens
     * login, replacing any action stored earlier.
     */
    final void requireLoginThenBoost() {
        if (SysApplication.loggedIn) {
            boostPost();
        } else {
            pendingAction = this::boostPost;
            ActivityLauncher.startLogin(this, EntryType.TYPE_FEED_CONTENT, null);
        }
    }

    static final void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onCheckRedirectComplete(String url) {
        // Null or empty URLs are ignored. The URL is URL-decoded once as UTF-8 before any checks.
        if (!TextUtils.isEmpty(url)) {
            try {
                String decodedURL = URLDecoder.decode(url, "UTF-8");
                if (decodedURL.contains("escmigrate=")) {
                    String deepLink = null;
                    // Everything after the first "escmigrate=" is taken as the deep link, so
                    // "x?escmigrate=A&b" gives "A&b". If the URL ends with the marker, split drops
                    // the empty tail, the length is 1 and the code falls through to the plain-link
                    // handling.
                    String[] deepLinkSplit = decodedURL
                            .split("escmigrate=");
                    if (deepLinkSplit.length > 1) {
                        deepLink = deepLinkSplit[1];
                    }

                    if (deepLink != null) {
                        DeepLink deepLinkObject = DeepLinkParser.parseDeepLink2(deepLink);
                        // Only a deep link that resolves to a real page is dispatched in the app.
                        // A NONE page falls through to the plain-link handling.
                        if (deepLinkObject.page != FeedPageType.NONE) {
                            DeepLinkParser.dispatchPage2(this, deepLinkObject, Source.deeplink);
                            return;
                        }
                    }
                }

                Intent intent;
                // App links open MainActivity with the decoded URL as data. Every other link goes
                // to ACTION_VIEW with the original, undecoded URL.
                if (SysApplication.isAppLink(decodedURL)) {
                    intent = new Intent(this, MainActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(decodedURL));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                startActivity(intent);
            } catch (UnsupportedEncodingException | IllegalArgumentException | android.content.ActivityNotFoundException e) {
                Log.e("NotzzSinglePageActivity", "UnsupportedEncodingException - ex: " + e);
            }
        }
    }

    final void enableVideoLongPress() {
        // Setting a long-click listener replaces any previous one, so calling this on every resume
        // does not stack listeners. The thumbnail and the player layout get different listeners.
        if (SysApplication.getInstance().isLongPressEnabled()) {
            videoThumbnail.setOnLongClickListener(new PostLongClickListener(this));
            videoLayout.setOnLongClickListener(new CommentLongClickListener(this));
        }
    }

    final void enableImageLongPress() {
        if (SysApplication.getInstance().isLongPressEnabled()) {
            // Only the image container gets a long-press listener, and only when the app setting
            // allows it.
            mainImageLayout.setOnLongClickListener(new ProfileLongClickListener(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player whenever the activity leaves the foreground. initData2
        // reattaches the video on the next resume.
        VideoManager videoManager = VideoManager.getInstance();
        if (videoManager != null) {
            videoManager.pause();
        }
    }

    /**
     * Looks up the current user's star record for this post under key 0 in the application cache.
     * If none exists, it builds one from loadMyProfile and caches it. starCount is then
     * overwritten with boostCount on every call: boostPost passes 0 and showBoostDialog passes the
     * viewer's boost count.
     */
    private static SuperStarBean getOrCreateStarRecord(long postId, int boostCount) {
        SuperStarBean star = SysApplication.getInstance().getSuperStar(0, postId, SysApplication.currentUserId);
        if (star == null) {
            SuperStarBean bean = new SuperStarBean();
            bean.postId = postId;
            bean.userId = SysApplication.currentUserId;
            star = bean.loadMyProfile();
            SysApplication.getInstance().putSuperStar(0, postId, SysApplication.currentUserId, star);
        }
        star.starCount = boostCount;
        return star;
    }

    private void bindCommentSlot(TextView commentView, ImageView middle, FeedComment comment) {
        // A null comment, or a comment without an author, falls through to the end, which hides
        // both the text and the sticker view.
        if (comment != null) {
            FeedStarUser user = comment.getAuthor();
            if (user != null) {
                long userId = user.getUserId();
                // Comments from blocked authors show the raw display name with a fixed symbol in
                // place of the message, and no sticker.
                if (blockedUserIds.contains(userId)) {
                    middle.setVisibility(View.GONE);
                    commentView.setText(FanFeedUtils.buildCommentText(user.getDisplayName(), "\ud83d\udeab"));
                    commentView.setVisibility(View.VISIBLE);
                    return;
                }
                String userSticker = "";
                Map<String, Object> ctx = comment.getContext() != null ? comment.getContext().getMacroArguments() : null;
                if (ctx != null) {
                    // Each macro value is read as a map. The last entry, in the map's iteration
                    // order, whose "type" is "STICKER" supplies the sticker value, and the sticker
                    // stays "" when there is none.
                    for (Map.Entry<String, Object> entry : ctx.entrySet()) {
                        Map map = (Map) entry.getValue();
                        userSticker = map == null || !String.valueOf(map.get("type")).equals("STICKER")
                                ? userSticker : String.valueOf(map.get("value"));
                    }

                }
                // Only non-blocked comments use this formatted name. The blocked branch above uses
                // the author's plain display name.
                String displayName = FanFeedUtils.formatDisplayName(user.getArtist(), userId, user.getDisplayName());
                // A valid sticker replaces the message: the sticker image shows and the text is
                // just the name. Otherwise the image is hidden and the message is formatted with
                // the name and macros.
                if (ActivityUtils.isSticker(userSticker)) {
                    middle.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(ActivityUtils.getStickerUrl(userSticker), middle, imageOptions);
                    commentView.setText(FanFeedUtils.buildCommentText(displayName, null));
                } else {
                    middle.setVisibility(View.GONE);
                    String msg = comment.getContext() != null ? comment.getContext().getMessage() : "";
                    commentView.setText(Fan2FanManager.getInstance().formatMessage(displayName, msg, ctx, null));
                }
                commentView.setVisibility(View.VISIBLE);
                return;
            }
        }
        commentView.setVisibility(View.GONE);
        middle.setVisibility(View.GONE);
    }

    final void boostPost() {
        // Only a first boost, when the viewer's count is 0, calls the API directly with 1 star.
        // Any later boost opens the boost popup instead.
        int boosted = feedPost.getMe() != null ? feedPost.getMe().getBoosted() : 0;
        if (boosted == 0) {
            SuperStarBean star = getOrCreateStarRecord(feedPost.getPostId(), 0);
            BoostManager.getInstance().callBoostApi(star, 1,
                    new BoostListener() {
                        @Override
                        public final void onSuccess(int arg1) {
                            // On success this redraws the star count, fan board and own star, just
                            // as refreshBoostViews does. It then shows the superstar intro if the
                            // app says it is due, otherwise the popup.
                            tvStarCount.setText(String.valueOf(feedPost.getSuperstarCount()));
                            refreshFanStars(feedPost.getSuperStars());

                            int boosted = feedPost.getMe() != null
                                    ? feedPost.getMe().getBoosted() : 0;
                            if (boosted < 0) {
                                boosted = 0;
                            }
                            tvMyStar.setText(StringFormatter.formatCount(boosted));
                            imageLoader.displayImage(
                                    "drawable://" + (boosted > 0 ? R.drawable.superstar
                                            : R.drawable.notzz_unlike), ivStar);

                            if (SysApplication.getInstance().shouldShowSuperstarIntro()) {
                                showSuperstarIntro();
                            } else {
                                showBoostDialog();
                            }

                            showLoading(false);

                            // Records a successful first boost for the current user with a heart
                            // total of "0".
                            AmplitudeTracker.setProperty("Recipient_ID", String.valueOf(SysApplication.currentUserId));
                            AmplitudeTracker.setProperty("sso_Status", "Success");
                            AmplitudeTracker.setProperty("sso_Total_of_heart", "0");
                            AmplitudeTracker.send();
                        }

                        @Override
                        public final void onEvent(BoostEvent event,
                                HashMap<String, Object> analyticsData) {
                            switch (event) {
                                // The API start shows the spinner. A failure that carries
                                // isNoCredit reopens the popup only if one has already been built.
                                // Both failures and cancels then hide the spinner, because onFail
                                // falls through to onCancel.
                                case onCallApiStart:
                                    showLoading(true);
                                    break;
                                case onFail:
                                    if (analyticsData != null
                                            && analyticsData.containsKey("isNoCredit") && boostPopup != null) {
                                        showBoostDialog();
                                    }
                                case onCancel:
                                    showLoading(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } else {
            showBoostDialog();
        }
    }

    final void showSuperstarIntro() {
        // The intro is marked as shown before it is displayed, so a later boost success shows the
        // popup instead.
        SysApplication.getInstance().markSuperstarIntroShown();
        FanFeedUtils.showSuperstarIntro(this, new ActionClickListener(this));
    }

    final void showBoostDialog() {
        if (feedPost != null) {
            // A popup that is already showing is reused. Otherwise a new one is built, replacing
            // the old reference.
            if (boostPopup == null || !boostPopup.isShowing()) {
                boostPopup = FanFeedUtils.createBoostPopup(this);
            }
            int myStar = feedPost.getMe() != null ? feedPost.getMe().getBoosted() : 0;
            // boostCheck is the number of stars needed to reach first place on this post's board,
            // given the viewer's id and current count. tmp is the count for the boost-all option.
            // A zero or negative value removes that option's listener.
            int boostCheck = FanFeedUtils.getStarsToFirst(FanFeedUtils.getStarBoard(feedPost), SysApplication.currentUserId, myStar);
            int tmp = FanFeedUtils.getBoostAllCount();
            BoostManager
                    .getInstance().bindPopupButtons(this,
                    getOrCreateStarRecord(feedPost.getPostId(), myStar),
                    boostPopup,
                    boostCheck,
                    boostCheck <= 0
                            ? null
                            : new BoostListener() {

                                @Override
                                public final void onSuccess(int arg1) {
                                    // Each success redraws the star views and calls
                                    // showBoostDialog again, which rebinds the popup with counts
                                    // recomputed from the updated post.
                                    refreshBoostViews();
                                    showBoostDialog();
                                    ToastUtils.makeText(NotzzSinglePageActivity.this,
                                            R.string.boost_completed_to_first, Toast.LENGTH_SHORT).show();
                                    showLoading(false);
                                    AmplitudeTracker.setProperty("Recipient_ID", String.valueOf(SysApplication.currentUserId));
                                    AmplitudeTracker.setProperty("ssno_Status", "Success");
                                    // The heart total is ten times the reported value, so an
                                    // onSuccess of 3 records "30".
                                    AmplitudeTracker.setProperty("ssno_Total_of_heart", String.valueOf(arg1 * 10));
                                    AmplitudeTracker.send();
                                }

                                @Override
                                public final void onEvent(BoostEvent event,
                                        HashMap<String, Object> analyticsData) {
                                    // This switch has no default, so unlisted events do nothing.
                                    // onFail falls through to onCancel, so the spinner is always
                                    // hidden after a failure, and a no-credit failure also rebinds
                                    // the popup.
                                    switch (event) {
                                        case onClickNoCreditDialogYesButton:
                                            AmplitudeTracker.setProperty("ssno_Status", "Failed");
                                            AmplitudeTracker.send();
                                            break;
                                        case onFail:
                                            if (analyticsData != null
                                                    && analyticsData.containsKey("isNoCredit")) {
                                                showBoostDialog();
                                            }
                                        case onCancel:
                                            showLoading(false);
                                            break;
                                        case onClick:
                                            SysApplication.getInstance().analytics
                                                    .logEvent("FeedPostBoostMenuItemTap", analyticsData);
                                            showLoading(true);
                                            break;
                                        case onCallApiStart:
                                            showLoading(true);
                                            break;
                                        case onIAPSuccess:
                                            FanFeedUtils.trackIapSuccess("Superstar");
                                            break;
                                    }
                                }
                            },
                    tmp,
                    tmp > 0 ? new BoostListener() {

                        @Override
                        public final void onSuccess(int arg1) {
                            // The boost-all success follows the to-first flow but shows the
                            // boost_completed toast and records its result under the ssal keys.
                            refreshBoostViews();
                            showBoostDialog();
                            ToastUtils.makeText(
                                    NotzzSinglePageActivity.this,
                                    R.string.boost_completed,
                                    Toast.LENGTH_SHORT).show();
                            showLoading(false);
                            AmplitudeTracker.setProperty("Recipient_ID", String.valueOf(SysApplication.currentUserId));
                            AmplitudeTracker.setProperty("ssal_Status", "Success");
                            AmplitudeTracker.setProperty("ssal_Total_of_heart",
                                    String.valueOf(arg1 * 10));
                            AmplitudeTracker.send();
                        }

                        @Override
                        public final void onEvent(BoostEvent event,
                                HashMap<String, Object> analyticsData) {
                            switch (event) {
                                case onClickNoCreditDialogYesButton:
                                    AmplitudeTracker.setProperty("ssal_Status", "Failed");
                                    AmplitudeTracker.send();
                                    break;
                                case onFail:
                                    if (analyticsData != null
                                            && analyticsData.containsKey("isNoCredit")) {
                                        showBoostDialog();
                                    }
                                case onCancel:
                                    showLoading(false);
                                    break;
                                case onClick:
                                    SysApplication.getInstance().analytics
                                            .logEvent("FeedPostBoostMenuItemTap",
                                                    analyticsData);
                                    showLoading(true);
                                    break;
                                case onIAPSuccess:
                                    FanFeedUtils.trackIapSuccess("Superstar");
                                    break;
                                default:
                                    break;
                            }
                        }
                    } : null, new BoostListener() {

                        @Override
                        public final void onSuccess(int arg1) {
                            refreshBoostViews();
                            showBoostDialog();
                            // A single star shows the add-one toast and records the result under
                            // the sso keys. Any other amount shows the add-N toast filled with the
                            // number and the currency name, with no tracking; for example 5 gives
                            // the add-N message with 5.
                            if (arg1 == 1) {
                                ToastUtils.makeText(NotzzSinglePageActivity.this,
                                        R.string.boost_completed_add_one,
                                        Toast.LENGTH_SHORT).show();
                                showLoading(false);
                                AmplitudeTracker.setProperty("Recipient_ID", String.valueOf(SysApplication.currentUserId));
                                AmplitudeTracker.setProperty("sso_Status", "Success");
                                AmplitudeTracker.setProperty("sso_Total_of_heart", String.valueOf(arg1 * 10));
                                AmplitudeTracker.send();
                            } else {
                                ToastUtils
                                        .makeText(NotzzSinglePageActivity.this,
                                                String.format(
                                                        getString(R.string.boost_completed_add_N),
                                                        arg1, getString(R.string.CurrencySuperstar)),
                                                Toast.LENGTH_SHORT).show();
                                showLoading(false);
                            }
                        }

                        @Override
                        public final void onEvent(BoostEvent event,
                                HashMap<String, Object> analyticsData) {
                            switch (event) {
                                case onClickNoCreditDialogYesButton:
                                    AmplitudeTracker.setProperty("sso_Status", "Failed");
                                    AmplitudeTracker.send();
                                    break;
                                case onFail:
                                    if (analyticsData != null
                                            && analyticsData.containsKey("isNoCredit")) {
                                        showBoostDialog();
                                    }
                                case onCancel:
                                    showLoading(false);
                                    break;
                                case onCallApiStart:
                                    showLoading(true);
                                    break;
                                case onClick:
                                    SysApplication.getInstance().analytics
                                            .logEvent("FeedPostBoostMenuItemTap",
                                                    analyticsData);
                                    showLoading(true);
                                    break;
                                case onIAPSuccess:
                                    FanFeedUtils.trackIapSuccess("Superstar");
                                    break;
                                // Releasing a long press on this option logs
                                // FeedPostBoostMenuItemPress with the analytics data it was given.
                                case onReleaseLongPress:
                                    SysApplication.getInstance().analytics
                                            .logEvent("FeedPostBoostMenuItemPress",
                                                    analyticsData);
                                    break;
                            }

                        }
                    });

            // The popup is shown at the bottom of the window, using its own content view as the
            // anchor.
            View parent = boostPopup.getContentView();
            boostPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    final void showDeleteConfirm() {
        // Does nothing until the post is available. DeletePostCallback is handed to the
        // confirmation dialog built from the delete strings.
        if (feedPost != null) {
            DialogUtil.showConfirmDialog(
                    this,
                    getString(R.string.feed_delete_confirm),
                    getString(R.string.feed_delete_button),
                    new DeletePostCallback(this));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FanFeedRefreshEvent event) {
        // Delivered on the main thread. A logout discards the deferred action. Without a loaded
        // post the event is ignored and any pending action is kept.
        if (event.loggedOut) {
            pendingAction = null;
        } else if (feedPost != null) {
            // Marks a boost refresh as in progress at the application level. finishBoost clears
            // the mark on both success and error.
            SysApplication.getInstance().setBoostRefreshing(true);
            MembershipApi.getInstance().fetchContentSingle(feedPost.getPostId(), new ApiResultListener() {
                @Override
                public final void onSuccess(Object result) {
                    // The response maps post ids, as decimal strings, to boost data. For post 123
                    // the key is "123", and a missing key or an unexpected result type counts as
                    // 0.
                    Map<String, FeedBoost> postMap = result instanceof FeedGetBoostsResponse
                            ? ((FeedGetBoostsResponse) result).getData() : null;
                    FeedBoost b = postMap != null
                            && postMap.containsKey(String.valueOf(feedPost.getPostId())) ? postMap.get(String.valueOf(feedPost.getPostId())) : null;
                    int superstarCount = b == null ? 0 : b.getSuperstarCount();

                    if (feedPost.getMe() != null) {
                        // The fetched superstar count becomes the viewer's boosted value before
                        // the star view is redrawn from it.
                        feedPost.getMe().setBoosted(superstarCount);
                    }
                    refreshMyStar(superstarCount);

                    finishBoost();
                }

                @Override
                public final void onError(Object error) {
                    finishBoost();
                }

                private void finishBoost() {
                    SysApplication.getInstance().setBoostRefreshing(false);
                    // The pending action runs once after the refresh and is cleared afterwards,
                    // whether the fetch succeeded or failed.
                    if (pendingAction != null) {
                        pendingAction.execute();
                        pendingAction = null;
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup keeps it from outliving the activity's window.
        if (boostPopup != null) {
            boostPopup.dismiss();
            boostPopup = null;
        }
        // The guard matters because onCreate can finish before it registers with the EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
