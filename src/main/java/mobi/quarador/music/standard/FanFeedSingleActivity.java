/*
 * Shows one fan-feed post on its own screen: a video or a Fresco image, the author, the article, a
 * deep-link button, up to three top comments, up to three superstar fans and the viewer's own
 * superstar count. onCreate reads the post id and the post cached by the application. onResume
 * fetches the post when it is absent, then calls bindPost, which fills every view and starts
 * fetchPost for the top fans if they are not loaded yet. Taps that need a login store an
 * AppCallback in pendingAction, which onMessageEvent runs once a FanFeedRefreshEvent has resynced
 * the viewer's star count. Boosts go through FanFeedBoostManager, and each boost success rebinds
 * the counts and reopens the popup through showBoostPopup.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.wang.avi.AVLoadingIndicatorView;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.fanfeed.model.FanFeedSuperstar;
import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;
import io.swagger.client.fanfeed.model.FanFeedSuperstarList;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.FanFeedRefreshEvent;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.ActivityUtils;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedBoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.StringFormatter;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.LinkClickListener;
import mobi.quarador.music.standard.util.task.DelayedTask;
import mobi.quarador.music.standard.util.task.ExecuteTask;
import mobi.quarador.music.standard.util.TwoButtonCallback;
import mobi.quarador.music.standard.video.VideoManager;
import mobi.quarador.music.standard.video.VideoView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own LinkClickListener: onCheckRedirectComplete opens a resolved URL either inside
 * MainActivity or through a generic VIEW intent.
 */
public class FanFeedSingleActivity extends BaseActivity implements LinkClickListener
{

    /**
     * The log tag
     */
    protected static final String logTag = FanFeedSingleActivity.class.getSimpleName();

    @BindView(R.id.debug_id)
    TextView idView;

    /**
     * Universal Image Loader singleton used for avatars, stickers, the star icon and the video
     * thumbnail, while the main photo goes through Fresco.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @BindView(R.id.image_group_view)
    RelativeLayout vImageGroup;

    @BindView(R.id.image_progress)
    ProgressBar pbImage;

    /**
     * The main image for the item
     */
    @BindView(R.id.main_image)
    EscapeImageView ivMainImage;

    /**
     * The author avatar
     */
    @BindView(R.id.notzz_artist_icon)
    ImageView ivAuthorAvatar;

    @BindView(R.id.post_time)
    TextView tvPostTime;

    /**
     * The article
     */
    @BindView(R.id.article_text)
    TextView tvArticle;

    @BindView(R.id.deep_link)
    Button btDeepLink;

    @BindView(R.id.my_avatar)
    ImageView ivMyAvatar;

    @BindView(R.id.star_icon)
    ImageView ivStar;

    @BindView(R.id.my_badge)
    ImageView ivMyBadge;

    @BindView(R.id.my_star_count)
    TextView tvMyStar;

    @BindView(R.id.my_star_layout)
    View vMyLayout;

    @BindView(R.id.load_star_board)
    AVLoadingIndicatorView pbLoadStarBoard;

    @BindView(R.id.fan_layout_1)
    View vFan1;

    @BindView(R.id.fan_avatar_1)
    ImageView ivFanAvatar1;

    @BindView(R.id.fan_badge_1)
    ImageView ivFanBadge1;

    @BindView(R.id.fan_star_1)
    TextView tvFanStar1;

    @BindView(R.id.fan_layout_2)
    View vFan2;

    @BindView(R.id.fan_avatar_2)
    ImageView ivFanAvatar2;

    @BindView(R.id.fan_badge_2)
    ImageView ivFanBadge2;

    @BindView(R.id.fan_star_2)
    TextView tvFanStar2;

    @BindView(R.id.fan_layout_3)
    View vFan3;

    @BindView(R.id.fan_avatar_3)
    ImageView ivFanAvatar3;

    @BindView(R.id.fan_badge_3)
    ImageView ivFanBadge3;

    @BindView(R.id.fan_star_3)
    TextView tvFanStar3;

    @BindView(R.id.see_more_fans_button)
    ImageView ivSeeStarBoard;

    @BindView(R.id.star_count)
    TextView tvStarCount;

    @BindView(R.id.comment_count)
    TextView tvCommentCount;

    @BindView(R.id.notzz_like_layout)
    View vLikeLayout;

    @BindView(R.id.notzz_comment_layout)
    View vCommentLayout;

    @BindView(R.id.feed_share_social_image)
    ImageView ivShare;

    @BindView(R.id.artist_repost_image)
    ImageView ivRepostButton;

    @BindView(R.id.more_image)
    ImageView ivMoreButton;

    @BindView(R.id.image_lock)
    View vImageLock;

    @BindView(R.id.video_group)
    RelativeLayout vVideoGroup;

    @BindView(R.id.video_layout)
    AspectRatioFrameLayout flVideo;

    @BindView(R.id.video_thumbnail)
    EscapeImageView ivVideoThumbnail;

    @BindView(R.id.video_progress)
    ProgressBar pbVideo;

    @BindView(R.id.image_shining_star)
    ImageView ivImageShiningStar;

    @BindView(R.id.video_shining_star)
    ImageView ivVideoShiningStar;

    @BindView(R.id.sticker_1)
    ImageView ivSticker1;

    @BindView(R.id.comment_1)
    TextView tvComment1;

    @BindView(R.id.sticker_2)
    ImageView ivSticker2;

    @BindView(R.id.comment_2)
    TextView tvComment2;

    @BindView(R.id.sticker_3)
    ImageView ivSticker3;

    @BindView(R.id.comment_3)
    TextView tvComment3;

    /**
     * Obtained once in the constructor; bindComment checks each comment author's member profile id
     * against it.
     */
    private Set<Long> blockedUserIds;

    private DisplayImageOptions photoOptions;

    private DisplayImageOptions avatarOptions;

    /**
     * The post on screen; null until onResume's fetch succeeds when the application had no cached
     * entry for fanFeedId. onClick and the boost paths do nothing while it is null.
     */
    FanFeedBean post;

    /**
     * Taken from the "fanFeedId" intent extra; a missing extra gives 0, and any value of zero or
     * below ends the activity in onCreate.
     */
    long fanFeedId;

    /**
     * Action deferred until after login. Taps made while logged out set it, a successful superstar
     * sync in onMessageEvent runs it and clears it, and a logged-out event clears it without
     * running it.
     */
    AppCallback pendingAction;

    /**
     * One-shot flag from the intent, consumed on the first window focus.
     */
    private boolean showSuperstarExplain;

    /**
     * Set by a first tap on the media area; a second tap that arrives while it is still set counts
     * as a double tap in onClick.
     */
    boolean tapPending;

    /**
     * Failures of fetchPost in a row; reset to 0 on success. Below 3 a failure retries, so one run
     * of failures makes at most four requests, and once it reaches 3 later failures are not
     * retried until a success.
     */
    int retryCount;

    /**
     * Boost popup; reused only while it is showing, and dismissed in onDestroy.
     */
    PopupWindow morePopup;

    /**
     * Non-null only between a showLoadingDialog(true) and the matching dismissal.
     */
    private ProgressDialog loadingDialog;

    public FanFeedSingleActivity()
    {
        blockedUserIds = SysApplication.getInstance().getBlockedUserIds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fanfeed_single);

        int width;

        // Photo options are used here for stickers. They cache on disk only, apply EXIF
        // orientation and decode to RGB_565, which takes two bytes per pixel instead of four.
        if (photoOptions == null)
        {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            photoOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        // Same settings as photoOptions plus a circular crop, used for every avatar on the screen.
        if (avatarOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            avatarOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        setupHeader(R.string.FanFeed);

        Intent callerIntent = getIntent();
        // The early return keeps the rest of onCreate from binding views for a post that cannot be
        // loaded.
        fanFeedId = callerIntent.getLongExtra("fanFeedId", 0L);
        if (fanFeedId <= 0)
        {
            new StringBuilder("fanFeedId: ").append(fanFeedId);
            finish();
            return;
        }

        showSuperstarExplain = callerIntent.getBooleanExtra("isPopupSuperstarExplain", false);
        // May be null when the application has no cached entry; onResume then fetches the post.
        post = SysApplication.getInstance().getFanFeedPost(fanFeedId);

        // Binding happens after the id check, so a screen finished for a bad id never touches its
        // views.
        ButterKnife.bind(this);

        final SysApplication app = SysApplication.getInstance();
        width = app.getScreenWidth();
        // Gives the media slot a square of screen width. For image posts bindPost later replaces
        // the group's height with mediaHeight.
        app.dimensions.setLayoutSize(vImageGroup, width, width);
        app.dimensions.setLayoutSize(ivMainImage, width, width);

        imageLoader.displayImage(SysApplication.getInstance().getAvatarUrl(), ivMyAvatar, avatarOptions);

        // When configured, the star icons and star counts of all three fan slots are hidden,
        // leaving only avatars and badges.
        if (AppConfig.instance.FanFeedConfig.hideStarCount)
        {
            findViewById(R.id.star_1).setVisibility(View.GONE);
            findViewById(R.id.star_2).setVisibility(View.GONE);
            findViewById(R.id.star_3).setVisibility(View.GONE);
            tvFanStar1.setVisibility(View.GONE);
            tvFanStar2.setVisibility(View.GONE);
            tvFanStar3.setVisibility(View.GONE);
        }
        // The guard matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A show request does nothing while a dialog already exists, so repeated shows give a single
     * dialog. Hiding dismisses it and drops the reference, so the next show creates a fresh one.
     * Example: show, show, hide gives one dialog, shown and then dismissed.
     */
    void showLoadingDialog(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage(getString(R.string.uv_loading));
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Requests the superstar bar for this single post. On success the response is parsed into
     * lists keyed by post id, this post's list is stored on post and marked downloaded, and the
     * three fan slots are bound. Example of the retries: calls 1 to 3 fail and raise retryCount to
     * 1, 2 and 3; if call 4 also fails no further call is made.
     */
    private void fetchPost(final long postId) {
        try {
            MembershipApi.getInstance().fetchFanList(Collections.singletonList(postId), SysApplication.getInstance().getLoginToken(),
                    new ApiResultListener() {

                        @Override
                        public void onSuccess(Object result) {
                            retryCount = 0;
                            if (result instanceof FanFeedSuperstarBarResponse) {
                                List<SuperStarBean> topFan = FanFeedUtils.parseSuperstarBar(
                                        (FanFeedSuperstarBarResponse) result).get(
                                        postId);
                                // A response without this post leaves the loading indicator
                                // showing and isDownloadTopFans false, so the next bindPost
                                // fetches again.
                                if (topFan != null) {
                                    post.superStarList = topFan;
                                    post.isDownloadTopFans = true;
                                    pbLoadStarBoard.setVisibility(View.GONE);
                                    bindFanStars(post.superStarList);
                                }
                            }
                        }

                        @Override
                        public void onError(Object msg) {
                            if (retryCount < 3) {
                                retryCount++;
                                fetchPost(postId);
                            }
                        }

                    });
        } catch (Exception e) {
            Log.e(logTag, "getData - Exception: " + e);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // bindPost runs on every resume, so the views are rebound after returning from login,
        // comments or other screens.
        if (post == null) {
            showLoadingDialog(true);
            MembershipApi.getInstance().fetchFanDetail(fanFeedId, new ApiResultListener() {
                @Override
                public void onSuccess(Object msg) {
                    if (msg instanceof FanFeedPost) {
                        post = FanFeedUtils.toFanFeedBean((FanFeedPost) msg);
                        // The fetched post is handed to the application as its current post before
                        // it is bound.
                        SysApplication.getInstance().setCurrentPost(post);
                        showLoadingDialog(false);
                        bindPost();
                    }
                    else {
                        // Any payload other than a FanFeedPost is handled like a failure: toast,
                        // then finish.
                        onError(msg);
                    }
                }

                @Override
                public void onError(Object msg) {
                    showLoadingDialog(false);
                    ToastUtils.makeText(FanFeedSingleActivity.this, R.string.post_not_exist, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
        else {
            bindPost();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        new StringBuilder("onActivityResult....,requestCode ==").append(requestCode).append(" ,resultCode ==").append(resultCode);

        // The result is offered to SubsManager first, and to the in-app purchase helper only when
        // SubsManager declines it and the helper exists.
        if (!SubsManager.handleActivityResult(requestCode, resultCode, intent))
        {
            if (IapManager.helper == null
                    || !IapManager.helper.handleActivityResult(requestCode, resultCode, intent))
            {
            }
        }
    }

    /**
     * Called from onResume on each resume. A null post toasts and finishes. Otherwise it fills the
     * media slot according to post.type, then the fans, own stars, author, article, deep link,
     * comments, counts and share buttons, and finally starts the top-fan fetch if needed.
     */
    final void bindPost()
    {
        new StringBuilder("initData(): ").append(post);
        if (post == null) {
            showLoadingDialog(false);
            ToastUtils.makeText(this, R.string.post_not_exist, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Types 1 and 2 are shown as video, and every other type as an image.
        switch (post.type) {
            case 1:
            case 2: {
                vImageGroup.setVisibility(View.GONE);
                vVideoGroup.setVisibility(View.VISIBLE);

            /* Show video */
                bindLongPressMenu(flVideo, post);
                // Both the video frame and its thumbnail open the long-press menu for this post.
                bindLongPressMenu(ivVideoThumbnail, post);

                final FanFeedBean postBean = this.post;
                final String thumbnailUrl = postBean.photoThumbnail;
                new StringBuilder("showVideoThumbnail - thumbnailUrl: ").append(thumbnailUrl).append(", id: ")
                        .append(postBean.postId);
                // Once loaded, the thumbnail is resized by orientation and then handed to the
                // shared video view.
                ImageLoader.getInstance().displayImage(thumbnailUrl, ivVideoThumbnail, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener()
                {
                    @Override
                    public final void onLoadingStarted(String imageUri, View view)
                    {
                    }

                    @Override
                    public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
                    {
                    }

                    @Override
                    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    /* Scale the image if landscape */
                        final int width = loadedImage.getWidth();
                        final int height = loadedImage.getHeight();
                        ImageView imageView = (ImageView) view;
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // Example: a 1280x720 bitmap is landscape and gets a height of 200 dp. A
                        // 720x1280 or a square bitmap takes the portrait branch, so the thumbnail
                        // and the sibling blur view both get mediaHeight.
                        if (width > height) {
                            layoutParams.height = SysApplication.getInstance().dpToPx(200);
                        } else {
                            layoutParams.height = SysApplication.getInstance().mediaHeight;
                            final ViewParent parent = view.getParent();
                            if (parent != null && parent instanceof View) {
                                // The blur view is looked up in the thumbnail's parent and given
                                // the same LayoutParams object as the thumbnail.
                                final View blurImageView = ((View) parent).findViewById(R.id.blur_video);
                                if (blurImageView != null) {
                                    blurImageView.setLayoutParams(layoutParams);
                                }
                            }
                        }
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageBitmap(loadedImage);

                        // The manager's current video view gets the thumbnail, the video progress
                        // bar and the frame.
                        final VideoManager videoManager = VideoManager.getInstance();
                        if (videoManager != null) {
                            final VideoView2 videoView = videoManager.videoView;
                            if (videoView != null) {
                                videoView.showVideo(true, imageView, pbVideo, flVideo);
                            }
                        }
                    }
                });

                // The manager is shared, so liveChannel is overwritten with this post's value, and
                // the video view is looked up by post id.
                final VideoManager vidManager = VideoManager.getInstance();
                vidManager.liveChannel = post.liveChannel;
                final VideoView2 videoView = vidManager.getVideoView(post.postId);
                // A View can have only one parent, and adding one that is still attached throws
                // IllegalStateException. Removing it first matters because bindPost runs again on
                // every resume.
                ViewGroup parent = (ViewGroup) videoView.getParent();
                if (parent != null)
                {
                    parent.removeView(videoView);
                }
                flVideo.addView(videoView);
                videoView.setVideoURI(Uri.parse(post.video));
                final VideoPlaybackListener videoPlaybackListener = new VideoPlaybackListener(this, videoView, vidManager);
                videoView.setOnPreparedListener(videoPlaybackListener);
                // On completion the view is reset and the shared manager paused.
                videoView.setOnCompletionListener(() -> {
                    videoView.reset();
                    vidManager.pause();
                });
                videoView.setOnErrorListener(() -> false);
                break;
            }

            default: {
                vVideoGroup.setVisibility(View.GONE);
            /* show as an image */
                final FanFeedBean postBean = this.post;
                final String photo = postBean.photo;
                // Only URLs starting with "http" are shown, which includes "https"; an empty or
                // other photo hides the group.
                if (!TextUtils.isEmpty(photo) && photo.startsWith("http")) {
                    ViewGroup.LayoutParams layoutParams = vImageGroup.getLayoutParams();
                    // Replaces the square height set in onCreate with the application's media
                    // height.
                    layoutParams.height = SysApplication.getInstance().mediaHeight;
                    vImageGroup.setLayoutParams(layoutParams);
                    vImageGroup.setVisibility(View.VISIBLE);
                    pbImage.setVisibility(View.VISIBLE);
                    bindLongPressMenu(vImageGroup, postBean);

                    final BaseControllerListener controllerListener = new BaseControllerListener() {
                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                            final ImageInfo info = (ImageInfo) imageInfo;
                            super.onFinalImageSet(id, info, anim);
                            // In this branch the type is never 1, so the bar is hidden whenever
                            // Fresco reports a non-null ImageInfo.
                            if (info != null &&
                                    (postBean.type != 1 ||
                                            postBean.state != 3)) {
                                pbImage.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            new StringBuilder("throwable = ").append(throwable);
                            // A failure keeps the progress bar visible; tap-to-retry is enabled on
                            // the controller below.
                            pbImage.setVisibility(View.VISIBLE);
                        }
                    };
                    try {
                        Uri uri = Uri.parse(photo);
                        // Example: a photo ending in ".JPG" gives "jpg" and turns on progressive
                        // rendering, while ".png" leaves it off. A URL without a dot gives
                        // lastIndexOf of -1, so the whole lowercased URL is compared.
                        String ext = photo.substring(photo.lastIndexOf(".") + 1).toLowerCase();
                        boolean progressiveRendering = "jpeg".equals(ext) || "jpg".equals(ext);
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                .setProgressiveRenderingEnabled(progressiveRendering)
                                .build();
                        AbstractDraweeController imageController = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(ivMainImage.getController())
                                .setControllerListener(controllerListener)
                                .setTapToRetryEnabled(true)
                                .setAutoPlayAnimations(true)
                                .build();
                        ivMainImage.setController(imageController);
                    }
                    catch (ClassCastException e)
                    {
                        Log.e(logTag, "setMainImage ClassCastException e = " + e);
                    }
                }
                else {
                    vImageGroup.setVisibility(View.GONE);
                }
                break;
            }
        }
        // Until the top fans are downloaded, null is passed, which makes bindFanStars show the
        // loading indicator and hide all three slots.
        bindFanStars(post.isDownloadTopFans ? post.getSuperStars() : null);
        refreshMyStar(post.selfSuperstarCount);

        imageLoader.displayImage(FanFeedUtils.getAvatarUrl(false, post.userId, post.userIcon), ivAuthorAvatar, avatarOptions);
        tvPostTime.setText(StringFormatter.formatTimeAgo(System.currentTimeMillis(), post.createTime));
        tvArticle.setText(Fan2FanManager.getInstance().formatArticle(post.userName, post.article, null));

        // Visibility is decided on the normalized link, while the click handler validates the raw
        // deepLink before opening the normalized one.
        btDeepLink.setVisibility(FanFeedUtils.isValidLink(normalizeLink(post)) ? View.VISIBLE : View.GONE);

        List<FanFeedComment> comments = this.post.getTopComments();
        // A first entry with comment id 0 is removed from the list returned by getTopComments
        // before the slots are filled.
        if (comments != null && comments.size() > 0 && comments.get(0).getCommentId() == 0) {
            comments.remove(0);
        }
        final int total = comments == null ? 0 : comments.size();
        // Slots fill from the third view upward. Example: with comments A and B, slot 3 shows A,
        // slot 2 shows B and slot 1 is hidden.
        bindComment(tvComment3, ivSticker3, total > 0 ? comments.get(0) : null);
        bindComment(tvComment2, ivSticker2, total > 1 ? comments.get(1) : null);
        bindComment(tvComment1, ivSticker1, total > 2 ? comments.get(2) : null);

        tvStarCount.setText(String.valueOf(post.superstarCount));
        tvCommentCount.setText(String.valueOf(post.engagementCount));

        // Artists see the repost button and other users the share button; see updateShareButtons.
        updateShareButtons(SysApplication.getInstance().isArtist(), post.sharingLink);

        // Runs only until a fetch succeeds, because success sets isDownloadTopFans.
        if (!post.isDownloadTopFans) {
            fetchPost(post.postId);
        }
    }

    /**
     * Example: an artist gets repost shown and share hidden whatever the link. A non-artist with
     * an empty link gets both hidden, and with a link gets only share.
     */
    public final void updateShareButtons(boolean showRepost, String link) {
        ivRepostButton.setVisibility(showRepost ? View.VISIBLE : View.GONE);
        ivShare.setVisibility(!showRepost && !TextUtils.isEmpty(link) ? View.VISIBLE : View.GONE);
    }

    private void updateMyStar(int count) {
        if (count < 0) {
            count = 0;
        }
        tvMyStar.setText(StringFormatter.formatCount(count));
        int resourceId = count > 0 ? R.drawable.superstar : R.drawable.notzz_unlike;
        imageLoader.displayImage("drawable://" + resourceId, ivStar);
    }

    /**
     * Besides the count, this reloads the viewer's avatar and sets the fan badge from the
     * application's current state.
     */
    public final void refreshMyStar(int count) {
        String imageUrl = SysApplication.getInstance().getAvatarUrl();
        imageLoader.displayImage(imageUrl, ivMyAvatar, avatarOptions);
        ivMyBadge.setVisibility(SysApplication.getInstance().hasFanBadge() ? View.VISIBLE : View.GONE);
        updateMyStar(count);
    }

    /**
     * Labels and string ids are kept in parallel, so the item tapped at index i in the dialog maps
     * to idList.get(i).
     */
    private void addMenuItem(List<Integer> idList, List<String> labelList, int strId) {
        labelList.add(getString(strId));
        idList.add(strId);
    }

    /**
     * Artists get share (only when a sharing link exists), delete and block. The post's author
     * gets only delete, and anyone else gets hide and report. FanPostMoreDialogListener receives
     * both lists together with the row.
     */
    final void showMoreMenu(final FanFeedBean row) {
        final ArrayList<Integer> resourceIds = new ArrayList<Integer>();
        List<String> labels = new ArrayList<String>();
        if (SysApplication.getInstance().isArtist()) {
            if (!TextUtils.isEmpty(row.sharingLink)) {
                addMenuItem(resourceIds, labels, R.string.PostActionMoreSharePost);
            }
            addMenuItem(resourceIds, labels, R.string.PostActionMoreDeletePost);
            addMenuItem(resourceIds, labels, R.string.PostActionMoreBlockThisUser);
        } else {
            if (row.userId == SysApplication.profileId) {
                addMenuItem(resourceIds, labels, R.string.PostActionMoreDeletePost);
            } else {
                addMenuItem(resourceIds, labels, R.string.PostActionMoreHidePost);
                addMenuItem(resourceIds, labels, R.string.PostActionMoreReportPost);
            }
        }

        final AlertDialog.Builder menu = new AlertDialog.Builder(this);
        menu.setTitle(R.string.MoreOption).setItems(labels.toArray(new CharSequence[labels.size()]), new FanPostMoreDialogListener(this, labels, row, resourceIds));

        final AlertDialog dialog = menu.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Only artists or the post's author get the dialog; anyone else gets nothing. The cancel
     * button does nothing.
     */
    final void confirmDeletePost(final FanFeedBean row) {
        if (SysApplication.getInstance().isArtist() || row.userId == SysApplication.profileId) {
            DialogUtil.showTwoButtonDialogWithTitle(this,
                    getString(R.string.DeletePostDBTitle),
                    getString(R.string.DeletePostDBBody),
                    getString(R.string.cancel),
                    getString(R.string.DeletePostDBDelete),
                    new TwoButtonCallback() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            showLoadingDialog(true);
                            // The request made here with the post id is fetchFanProfile. Success
                            // drops the post locally and closes the screen, while an error only
                            // dismisses the loading dialog.
                            MembershipApi.getInstance().fetchFanProfile(row.postId, new ApiResultListener() {

                                @Override
                                public void onSuccess(Object msg) {
                                    SysApplication.getInstance().setCurrentPost((FanFeedBean) null);
                                    List<FanFeedBean> elements = SysApplication.getInstance().fanFeedPosts;
                                    if (elements != null) {
                                        // Matches against the activity's post. The break right
                                        // after remove matters, because going on with a for-each
                                        // over a fail-fast list after removing from it throws
                                        // ConcurrentModificationException.
                                        for (FanFeedBean element : elements) {
                                            if (post.postId == element.postId) {
                                                elements.remove(element);
                                                // Tells list screens that the shared post list has
                                                // changed.
                                                EventBus.getDefault().post(
                                                        new PostEvent(
                                                                EventType.notifyDataSetChanged));
                                                break;
                                            }
                                        }
                                    }
                                    showLoadingDialog(false);
                                    finish();
                                }

                                @Override
                                public void onError(Object msg) {
                                    showLoadingDialog(false);
                                }

                            });
                        }
                    });
        }
    }

    /**
     * Hides both views when the comment or its user is null. A blocked author shows only the name
     * with a marker. Type 0 shows text and type 4 shows a sticker from the metadata "articon" key.
     * Other types leave the text unchanged but visible.
     */
    private void bindComment(final TextView tvComment, final ImageView ivSticker, FanFeedComment comment) {
        if (comment != null) {
            final FanFeedUser user = comment.getUser();
            if (user != null) {
                if (blockedUserIds.contains(user.getMemberAppProfileId())) {
                    ivSticker.setVisibility(View.GONE);
                    tvComment.setText(FanFeedUtils.buildNameLabel(user.getDisplayName(), "\ud83d\udeab"));
                    tvComment.setVisibility(View.VISIBLE);
                } else {
                    final String displayName = FanFeedUtils.formatDisplayName(user.getIsArtist(), user.getMemberAppProfileId(), user.getDisplayName());
                    final FanFeedContent content = comment.getContent();
                    // Only types 0 and 4 set content here. Any other type keeps whatever text the
                    // reused view already held, yet the view is still made visible below.
                    switch (content.getType()) {
                        case 0:
                            ivSticker.setVisibility(View.GONE);
                            tvComment.setText(Fan2FanManager.getInstance().formatArticle(displayName, content.getArticle(), null));
                            break;

                        case 4:
                            tvComment.setText(FanFeedUtils.buildNameLabel(displayName, null));
                            try {
                                // optString gives an empty string when "articon" is missing. A
                                // parse failure is caught, leaving the sticker at its earlier
                                // visibility with only the name label set.
                                final JSONObject metadata = new JSONObject(content.getMetadata());
                                imageLoader.displayImage(ActivityUtils.getArticonUrl(metadata.optString("articon")), ivSticker, photoOptions);
                                ivSticker.setVisibility(View.VISIBLE);
                            }
                            catch (Exception ex) {
                                new StringBuilder("setComment - JSONException: ").append(ex);
                            }
                            break;

                        default:
                            break;
                    }
                    tvComment.setVisibility(View.VISIBLE);
                }
                // The return skips the hiding below, which is reached only when the comment or its
                // user is null.
                return;
            }
        }

        tvComment.setVisibility(View.GONE);
        ivSticker.setVisibility(View.GONE);
    }

    private static String normalizeLink(final FanFeedBean row) {
        String link = row.deepLink;
        if (!TextUtils.isEmpty(link) && link.startsWith("Http")) {
            link = link.replaceFirst("Http", "http");
        }
        return link;
    }

    @Override
    public void onWindowFocusChanged(final boolean isFocused)
    {
        super.onWindowFocusChanged(isFocused);
        // The flag is cleared before the explanation is shown, so later focus changes never show
        // it again.
        if (isFocused && showSuperstarExplain)
        {
            showSuperstarExplain = false;
            promptLogin();
        }
    }

    /**
     * Null means the fans are not loaded yet: the indicator shows and all slots hide. Example: a
     * list of two hides the indicator, shows see-more and slots 1 and 2, and hides slot 3. An
     * empty list hides the indicator, see-more and every slot.
     */
    public final void bindFanStars(final List<SuperStarBean> topFans)
    {
        final int count = topFans == null ? 0 : topFans.size();
        pbLoadStarBoard.setVisibility(topFans == null ? View.VISIBLE : View.GONE);
        ivSeeStarBoard.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        bindFan(vFan1, ivFanAvatar1, ivFanBadge1, tvFanStar1, count > 0 ? topFans.get(0) : null);
        bindFan(vFan2, ivFanAvatar2, ivFanBadge2, tvFanStar2, count > 1 ? topFans.get(1) : null);
        bindFan(vFan3, ivFanAvatar3, ivFanBadge3, tvFanStar3, count > 2 ? topFans.get(2) : null);
    }

    private void bindFan(View fanLayout, final ImageView ivFanAvatar, final ImageView ivFanBadge, final TextView tvFanStar, final SuperStarBean topFan) {
        if (topFan == null) {
            fanLayout.setVisibility(View.GONE);
        }
        else {
            final String avatarUrl = topFan.getUserIcon();
            final long userId = topFan.userId;
            // The viewer's own slot uses the current avatar URL. The userId > 0 check stops a fan
            // with id 0 from matching when profileId is also 0.
            imageLoader.displayImage(userId > 0 && userId == SysApplication.profileId ?
                            SysApplication.getInstance().getAvatarUrl() : avatarUrl,
                    ivFanAvatar, avatarOptions);

            tvFanStar.setText(StringFormatter.formatCount(topFan.starCount));
            ivFanBadge.setVisibility(FanFeedUtils.isBadgeVisible(topFan.isSuperFan, topFan.userId) ? View.VISIBLE : View.GONE);
            fanLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.see_more_fans_button, R.id.artist_layout, R.id.clPostMessageArea, R.id.notzz_comment_layout, R.id.notzz_edit_comment_layout, R.id.feed_share_social_image, R.id.artist_repost_image, R.id.more_image, R.id.video_layout, R.id.image_group_view, R.id.deep_link, R.id.my_star_layout, R.id.notzz_artist_icon, R.id.notzz_like_layout, R.id.fan_layout_1, R.id.fan_layout_2, R.id.fan_layout_3})
    public void onClick(View view)
    {
        // Every click is ignored until a post is loaded.
        if (post != null)
        {
            switch (view.getId())
            {
                case R.id.artist_layout:
                case R.id.clPostMessageArea:
                case R.id.notzz_comment_layout:
                case R.id.notzz_edit_comment_layout:
                    // Author, message, comment and edit-comment taps all open the comment screen
                    // with the zoomVideoToSmall extra.
                    ActivityLauncher.openPostComments(this, post, new ExtraBundle().put("zoomVideoToSmall", true));
                    break;

                case R.id.artist_repost_image:
                    SysApplication.getInstance().analytics.logEventParams("FanPostRepostTap", new com.talmetec.EventParams().withPostId(fanFeedId).withParam("type", post.getMediaType()));
                    // Logs the tap, then goes through launchLogin with SharePostListener.
                    ActivityLauncher.launchLogin(this, EntryType.TYPE_FANFEED, new SharePostListener(this));
                    break;

                case R.id.deep_link:
                    if (FanFeedUtils.isValidLink(post.deepLink)) {
                        new ExecuteTask(this).execute(normalizeLink(post));
                    }
                    break;

                case R.id.my_star_layout:
                case R.id.notzz_artist_icon:
                case R.id.notzz_like_layout:
                    if (SysApplication.isLoggedIn)
                    {
                        handleSuperstarTap();
                    }
                    else
                    {
                        // Deferred: it runs from onMessageEvent once the refresh after login has
                        // synced the viewer's star count.
                        pendingAction = this::handleSuperstarTap;
                        ActivityLauncher.launchLogin(this, EntryType.TYPE_FANFEED, null);
                    }
                    break;

                case R.id.more_image:
                    if (SysApplication.isLoggedIn)
                    {
                        showMoreMenu(post);
                    }
                    else
                    {
                        pendingAction = new ReloadListener(this);
                        ActivityLauncher.launchLogin(this, EntryType.TYPE_FANFEED, null);
                    }
                    break;

                case R.id.image_group_view:
                case R.id.video_layout: {
                    boolean isVideo = view.getId() == R.id.video_layout;
                    // Example: the first tap sets tapPending and schedules ResumeListener through
                    // a DelayedTask given 250. A second tap while the flag is still set clears it
                    // and shows the shining star, or defers that until after login.
                    if (tapPending) {
                        tapPending = false;
                        if (SysApplication.isLoggedIn) {
                            showShiningStar(isVideo);
                        }
                        else {
                            pendingAction = () -> showShiningStar(isVideo);
                            ActivityLauncher.launchLogin(this, EntryType.TYPE_FANFEED, null);
                        }
                    }
                    else {
                        tapPending = true;
                        new DelayedTask(new ResumeListener(this)).execute(250);
                    }
                    break;
                }

                case R.id.feed_share_social_image:
                    final String link = post.sharingLink;
                    if (!TextUtils.isEmpty(link)) {
                        FanFeedUtils.shareLink(this, link);
                    }
                    break;

                case R.id.fan_layout_1: {
                    // Each slot indexes post.superStarList by position, and the tap opens comments
                    // with that fan prefilled as a mention.
                    SuperStarBean star = post.superStarList.get(0);
                    ActivityLauncher.openPostComments(this, post, new ExtraBundle()
                            .put("mentionUserId", star.userId)
                            .put("mentionName", star.getUserName()));
                    break;
                }

                case R.id.fan_layout_2: {
                    SuperStarBean star = post.superStarList.get(1);
                    ActivityLauncher.openPostComments(this, post, new ExtraBundle()
                            .put("mentionUserId", star.userId)
                            .put("mentionName", star.getUserName()));
                    break;
                }

                case R.id.fan_layout_3: {
                    SuperStarBean star = post.superStarList.get(2);
                    ActivityLauncher.openPostComments(this, post, new ExtraBundle()
                            .put("mentionUserId", star.userId)
                            .put("mentionName", star.getUserName()));
                    break;
                }

                case R.id.see_more_fans_button:
                    ActivityLauncher.openStarBoard(this, post);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows the overlay for the tapped media, has a DelayedTask given 1000 hide it again, and
     * counts the tap as a superstar tap.
     */
    final void showShiningStar(boolean isVideo)
    {
        View shiningStar = isVideo ? ivVideoShiningStar : ivImageShiningStar;
        shiningStar.setVisibility(View.VISIBLE);
        new DelayedTask(() -> shiningStar.setVisibility(View.GONE)).execute(1000);
        handleSuperstarTap();
    }

    /**
     * If the viewer has given no stars to this post, one star is sent directly through
     * callBoostApi, using the cached fan bean with its count reset to 0. Success shows the
     * superstar explanation when the application needs it, and the boost popup otherwise. A viewer
     * who already gave stars goes straight to the popup.
     */
    final void handleSuperstarTap() {
        if (post != null) {

            if (post.selfSuperstarCount == 0) {
                BoostListener oneStarListener = new BoostListener() {
                    @Override
                    public void onEvent(BoostEvent event, HashMap<String, Object> map) {
                        switch (event) {
                            case onCallApiStart:
                                showLoadingDialog(true);
                                break;
                            case onCancel:
                                showLoadingDialog(false);
                                break;
                            case onFail:
                                // A failure for lack of credit reopens the boost popup only if one
                                // was created before.
                                if (map != null && map.containsKey("isNoCredit")) {
                                    if (morePopup != null) {
                                        showBoostPopup();
                                    }
                                }
                                showLoadingDialog(false);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(int superstarCount) {
                        // The views are refreshed from the post's fields, not from the
                        // superstarCount argument.
                        tvStarCount.setText(String.valueOf(post.superstarCount));
                        bindFanStars(post.superStarList);
                        updateMyStar(post.selfSuperstarCount);
                        if (SysApplication.getInstance().needsSuperstarExplain()) {
                            promptLogin();
                        }
                        else {
                            showBoostPopup();
                        }
                        showLoadingDialog(false);
                    }
                };
                SuperStarBean superStar = getFanStar(post.postId, 0);
                FanFeedBoostManager.getInstance().callBoostApi(superStar, 1, oneStarListener);
            }
            else {
                showBoostPopup();
            }
        }
    }

    @Override
    public final void onCheckRedirectComplete(String url)
    {
        // The decoded URL decides the route. Internal links open MainActivity with the decoded
        // URI, and anything else opens a VIEW intent on the original, undecoded string. A
        // malformed escape, an unsupported encoding or no matching activity is only logged.
        if (!TextUtils.isEmpty(url))
        {
            try
            {
                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                Intent intent;
                if (SysApplication.isInternalLink(decodedUrl))
                {
                    intent = new Intent(this, MainActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(decodedUrl));
                }
                else
                {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                }
                startActivity(intent);
            }
            catch (UnsupportedEncodingException | IllegalArgumentException | android.content.ActivityNotFoundException e) {
                Log.e(logTag, "UnsupportedEncodingException - ex: " + e);
            }
        }
    }

    /**
     * Long press on the given view opens FeedLongClickListener for the post.
     */
    private void bindLongPressMenu(final View tv, final FanFeedBean obj) {
        tv.setOnLongClickListener(new FeedLongClickListener(this, obj));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared video whenever the screen leaves the foreground.
        final VideoManager vidManager = VideoManager.getInstance();
        if (vidManager != null) {
            vidManager.pause();
        }
    }

    /**
     * The bean is cached under (1, postId, profileId) and built from the viewer's profile on first
     * use. Its starCount is then overwritten on the cached object itself. Example: showBoostPopup
     * passes the current selfSuperstarCount of 5 and gets 5; handleSuperstarTap passes 0.
     */
    private static SuperStarBean getFanStar(final long postId, final int oldValue)
    {
        SuperStarBean fanStar = SysApplication.getInstance().getSuperstar(1, postId, SysApplication.profileId);
        if (fanStar == null)
        {
            final SuperStarBean star = new SuperStarBean();
            star.postId = postId;
            star.userId = SysApplication.profileId;
            fanStar = star.loadMyProfile();
            SysApplication.getInstance().putSuperstar(1, postId, SysApplication.profileId, fanStar);
        }
        fanStar.starCount = oldValue;
        return fanStar;
    }

    final void promptLogin()
    {
        // Records that the explanation was shown, then displays it with FeedClickListener.
        SysApplication.getInstance().setSuperstarExplainShown();
        FanFeedUtils.showSuperstarExplain(this, new FeedClickListener(this));
    }

    final void showBoostPopup()
    {
        if (post != null) {
            // A popup that is showing is reused, otherwise a new one is created, so every call
            // ends with a popup rebound to current values.
            if (morePopup == null || !morePopup.isShowing()) {
                morePopup = FanFeedUtils.createBoostPopup(this);
            }
            final int oldValue = post.selfSuperstarCount;
            // Stars needed to reach first place among the top fans. Zero or less leaves
            // starMaxListener null, and that null is passed to bindPopupButtons.
            final int maxStarLimit = FanFeedUtils.getStarsToFirst(FanFeedUtils.getTopFans(post), SysApplication.profileId, oldValue);
            BoostListener starMaxListener = maxStarLimit <= 0 ? null : new BoostListener() {
                @Override
                public void onEvent(BoostEvent event, HashMap<String, Object> map) {
                    switch (event) {
                        case onCancel:
                            showLoadingDialog(false);
                            break;
                        case onFail:
                            if (map != null && map.containsKey("isNoCredit")) {
                                showBoostPopup();
                            }
                            showLoadingDialog(false);
                            break;
                        case onClick:
                            SysApplication.getInstance().analytics.logEvent("FanPostBoostMenuItemTap", map);
                            showLoadingDialog(true);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSuccess(int superstarCount) {
                    tvStarCount.setText(String.valueOf(post.superstarCount));
                    bindFanStars(post.superStarList);
                    updateMyStar(post.selfSuperstarCount);
                    // Reopening the popup rebinds its buttons with the new counts and limits.
                    showBoostPopup();
                    ToastUtils.makeText(FanFeedSingleActivity.this, R.string.boost_completed_to_first, Toast.LENGTH_SHORT).show();
                    showLoadingDialog(false);
                }
            };
            // Same rule for cash: zero or less leaves cashMaxListener null.
            final int cashAvailable = FanFeedUtils.getCashAvailable();

            BoostListener cashMaxListener = cashAvailable > 0 ? new BoostListener() {
                @Override
                public void onEvent(BoostEvent event, HashMap<String, Object> map) {
                    switch (event) {
                        case onCancel:
                            showLoadingDialog(false);
                            break;
                        case onFail:
                            if (map != null && map.containsKey("isNoCredit")) {
                                showBoostPopup();
                            }
                            showLoadingDialog(false);
                            break;
                        case onClick:
                            SysApplication.getInstance().analytics.logEvent("FanPostBoostMenuItemTap", map);
                            showLoadingDialog(true);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSuccess(int superstarCount) {
                    tvStarCount.setText(String.valueOf(post.superstarCount));
                    bindFanStars(post.superStarList);
                    updateMyStar(post.selfSuperstarCount);
                    showBoostPopup();
                    ToastUtils.makeText(FanFeedSingleActivity.this, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                    showLoadingDialog(false);
                }
            } : null;
            // The order is fixed: reach-first, spend-all-cash, then the general listener.
            // bindPopupButtons receives them by index in that order.
            BoostListener[] listeners = new BoostListener[] {
                    starMaxListener,
                    cashMaxListener,
                    new BoostListener() {
                        @Override
                        public void onEvent(BoostEvent event, HashMap<String, Object> map) {
                            switch (event) {
                                case onCallApiStart:
                                    showLoadingDialog(true);
                                    break;
                                case onCancel:
                                    showLoadingDialog(false);
                                    break;
                                case onFail:
                                    if (map != null && map.containsKey("isNoCredit")) {
                                        showBoostPopup();
                                    }
                                    showLoadingDialog(false);
                                    break;
                                case onReleaseLongPress:
                                        SysApplication.getInstance().analytics.logEvent("FanPostBoostMenuItemPress", map);
                                    break;
                                case onClick:
                                    SysApplication.getInstance().analytics.logEvent("FanPostBoostMenuItemTap", map);
                                    showLoadingDialog(true);
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(int superstarCount) {
                            tvStarCount.setText(String.valueOf(post.superstarCount));
                            bindFanStars(post.superStarList);
                            updateMyStar(post.selfSuperstarCount);
                            showBoostPopup();
                            // Example: a boost of 5 formats boost_completed_add_N with 5 and the
                            // currency name, while a boost of exactly 1 uses the fixed
                            // boost_completed_add_one text.
                            if (superstarCount == 1) {
                                ToastUtils.makeText(FanFeedSingleActivity.this, R.string.boost_completed_add_one, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                final String msg = String.format(getString(R.string.boost_completed_add_N), superstarCount, getString(R.string.CurrencySuperstar));

                                ToastUtils.makeText(FanFeedSingleActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                            showLoadingDialog(false);
                        }
                    }
            };
            FanFeedBoostManager boostManager = FanFeedBoostManager.getInstance();
            SuperStarBean fanStar = getFanStar(post.postId, oldValue);
            boostManager.bindPopupButtons(this, fanStar, morePopup,
                    maxStarLimit, listeners[0],
                    cashAvailable, listeners[1],
                    listeners[2]);
            // Shown anchored at the bottom of the screen.
            morePopup.showAtLocation(morePopup.getContentView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Delivered on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FanFeedRefreshEvent event)
    {
        if (event.loggedOut)
        {
            pendingAction = null;
        }
        else if (post != null)
        {
            // The syncing flag stays set until the request succeeds or fails.
            SysApplication.getInstance().setSyncingSuperstar(true);
            MembershipApi api = MembershipApi.getInstance();
            long postId = fanFeedId;
            long profileId = SysApplication.profileId;
            ApiResultListener listener = new ApiResultListener() {
                @Override
                public void onSuccess(Object msg) {
                    if (msg instanceof FanFeedSuperstarBarResponse) {
                        int superstar = 0;
                        FanFeedSuperstarList superstarListGroup;
                        // Finds this post's group, then the viewer's entry in it; the count stays
                        // 0 when either is missing. Example: groups for posts 42 and 43 with
                        // fanFeedId 43 select the second group, and if it has no entry for the
                        // viewer the count becomes 0.
                        for (final Iterator<FanFeedSuperstarList> iterator = ((FanFeedSuperstarBarResponse) msg).iterator(); iterator.hasNext(); ) {
                            superstarListGroup = iterator.next();
                            if (superstarListGroup.getPostId() == fanFeedId) {
                                for (FanFeedSuperstar superstarObj : superstarListGroup.getSuperstarList()) {
                                    if (superstarObj.getMemberAppProfileId() == SysApplication.profileId) {
                                        superstar = superstarObj.getSuperstar();
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        post.selfSuperstarCount = superstar;
                        refreshMyStar(superstar);
                        updateShareButtons(SysApplication.getInstance().isArtist(), post.sharingLink);
                    }
                    SysApplication.getInstance().setSyncingSuperstar(false);
                    // The deferred action runs only after the sync, so it sees the refreshed
                    // selfSuperstarCount; it is then cleared so it runs once.
                    if (pendingAction != null) {
                        pendingAction.execute();
                        pendingAction = null;
                    }
                }

                @Override
                public void onError(Object msg) {
                    SysApplication.getInstance().setSyncingSuperstar(false);
                }
            };
            // Both ids must be positive; otherwise no request is made and neither callback runs.
            if (postId > 0 && profileId > 0) {
                // the key is the quoted pair "postId-profileId"
                api.getFanFeedApi().getSuperstarsByNames(Collections.singletonList("\"" + postId + "-" + profileId + "\""), listener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity goes away.
        if (morePopup != null) {
            morePopup.dismiss();
            morePopup = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The shared video view outlives this screen, so it is detached and its listener cleared.
        if (flVideo != null) {
            // Children are visited from last to first so that removing one does not shift the
            // indices still to be visited.
            for (int i = flVideo.getChildCount() - 1; i >= 0; i--) {
                final View child = flVideo.getChildAt(i);
                if (child instanceof VideoView2) {
                    ((VideoView2) child).setOnPreparedListener((android.media.MediaPlayer.OnPreparedListener) null);
                    flVideo.removeView(child);
                }
            }
        }
        super.onDestroy();
    }
}
