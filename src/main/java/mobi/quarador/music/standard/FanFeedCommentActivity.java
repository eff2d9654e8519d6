/*
 * Shows one fan-feed post's comment thread, with an optional video on top, a comment input and
 * super star boost controls. onCreate reads the post id and takes the post from the application
 * cache or fetches it; setupViews then wires the listeners and starts loadComments. loadComments
 * fetches page 1, rebuilds the ranked SuperStarBean list and the comment list on the shared
 * FanFeedBean, and reloads the adapter. refreshComments fetches further pages and inserts them at
 * the top of the adapter. The shared VideoManager's view is attached when the window gains focus
 * and detached in onPause; fields shared by these callbacks hold the zoom, fullscreen and
 * orientation state.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talmetec.EventParams;
import com.talmetec.Source;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.refresh.LoadMoreRecyclerView;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedCommentListResponse;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.aggregate.PermissionRequest;
import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.CreditChangeEvent;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.event.VideoSizeChangeEvent;
import mobi.quarador.music.standard.mainView.comment.FanFeedCommentAdapter;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;
import mobi.quarador.music.standard.popup.AutoBoostListener;
import mobi.quarador.music.standard.popup.AutoBoostPopup;
import mobi.quarador.music.standard.util.CancelCallback;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedBoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.TextLines;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.EndlessScrollListener;
import mobi.quarador.music.standard.video.VideoManager;
import mobi.quarador.music.standard.video.VideoView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements PermissionCallbacks so that PermissionHelper can report the outcome of the storage
 * permission request (code 200) back to onPermissionsGranted and onPermissionsDenied.
 */
public class FanFeedCommentActivity extends BaseActivity implements PermissionCallbacks {



    @BindView(R.id.comment_like_count_txt)
    TextView myStarCountView;
    @BindView(R.id.comment_like_icon_img)
    ImageView boostButton;
    @BindView(R.id.comment_edit_text)
    public EditText editText;
    @BindView(R.id.comment_sendBtn)
    ImageView sendButton;
    @BindView(R.id.comment_articon)
    ImageView articonButton;
    FanFeedCommentAdapter commentAdapter;
    @BindView(R.id.comment_list_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.vAutoBoost)
    View vAutoBoost;
    @BindView(R.id.switchAutoBoost)
    SwitchCompat scAutoBoost;
    @BindView(R.id.rootViewLayout)
    RelativeLayout rootViewLayout;
    @BindView(R.id.vBoost)
    View vCommentFooter;
    @BindView(R.id.comment_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.commentLayout)
    ConstraintLayout commentLayout;

    /**
     * Set by setFullscreen and onConfigurationChanged. While it is true, onBackPressed leaves
     * fullscreen instead of closing the screen.
     */
    private boolean isFullscreen;
    /**
     * True while toggleZoom has shrunk the video to 0.4 scale. In that state portrait is locked
     * and the zoom switch stays hidden in every path that sets its visibility.
     */
    private boolean isSmallVideo;
    /**
     * Taken from the "zoomVideoToSmall" extra. When true, playback does not start in
     * startVideoIfReady and the video is minimized once. onStop clears it, so a later return shows
     * the video at full size.
     */
    private boolean zoomToSmall;
    /**
     * Id of the post from the intent. A value of 0 or below closes the screen in onCreate before
     * anything else is set up.
     */
    private long fanFeedId;
    @BindView(R.id.comment_header)
    ViewGroup header;

    @BindView(R.id.comment_recycler_view)
    LoadMoreRecyclerView recyclerView;
    AutoBoostPopup autoBoostPopup;
    private ProgressDialog progressDialog;
    /**
     * Created when the field is initialised, with the activity as context. The scroll listener
     * also reads it to find the first visible row.
     */
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    int pageIndex;
    /**
     * Makes the video attach in onWindowFocusChanged run only once per visible session. onPause
     * and onStop reset it so the next focus attaches again.
     */
    private boolean windowFocusHandled;
    /**
     * Holds the video layout's width and height from before fullscreen. It starts at 0 by 0, and a
     * height of 0 means nothing was saved, so leaving fullscreen keeps the current size.
     */
    private FrameLayout.LayoutParams originalLayoutParams;
    /**
     * When true, both OrientationRunnable and startVideoIfReady do nothing. It is cleared when a
     * video URL is bound after layout.
     */
    boolean isVideoPaused;
    /**
     * Starts as the opposite of zoomToSmall. onPause records whether the video was playing, so the
     * next focus restores either play or pause.
     */
    boolean shouldAutoPlay;

    /**
     * True while loadComments is in flight. refreshComments returns early while it is set.
     */
    boolean isRequesting;
    int errorCount;
    /**
     * True while a refreshComments fetch is in flight, so that scroll and swipe triggers do not
     * overlap.
     */
    boolean isLoadingMore;
    /**
     * When set, loadComments does not show the progress bar. Whichever load finishes first clears
     * it and calls loadMoreComplete on the recycler view.
     */
    boolean isInitialLoad;

    /**
     * The current user's ranking entry for this post. buildStarBean sets it when it sees the
     * user's own comment; otherwise getMyStarBean fills it lazily.
     */
    private SuperStarBean myStarBean;
    /**
     * Static, so its value is shared by every instance of this screen. It is true when
     * feed.commentCount exceeds the number of comments loaded, and it gates paging from scrolling
     * up and from swipe refresh.
     */
    public static boolean hasMoreComments;

    /**
     * The zoom animation that is running, if any. The animation's listener sets it back to null on
     * end or cancel.
     */
    AnimatorSet zoomAnimator;
    VideoView2 videoView;
    VideoManager videoManager;
    @BindView(R.id.video_stub)
    View videoStub;
    @BindView(R.id.comment_video_layout)
    AspectRatioFrameLayout videoLayout;
    @BindView(R.id.zoom_switch)
    ImageView zoomSwitch;
    /**
     * True when the post has a non-empty video URL. It is recomputed in onPause and
     * onWindowFocusChanged, and every video step is skipped when it is false.
     */
    private boolean hasVideo;
    /**
     * When true, onResume shows the auto-boost popup once and clears the flag.
     */
    private boolean needsPopupRefresh;

    /**
     * Boost popup created lazily by showBoostPopup. It is reused while it is showing and dismissed
     * in onDestroy.
     */
    PopupWindow commentPopup;

    /**
     * The post shown on this screen. It is shared with the adapter and
     * FanFeedCommentBoostListener, and comment lists, counts and ranking beans are all written
     * back into it.
     */
    FanFeedBean feed;
    @BindView(R.id.container)
    RelativeLayout mainCoverLayout;

    /**
     * Storage permission flow: stateNone shows an explanation dialog on the first denial,
     * stateRetry asks again, and stateKeyboard gives up and turns the articon button into a
     * keyboard button.
     */
    private final int stateNone = 0;
    private final int stateRetry = 1;
    private final int stateKeyboard = 2;
    private int permissionState = stateNone;

    /**
     * Created in setupViews and used to delay OrientationRunnable. onBackPressed creates one if it
     * is still missing.
     */
    private Handler handler;
    private Runnable orientationRunnable = new OrientationRunnable(this);
    /**
     * Releases the portrait lock by switching to full-sensor orientation, after
     * scheduleOrientationCallback's 3000 ms delay. Holding the activity weakly means a pending
     * delayed post does not keep a closed screen reachable.
     */
    public static class OrientationRunnable implements Runnable {

        private final WeakReference<FanFeedCommentActivity> ref;

        public OrientationRunnable(FanFeedCommentActivity activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            FanFeedCommentActivity activity = ref.get();
            // The activity has been collected, or the video is paused, so the lock is kept.
            if (activity == null) return;
            if (activity.isVideoPaused) return;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /**
     * Top fan comments keyed by comment id. The comment lists reuse these exact objects, so a
     * comment appears as the same instance in the ranking and in the thread.
     */
    LongSparseArray<FanFeedComment> commentCache = new LongSparseArray<>();

    /**
     * Finds or creates the ranking entry for the comment's author on this post. A new entry takes
     * the given rank and the author's name, icon and star count. An existing entry takes the newer
     * comment and the user data only when this comment id is larger, and its star count only ever
     * rises. Example: cached lastCommentId 50 with 3 stars, then comment 40 with 5 stars gives the
     * same last comment and 5 stars.
     */
    private SuperStarBean buildStarBean(FanFeedComment comment, int rank) {

        long postId = comment.getPostId();
        long commentId = comment.getCommentId();
        FanFeedUser user = comment.getUser();
        long userId = user.getMemberAppProfileId();
        int count = user.getSuperstarCount();

        SuperStarBean starBean = SysApplication.getInstance().getSuperStar(1, postId, userId);
        if (starBean == null) {
            SuperStarBean newBean = new SuperStarBean();
            newBean.postId = postId;
            newBean.userId = userId;
            starBean = newBean.setLastCommentId(commentId);
            starBean.lastFanFeedComment = comment;
            starBean.userName = user.getDisplayName();
            starBean.userIcon = user.getUserIcon();
            starBean.starCount = count;
            starBean.rank = rank;
            SysApplication.getInstance().putSuperStar(1, feed.postId, userId, starBean);
        }
        else {
            // Comment ids are compared numerically, so an older comment seen later never replaces
            // the shown last comment.
            if (commentId > starBean.lastCommentId) {
                SuperStarBean updatedBean = starBean.setLastCommentId(commentId);
                updatedBean.lastFanFeedComment = comment;
                updatedBean.userName = user.getDisplayName();
                updatedBean.userIcon = user.getUserIcon();
            }
            if (count > starBean.starCount) {starBean.starCount = count;}
        }
        // For the user's own comments, the entry is kept as myStarBean and the post's own count is
        // raised to the server value, which the boost button then shows.
        if (user.getMemberAppProfileId() == SysApplication.currentUserId) {
            myStarBean = starBean;
            if (count > feed.selfSuperstarCount) {
                feed.selfSuperstarCount = count;
            }
        }
        return starBean;
    }

    static void setImageRes(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Keeps at most one dialog: repeated true calls reuse the existing one, no dialog is created
     * while finishing, and false dismisses it only if it is showing.
     */
    public void showLoading(boolean isLoading) {
        if(isLoading) {
            if (progressDialog == null && !isFinishing()) {
                progressDialog = new ProgressDialog(FanFeedCommentActivity.this);
                progressDialog.setMessage(getString(R.string.uv_loading));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }
        else {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked from the start; OrientationRunnable releases it later when a video is
        // playing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.notzz_comment_list);
        ButterKnife.bind(this);
        setupHeader(R.string.comment);
        fanFeedId = getIntent().getLongExtra("fanFeedId", 0);
        // A missing extra reads as 0, so the screen closes without touching the feed.
        if(fanFeedId <= 0) {
            finish();
            return;
        }
        zoomToSmall = getIntent().getBooleanExtra("zoomVideoToSmall", false);
        // On a cache hit the views are set up at once. On a miss they are set up only after the
        // fetch succeeds, and any result that is not a FanFeedPost is routed to onError, which
        // shows a toast and closes the screen.
        feed = SysApplication.getInstance().getFanFeed(fanFeedId);
        if(feed == null) {
            showLoading(true);
            MembershipApi.getInstance().fetchFanDetail(fanFeedId, new ApiResultListener() {
                @Override
                public void onSuccess(Object result) {
                    if(result instanceof FanFeedPost) {
                        FanFeedPost post = (FanFeedPost)result;
                        feed = FanFeedUtils.toFanFeedBean(post);
                        SysApplication.getInstance().putFanFeed(feed);
                        showLoading(false);
                        setupViews();
                    }
                    else onError(result);
                }

                @Override
                public void onError(Object result) {
                    showLoading(false);
                    ToastUtils.makeText(FanFeedCommentActivity.this, R.string.post_not_exist, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
        else {
            setupViews();
        }
        // Runs on both paths, so its value is ready before the first focus change reads it.
        shouldAutoPlay = !zoomToSmall;
    }

    /**
     * Resets the once-per-visit state: the focus guard, so the next focus attaches the video
     * again, and zoomToSmall, so a later return does not start minimized.
     */
    @Override
    protected void onStop() {
        super.onStop();
        windowFocusHandled = false;
        zoomToSmall = false;
        VideoManager.getInstance().inCommentPage = false;
    }


    /**
     * Needs feed to be non-null. It is called once, either from onCreate or from the fetch
     * callback.
     */
    void setupViews() {
        isFullscreen = false;
        pageIndex = 0;
        // 0 by 0 marks that no pre-fullscreen size has been saved yet.
        originalLayoutParams = new FrameLayout.LayoutParams(0, 0);
        handler = new Handler();

        videoLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        vAutoBoost.setVisibility(View.GONE);
        scAutoBoost.setChecked(SysApplication.getInstance().isAutoBoostEnabled());
        scAutoBoost.setOnCheckedChangeListener(FanFeedCheckedChangeListener.instance);
        editText.setTypeface(SysApplication.typeface, Typeface.NORMAL);
        editText.setHint(R.string.comment_hint);
        editText.setOnClickListener(new FanFeedCommentLoadClickListener(this));
        // Swaps the send and articon buttons by whether the text is empty, and caps newlines.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    sendButton.setVisibility(View.GONE);
                    articonButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    articonButton.setVisibility(View.GONE);
                }
                // Once the text has more than 7 line separators, a newline typed alone is removed.
                // Any other change, such as a paste, is cut from the index
                // TextLines.findEighthNewlineIndex returns to the end. A result of -1 leaves the
                // text as it is.
                if (TextLines.countLineSeparators(s) > 7) {
                    int firstEightNewLineIndex = TextLines.findEighthNewlineIndex(s.toString());
                    if (firstEightNewLineIndex != -1) {
                        if (s.subSequence(start,start+count).toString().equals(System.getProperty("line.separator"))) {
                            editText.getText().delete(start,start+count);
                        } else {
                            editText.getText().delete(firstEightNewLineIndex,s.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // An optional mention from the caller is inserted into the input only when both the id and
        // the name are present.
        final Intent intent = getIntent();
        if (intent != null) {
            final long mentionUserId = intent.getLongExtra("mentionUserId", 0);
            final String mentionName = intent.getStringExtra("mentionName");
            if (mentionUserId > 0 && !TextUtils.isEmpty(mentionName)) {
                Fan2FanManager.getInstance().addMention(mentionUserId, mentionName, editText);
            }
        }
        editText.setOnFocusChangeListener(new FanFeedCommentFocusListener(this));


        // Must be computed before loadComments and the video code read it.
        hasVideo = !TextUtils.isEmpty(feed.video);
        // Starts before the adapter exists. Its completion reloads the adapter only if the adapter
        // has been created by then.
        loadComments();
        commentAdapter = new FanFeedCommentAdapter(this, feed);

        mSwipeRefreshLayout.setOnRefreshListener(this::refreshComments);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(commentAdapter);
        recyclerView.addOnLayoutChangeListener(new FanFeedCommentLayoutChangeListener(this));
        recyclerView.setOnLoadingListener(new FanFeedCommentRefreshListener(this));
        // Scrolling up while one of the first 10 rows is visible fetches more comments when more
        // exist; refreshComments itself ignores calls while a request is running.
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrollUp() {
                if(hasMoreComments && layoutManager.findFirstVisibleItemPosition() < 10) {
                    refreshComments();
                }
            }
        });

        autoBoostPopup = new AutoBoostPopup(mainCoverLayout, this);
        autoBoostPopup.setup();
        // The auto-boost switch is shown only when the config enables it and the account is not an
        // artist. Dismissing hides the switch and closes the popup.
        autoBoostPopup.visibilityListener = new AutoBoostListener() {
            @Override
            public void onShow() {
                if (AppConfig.instance.fanFeedConfig.autoBoostEnabled && !SysApplication.getInstance().isArtistAccount()) {
                    vAutoBoost.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDismiss() {
                vAutoBoost.setVisibility(View.GONE);
                if (autoBoostPopup.isShowing()) {
                    autoBoostPopup.dismiss();
                }
            }
        };


        articonButton.setOnClickListener(new FanFeedCommentStorageClickListener(this));
        // Non-artist accounts are limited to 500 characters; artist accounts get no length filter
        // here.
        if (!SysApplication.getInstance().isArtistAccount()) {
            final InputFilter[] FILTERS = {new InputFilter.LengthFilter(500)};
            editText.setFilters(FILTERS);
        }
        sendButton.setOnClickListener(new FanFeedCommentSendClickListener(this));
        Fan2FanManager.getInstance().attach(editText, this);
        ViewUtils.expandTouchArea(sendButton, 20, 10, 20, 10, this);
        ViewUtils.expandTouchArea(articonButton, 20, 10, 20, 10, this);
        // The boost button's touch area gets a far larger first margin (200 against 20) than the
        // other two buttons.
        ViewUtils.expandTouchArea(boostButton, 200, 10, 20, 10, this);

        updateBoostButton();

        zoomSwitch.setOnClickListener(new FanFeedCommentReloadClickListener(this));

        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    static void setAutoBoostEnabled(boolean enabled) {
        SysApplication.getInstance().setAutoBoostEnabled(enabled);
    }

    /**
     * Refreshes the count and icon from the post and rebinds the click listener. It runs on every
     * PostEvent.
     */
    private void updateBoostButton() {
        if (feed != null) {
            updateStarCount(feed.selfSuperstarCount);
            boostButton.setOnClickListener(new FanFeedCommentLoginClickListener(this));
        }
    }

    /**
     * Does nothing for posts without video. Entering fullscreen saves the current size and
     * stretches the video to match its parent, hiding the zoom switch and the comment area.
     * Leaving restores the saved size.
     */
    public void setFullscreen(boolean fullscreen) {
        if(hasVideo) {
            isFullscreen = fullscreen;
            VideoManager videoManager = VideoManager.getInstance();
            ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
            if (isFullscreen) {
                videoManager.setFullScreen(true);
                originalLayoutParams.width = lp.width;
                originalLayoutParams.height = lp.height;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                zoomSwitch.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
            }
            else {
                videoManager.setFullScreen(false);
                // Height 0 means fullscreen was never entered, so the current size is kept.
                if (originalLayoutParams.height != 0) {
                    lp.width = originalLayoutParams.width;
                    lp.height = originalLayoutParams.height;
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                zoomSwitch.setVisibility(isSmallVideo ? View.GONE : View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
            }
            videoLayout.setLayoutParams(lp);
            // The stub under the list follows the video's size, so the list keeps its space below
            // the video.
            ViewGroup.LayoutParams lp2 = videoStub.getLayoutParams();
            lp2.width = lp.width;
            lp2.height = lp.height;
            videoStub.setLayoutParams(lp2);
            // Hidden in both directions, matching onResume, which hides the header whenever there
            // is video.
            header.setVisibility(View.GONE);
            mainCoverLayout.invalidate();
            VideoManager.getInstance().mediaController.updateLayout();
        }
    }

    public void cancelOrientationCallback() {
        handler.removeCallbacks(orientationRunnable);
    }

    /**
     * Removing first leaves at most one pending unlock, 3 seconds after the latest call.
     */
    public void scheduleOrientationCallback() {
        handler.removeCallbacks(orientationRunnable);
        handler.postDelayed(orientationRunnable, 3000);
    }

    /**
     * Landscape goes fullscreen only for a horizontal video that is not minimized; any other
     * orientation leaves fullscreen. A minimized video cancels the pending unlock and forces
     * portrait back.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        isFullscreen = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!VideoManager.getInstance().isVerticalVideo() && !isSmallVideo) {
                isFullscreen = true;
                setFullscreen(true);
            }
        } else {
            setFullscreen(false);
        }

        if (isSmallVideo) {
            cancelOrientationCallback();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Called when the player is prepared and again after the URL is bound. It needs videoManager
     * and videoView, which onWindowFocusChanged sets. With zoomToSmall, controls are hidden and
     * playback is not started, but showControls still runs.
     */
    void startVideoIfReady() {
        if(SysApplication.videoAutoPlay && !isVideoPaused) {
            videoManager.setControlsVisible(!zoomToSmall);
            if(!zoomToSmall) {
                videoView.start();
                videoManager.setPaused(false);
            }
            videoManager.showControls();
        }
    }

    /**
     * The request code 200 matches the annotation. With permission granted, the comment input
     * opens at once; otherwise the system prompt's answer comes back through
     * onRequestPermissionsResult and PermissionHelper.
     */
    @PermissionRequest(value = 200)
    private void checkWriteExternalStorage() {
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(this, perms)) {
            openCommentInput();
        } else {
            PermissionHelper.requestPermissions(this, 200, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        new StringBuilder("onPermissionsGranted:").append(requestCode).append(":").append(perms.size());
    }

    /**
     * On the first denial a dialog explains the permission: confirm asks again, cancel switches to
     * keyboard mode. Any later denial switches to keyboard mode without a dialog.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        new StringBuilder("onPermissionsDenied:").append(requestCode).append(":").append(perms.size());
        if (permissionState == stateNone) {
            DialogUtil.showConfirmDialog(this,
                    getString(R.string.permission_storage),
                    getString(R.string.ok),
                    new CancelCallback() {
                        @Override
                        public void onConfirm() {
                            setPermissionState(stateRetry);
                        }
                        @Override
                        public void onCancel() {
                            setPermissionState(stateKeyboard);
                        }
                    });
        } else {
            setPermissionState(stateKeyboard);
        }
    }

    /**
     * stateNone and stateRetry both run the permission check again. stateKeyboard swaps the
     * articon icon for a keyboard icon and rebinds its click.
     */
    void setPermissionState(int state) {
        permissionState = state;
        switch (state) {
            case stateNone:
            case stateRetry:
                checkWriteExternalStorage();
                break;
            case stateKeyboard:
                setImageRes(articonButton, R.drawable.keyboard_icon);
                articonButton.setOnClickListener(new FanFeedCommentEditTextClickListener(this));
                break;
            default:
                break;
        }
    }

    /**
     * Shrinks only a video that is not already small, without tracking the action as a user tap.
     */
    void minimizeVideo() {
        new StringBuilder("minimizeVideo - isSmallVideo: ").append(isSmallVideo);
        if(!isSmallVideo) {
            toggleZoom(false);
        }
    }

    /**
     * Rebinds the button to toggle the sticker popup. The "isPopupKeyboard" extra also raises the
     * soft keyboard. The final performClick runs the new toggle listener once, which shows it.
     */
    void openCommentInput() {
        autoBoostPopup.setOnDismissListener(new FanFeedCommentPopupDismissListener(this));
        autoBoostPopup.downloadListener = new FanFeedCommentStickerListener(this);
        articonButton.setOnClickListener(new FanFeedCommentInputToggleListener(this));
        editText.setOnTouchListener(new FanFeedCommentTouchDismissListener(this));
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("isPopupKeyboard")) {
            boolean needsKeyboard = intent.getExtras().getBoolean("isPopupKeyboard", false);
            if (needsKeyboard) {
                editText.requestFocus();
                Context context = editText.getContext();
                Object object = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (object instanceof InputMethodManager) {
                    InputMethodManager imm = (InputMethodManager) object;
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        articonButton.performClick();
    }

    /**
     * The direction is the opposite of the current state. User taps are tracked with the post id
     * and the target size. State flags and orientation change before the animation starts, so
     * other callbacks see the new state at once.
     */
    void toggleZoom(boolean byUser) {
        if (!hasVideo) {
            return;
        }
        boolean toSmall = !isSmallVideo;
        if (byUser) {
            long postId = fanFeedId;
            new StringBuilder("doZoomToggleTracking - toSmall: ").append(toSmall).append(", postId: ").append(postId);
            EventParams params = new EventParams();
            params.put("postid", String.valueOf(postId));
            params.put("to", toSmall ? "small" : "original");
            SysApplication.getInstance().tracker.trackEvent("FanCommentVideoToggleTap", params);
        }
        // videoManager is set only when the window gains focus with a video, so before that
        // nothing animates and no state changes.
        if(videoManager != null) {
            // With the pivot at the top-right corner, scaling keeps that corner in place. Example:
            // X going 0 to -10 and Y going 0 to 10 at scale 0.4 leaves the small video 10 px in
            // from the right edge and 10 px down.
            videoLayout.setPivotX(videoLayout.getWidth());
            videoLayout.setPivotY(0);
            float fromX;
            float toX;
            float fromY;
            float toY;
            float fromScale;
            float toScale;
            if (toSmall) {
                fromX = 0.0f;
                toX = -10;
                fromY = 0;
                toY = 10;
                fromScale = 1.0f;
                toScale = 0.4f;
                isSmallVideo = true;
                zoomSwitch.setVisibility(View.GONE);
                videoManager.isSmallVideo = true;
                videoManager.setControlsVisible(false);
                // A small video stays portrait: any pending unlock is cancelled. Growing back
                // schedules the unlock again.
                cancelOrientationCallback();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                fromX = -10;
                toX = 0;
                fromY = 10;
                toY = 0;
                fromScale = 0.4f;
                toScale = 1.0f;
                isSmallVideo = false;
                zoomSwitch.setVisibility(View.VISIBLE);
                videoManager.isSmallVideo = false;
                videoManager.setControlsVisible(true);
                scheduleOrientationCallback();
            }
            zoomAnimator = new AnimatorSet();
            zoomAnimator.play(ObjectAnimator.ofFloat(videoLayout, View.X, fromX, toX))
                    .with(ObjectAnimator.ofFloat(videoLayout, View.Y, fromY, toY))
                    .with(ObjectAnimator.ofFloat(videoLayout, View.SCALE_X, fromScale, toScale))
                    .with(ObjectAnimator.ofFloat(videoLayout, View.SCALE_Y, fromScale, toScale));
            zoomAnimator.setDuration(300);
            zoomAnimator.setInterpolator(new DecelerateInterpolator());
            zoomAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    zoomAnimator = null;
                    // The stub comes back only after the grow animation ends, so the list keeps
                    // its full height while the video grows.
                    if (!toSmall) {
                        videoStub.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    zoomAnimator = null;
                }
            });
            zoomAnimator.start();
            // Shrinking hides the stub at once, so the list moves up under the small video.
            if (toSmall) {
                videoStub.setVisibility(View.GONE);
            }
            zoomSwitch.setVisibility(toSmall ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Back is handled in three stages: leave fullscreen; otherwise, when a comment row has an
     * active boost, scroll to it; only then close the screen.
     */
    @Override
    public void onBackPressed() {
        if (hasVideo && isFullscreen) {
            setFullscreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            VideoManager.getInstance().isFullScreen = false;
            scheduleOrientationCallback();
        } else if (commentAdapter != null && commentAdapter.activeBoostPosition != RecyclerView.NO_POSITION) {
            int position = commentAdapter.activeBoostPosition;
            scrollToComment(position);
            if (handler == null) {
                handler = new Handler();
            }
            // Posted 200 ms later so it runs after the scroll posted just before.
            handler.postDelayed(new FanFeedCommentUpdateRunnable(this), 200);
        } else {
            super.onBackPressed();
            hideKeyboard();
            if (hasVideo) {
                // Screens with video close by sliding out to the right with no entry animation.
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any other "source" value counts as organic. The extra is removed after reading, so a
        // deeplink visit reports deeplink on the first resume and organic on later ones.
        Source source = Source.organic;
        Intent i = getIntent();
        if(i != null && i.hasExtra("source")) {
            String type = i.getStringExtra("source");
            if(Source.deeplink.toString().equals(type)) {
                source = Source.deeplink;
            }
            else if(Source.activity.toString().equals(type)) {
                source = Source.activity;
            }
            i.removeExtra("source");
        }
        SysApplication.getInstance().tracker.trackEvent("FanCommentPV", new EventParams().withPostSource(fanFeedId, source));

        if (needsPopupRefresh && autoBoostPopup != null) {
            needsPopupRefresh = false;
            autoBoostPopup.showPopup();
        }

        // Re-applies the layout from this screen's own flags, because VideoManager is shared and
        // may have been changed elsewhere.
        header.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        videoStub.setVisibility(hasVideo && !isSmallVideo ? View.VISIBLE : View.GONE);
        zoomSwitch.setVisibility(hasVideo && !isSmallVideo ? View.VISIBLE : View.GONE);
        VideoManager.getInstance().isSmallVideo = isSmallVideo;
        if(isSmallVideo) {
            cancelOrientationCallback();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(commentAdapter != null) {
            commentAdapter.updateTaggingData();
        }
    }

    /**
     * Remembers whether the video was playing, pauses it, marks the shared manager inactive and
     * detaches it, then resets the focus guard so the next focus attaches it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hasVideo = feed != null && !TextUtils.isEmpty(feed.video);
        if (hasVideo) {
            VideoManager videoManager = VideoManager.getInstance();
            if (videoManager != null) {
                VideoView2 videoView2 = videoManager.videoView;
                if (videoView2 != null) {
                    shouldAutoPlay = videoView2.isPlaying();
                    videoView2.pause();
                }
                videoManager.isActive = false;
                videoManager.detach(this);
            }
        }
        windowFocusHandled = false;
        Fan2FanManager.getInstance().clear();

        // videoManager is only set after a focus change with video, so it is null for posts
        // without video.
        if(videoManager != null) {
            videoManager.pause();
        }
    }

    /**
     * Runs its body once per session. It takes the shared video view and moves it into this
     * screen's layout. An Android view can have only one parent, so it is removed from its old
     * parent first. Listeners and the URL are bound after the next layout. The manager is then
     * marked active, vertical videos lock portrait, and the orientation unlock is scheduled.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !windowFocusHandled) {
            windowFocusHandled = true;
            hasVideo = feed != null && !TextUtils.isEmpty(feed.video);
            if (hasVideo) {
                videoManager = VideoManager.getInstance();
                videoManager.liveChannel = feed.liveChannel;
                videoView = videoManager.videoView;
                videoView.pause();
                FrameLayout videoLayout = this.videoLayout;
                ViewGroup parent = (ViewGroup) videoView.getParent();
                if (parent == null || parent != videoLayout) {
                    if (parent != null) {
                        parent.removeView(videoView);
                    }
                    videoLayout.addView(videoView);
                }
                videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removes itself so binding happens only on the first layout pass.
                        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        videoView.setOnPreparedListener(() -> startVideoIfReady());
                        videoView.setOnCompletionListener(new FanFeedCommentExitFullscreenListener(FanFeedCommentActivity.this));
                        videoView.setOnErrorListener(new FanFeedCommentVideoErrorListener(FanFeedCommentActivity.this));
                        String video = feed.video;
                        if(!TextUtils.isEmpty(video)) {
                            isVideoPaused = false;
                            // The URL is set only if it differs from the manager's current one, so
                            // the same video is not loaded again.
                            if (!VideoManager.getInstance().isCurrentUrl(video)) {
                                videoView.setVideoURI(Uri.parse(video));
                                VideoManager.getInstance().currentUrl = video;
                            }
                            if(VideoManager.getInstance().isVerticalVideo()) {
                                videoView.setScaleType(com.devbrackets.android.exomedia.core.video.scale.ScaleType.CENTER_CROP);
                            }
                            setFullscreen(false);
                            startVideoIfReady();
                            // A video requested small is minimized once here; minimizeVideo skips
                            // a video that is already small.
                            if (zoomToSmall && !isSmallVideo) {
                                minimizeVideo();
                            }
                            videoManager.setControlsVisible(!isSmallVideo);
                            // The paused-or-playing state from onPause has the final say,
                            // overriding any start in startVideoIfReady.
                            if (shouldAutoPlay) {
                                videoView.start();
                            } else {
                                videoView.pause();
                            }
                        }
                    }
                });
                VideoManager videoManager = VideoManager.getInstance();
                if(videoManager != null) {
                    videoManager.isActive = true;
                    videoManager.activity = this;
                    videoManager.attach();
                    if(videoManager.isVerticalVideo()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    scheduleOrientationCallback();
                }
            } else {
                // Posts without video free the video area for the list.
                videoLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!SubsManager.handleActivityResult(requestCode, resultCode, data)) {
            if (IapManager.helper != null) {
                if (!IapManager.helper.handleActivityResult(requestCode, resultCode, data)) {

                }
            }
        }
    }

    /**
     * Posted to the recycler view's queue so the scroll runs after pending layout and adapter
     * updates. Nothing happens before the list and adapter exist.
     */
    public void scrollToComment(int position) {
        if (recyclerView != null && commentAdapter != null) {
            recyclerView.post(new FanFeedCommentScrollRunnable(this, position));
        }
    }

    /**
     * Scrolls to the newest comment, the last row of the list.
     */
    void scrollToLatest() {
        if (commentAdapter != null) {
            scrollToComment(commentAdapter.getItemCount() - 1);
        }
    }

    /**
     * Uses the focused view's window token; with nothing focused the keyboard is left as it is.
     */
    void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            Object object = getSystemService(Context.INPUT_METHOD_SERVICE);
            if (object instanceof InputMethodManager) {
                InputMethodManager imm = (InputMethodManager) object;
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Does nothing for a post id of 0 or below. On success the new comment goes first in the
     * post's list, counts rise, and the adapter is rebuilt. For non-artist accounts it may then
     * start or confirm a boost on the user's own row. On error the dialog closes with no message.
     */
    void postComment(long postId, String msg, int type, JSONObject metadata, final String message) {
        if (postId > 0) {
            showLoading(true);
            MembershipApi.getInstance().getFanApi().createComment(postId,
                    new FanFeedContentRequest()
                            .article(msg)
                            .type(type)
                            .metadata(metadata == null ? null : metadata.toString()),
                    new ApiResultListener() {
                        @Override
                        public void onSuccess(Object result) {
                            if (result instanceof FanFeedComment) {
                                FanFeedComment comment = (FanFeedComment)result;
                                feed.getTopComments().add(0, comment);
                                feed.setCommentCount(feed.commentCount + 1);
                                ++feed.engagementCount;
                                EventBus.getDefault().post(new PostEvent(EventType.notifyDataSetChanged));

                                FanFeedUser user = comment.getUser();
                                boolean isArtist = user != null && user.getIsArtist();
                                if (!isArtist) {
                                    getMyStarBean().setLastCommentId(comment.getCommentId()).lastFanFeedComment = comment;
                                }

                                // The raw message is recorded with CommentCoolDown only after the
                                // server accepts the comment.
                                CommentCoolDown.getInstance().recordComment(message);

                                if (commentAdapter != null) {
                                    if (isArtist) {
                                        commentAdapter.reloadData();
                                        scrollToComment(-1);
                                        showLoading(false);
                                    }
                                    else {
                                        FanFeedCommentAdapter adapter = commentAdapter;
                                        long commentId = comment.getCommentId();
                                        adapter.hiddenCommentIds.clear();
                                        adapter.superStarBeans.clear();
                                        // Rankings and rows are rebuilt from the adapter's thread,
                                        // and hidden ids are cleared first, so the lists start
                                        // over.
                                        adapter.superStarBeans.addAll(adapter.buildSuperStarBeans(adapter.thread));
                                        adapter.comments.clear();
                                        adapter.comments.addAll(adapter.buildCommentList(adapter.thread));
                                        adapter.updateTaggingData();
                                        // position starts as the comment count. It is used when
                                        // the new comment is the last row, and it is replaced by
                                        // the user's ranking row otherwise.
                                        int position = adapter.comments.size();
                                        if (!SysApplication.getInstance().isArtistAccount() && position > 0) {
                                            adapter.activeBoostPosition = -1;
                                            // The new comment is not the last one: point at the user's own super star entry
                                            if (commentId != adapter.comments.get(position - 1).getCommentId().longValue()) {
                                                int starCount = adapter.superStarBeans.size();
                                                int index = 0;
                                                while (true) {
                                                    if (index >= starCount) {
                                                        position = -1;
                                                        break;
                                                    }
                                                    if (adapter.superStarBeans.get(index).userId == SysApplication.currentUserId) {
                                                        // Example: with the super bar shown, 12 comments,
                                                        // and the user at index 2 in the ranking, the row is
                                                        // 1 + 12 + 2 + 1 = 16. If the user is not in the
                                                        // ranking, position becomes -1.
                                                        position = (adapter.hasSuperBar ? 1 : 0) + position + index + 1;
                                                        break;
                                                    }
                                                    index++;
                                                }
                                            }
                                            int boostCount = FanFeedUtils.getBoostCount(adapter.thread, SysApplication.currentUserId, adapter.thread.selfSuperstarCount);
                                            // Auto boost needs the user's setting and at least one
                                            // available boost. Without it, the row is marked as
                                            // the active boost so it shows the boost option.
                                            boolean autoBoost = SysApplication.getInstance().isAutoBoostEnabled() && boostCount > 0;
                                            if (!autoBoost) {
                                                adapter.activeBoostPosition = position;
                                            }
                                            adapter.notifyDataSetChanged();
                                            SuperStarBean starBean = adapter.activity.getMyStarBean();
                                            // The row's views are passed only if its holder is
                                            // laid out, and null otherwise. Zero stars starts a
                                            // boost, and otherwise one is confirmed. This path
                                            // does not dismiss the loading dialog itself.
                                            if (starBean != null && (autoBoost || starBean.starCount == 0)) {
                                                RecyclerView.ViewHolder viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(position);
                                                View commentItemLayout;
                                                View superStarOptionLayout;
                                                if (viewHolder instanceof FanFeedCommentHolder) {
                                                    FanFeedCommentHolder holder = (FanFeedCommentHolder) viewHolder;
                                                    superStarOptionLayout = holder.superStarOptionLayout;
                                                    commentItemLayout = holder.commentLayout;
                                                } else {
                                                    commentItemLayout = null;
                                                    superStarOptionLayout = null;
                                                }
                                                if (starBean.starCount == 0) {
                                                    adapter.startBoost(superStarOptionLayout, commentItemLayout, starBean, position, autoBoost);
                                                } else {
                                                    adapter.confirmBoost(superStarOptionLayout, commentItemLayout, starBean, position);
                                                }
                                            } else {
                                                adapter.activity.showLoading(false);
                                            }
                                            adapter.activity.scrollToComment(position);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                            adapter.activity.scrollToComment(-1);
                                            adapter.activity.showLoading(false);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Object result) {
                            showLoading(false);
                        }
                    });
        }
    }

    /**
     * Fetches the entry lazily, or creates one from the user's profile with the post's own count
     * and caches it. An existing entry and the post are set to the larger of their two counts.
     * Example: post 3 and entry 5 sets the post, and the button, to 5; post 5 and entry 3 sets the
     * entry to 5.
     */
    public SuperStarBean getMyStarBean() {
        long postId = feed.postId;
        if (myStarBean == null) {
            myStarBean = SysApplication.getInstance().getSuperStar(1, postId, SysApplication.currentUserId);
        }
        if (myStarBean == null) {
            SuperStarBean starBean = new SuperStarBean();
            starBean.postId = feed.postId;
            starBean.userId = SysApplication.currentUserId;
            starBean.starCount = feed.selfSuperstarCount;
            myStarBean = starBean.loadMyProfile();
            SysApplication.getInstance().putSuperStar(1, postId, SysApplication.currentUserId, myStarBean);
        }
        else {
            final int countSelf = feed.selfSuperstarCount;
            final int countMine = myStarBean.starCount;
            if (countMine < countSelf) {
                myStarBean.starCount = countSelf;
            } else if (countMine > countSelf) {
                feed.selfSuperstarCount = countMine;
                updateStarCount(countMine);
            }
        }
        return myStarBean;
    }

    void loadComments() {
        isRequesting = true;
        if(!isInitialLoad) progressBar.setVisibility(View.VISIBLE);
        // Fetches from offset 1, the first page.
        MembershipApi.getInstance().fetchFanPage(feed.postId, 1, new ApiResultListener() {
            @Override
            public void onSuccess(Object result) {
                if(result instanceof FanFeedCommentListResponse) {
                    FanFeedCommentListResponse resp = (FanFeedCommentListResponse)result;
                    List<FanFeedComment> fanComments = resp.getTopFanComments();
                    long postId = feed.postId;
                    // Cached entries are cleared first, because buildStarBean sets rank only when
                    // it creates an entry; clearing lets every author get a new rank.
                    SysApplication.getInstance().clearSuperStars(1, postId);
                    if (fanComments != null) {
                        List<SuperStarBean> starBeans = feed.superStarList;
                        if (starBeans == null) {
                            starBeans = feed.superStarList = new ArrayList<>();
                        }
                        starBeans.clear();
                        commentCache.clear();
                        final int total = fanComments.size();
                        // i counts from 1, so the rank equals the comment's place in the top list.
                        for (int i = 1; i <= total; ++i) {
                            FanFeedComment comment = fanComments.get(i - 1);
                            starBeans.add(buildStarBean(comment, i));
                            commentCache.put(comment.getCommentId(), comment);
                        }
                    }
                    List<FanFeedComment> newComments = resp.getCommentList();
                    List<FanFeedComment> oldComments = feed.getTopComments();
                    if (newComments != null) {
                        oldComments.clear();
                        for (FanFeedComment comment: newComments) {
                            int index = commentCache.indexOfKey(comment.getCommentId());
                            if (index >= 0) {
                                oldComments.add(commentCache.valueAt(index));
                            }
                            else {
                                // An author not in the top list gets the fixed rank 21 only if no
                                // entry exists yet; an existing entry keeps its rank.
                                buildStarBean(comment, 21);
                                oldComments.add(comment);
                            }
                        }
                        final int actualCount = oldComments.size();
                        final int count = feed.commentCount;
                        // Example: count 45 with 20 loaded means more exist. With 22 loaded and
                        // count 20, the count is raised to 22 and no more exist.
                        hasMoreComments = count > actualCount;
                        if (actualCount > count) {
                            feed.setCommentCount(actualCount);
                        }
                    }
                }
                // A response of another type also ends in finishLoad(true), which reloads the
                // adapter from the unchanged data.
                finishLoad(true);
            }

            @Override
            public void onError(Object result) {
                finishLoad(false);
            }

            // Stops both spinners on success and failure alike. Only on success does it reload the
            // adapter, scroll, and broadcast a data change, which this screen also receives.
            private void finishLoad(boolean success) {
                mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if(isInitialLoad) {
                    isInitialLoad = false;
                    recyclerView.loadMoreComplete();
                }
                if (!success) {
                    isRequesting = false;
                } else {
                    if (commentAdapter != null) {
                        commentAdapter.reloadData();
                        scrollToComment(-1);
                        EventBus.getDefault().post(new PostEvent(EventType.notifyDataSetChanged));
                    }
                    isRequesting = false;
                }
            }
        });
    }

    /**
     * Returns early while any fetch is running. When no more comments exist, or the count shows
     * nothing left to fetch, it marks the list complete and stops the spinner.
     */
    public void refreshComments() {
        if (isRequesting || isLoadingMore) {
            return;
        }
        if (!hasMoreComments) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            List<FanFeedComment> allComments = feed.getTopComments();
            int loadedCount = allComments == null ? 0 : allComments.size();
            int totalCount = feed.commentCount;
            if (loadedCount == 0 || loadedCount >= totalCount) {
                hasMoreComments = false;
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                isLoadingMore = true;
                mSwipeRefreshLayout.setRefreshing(true);
                List<FanFeedComment> oldComments = feed.getTopComments();
                // The offset is the loaded count plus one, matching loadComments' start at 1.
                // Example: 20 of 45 loaded fetches from 21.
                MembershipApi.getInstance().fetchFanPage(feed.postId, oldComments.size() + 1, new ApiResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        if(result instanceof FanFeedCommentListResponse) {
                            FanFeedCommentListResponse resp = (FanFeedCommentListResponse)result;
                            List<FanFeedComment> newComments = resp.getCommentList();
                            if(newComments != null && newComments.size() > 0 && commentAdapter != null) {
                                List<FanFeedComment> oldComments = feed.getTopComments();
                                // The new comments are appended to the post's list, reusing cached
                                // top-comment objects, just as in loadComments.
                                for (FanFeedComment comment: newComments) {
                                    int index = commentCache.indexOfKey(comment.getCommentId());
                                    if(index >= 0) {
                                        oldComments.add(commentCache.valueAt(index));
                                    } else {
                                        buildStarBean(comment, 21);
                                        oldComments.add(comment);
                                    }
                                }
                                final int actualCount = oldComments.size();
                                final int count = feed.commentCount;
                                hasMoreComments = count > actualCount;
                                if (actualCount > count) {
                                    feed.setCommentCount(actualCount);
                                }
                                FanFeedCommentAdapter adapter = commentAdapter;
                                // Hidden comments are filtered out before the rest is inserted at
                                // the top of the adapter.
                                List<FanFeedComment> addedComments = adapter.filterHiddenComments(newComments);
                                int size = addedComments.size();
                                if (size > 0) {
                                    adapter.comments.addAll(0, addedComments);
                                    // Shifting by the number inserted keeps the active boost on
                                    // the same row. Example: active row 5 with 3 inserted becomes
                                    // 8.
                                    if (adapter.activeBoostPosition > 0) {
                                        adapter.activeBoostPosition += size;
                                    }
                                    adapter.notifyItemRangeInserted(0, size);
                                    // Every row is also marked changed, so position-based content
                                    // redraws after the insert.
                                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                }
                            }
                        }
                        finishLoad(true);
                    }

                    @Override
                    public void onError(Object result) {
                        finishLoad(false);
                    }

                    private void finishLoad(boolean success) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        if(isInitialLoad) {
                            isInitialLoad = false;
                            recyclerView.loadMoreComplete();
                        }
                        isLoadingMore = false;
                    }
                });
            }
        }
    }

    /**
     * Popups and the dialog are dismissed before the screen goes, so no window stays tied to a
     * destroyed activity. The screen is also unregistered from EventBus.
     */
    @Override
    protected void onDestroy() {
        if (autoBoostPopup != null) {
            autoBoostPopup.dismiss();
            autoBoostPopup = null;
        }
        if (commentPopup != null) {
            commentPopup.dismiss();
            commentPopup = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * A positive count shows the boost icon; 0 or below shows the plain icon.
     */
    public void updateStarCount(int count) {
        myStarCountView.setText(FanFeedUtils.formatCount(count, false));
        boostButton.setImageResource(count > 0 ? R.drawable.superstar_boost : R.drawable.notzz_unlike);
    }

    /**
     * Clears any inline boost row first, then reuses a popup that is already showing or creates a
     * new one. Options with a count of 0 or below get a null listener. In each listener onClick
     * tracks the tap and falls through to show loading. onFail with "isNoCredit" reopens the popup
     * and falls through to hide loading.
     */
    void showBoostPopup() {
        if (commentAdapter != null) {
            commentAdapter.clearBoostPosition();
        }

        if (commentPopup == null || !commentPopup.isShowing()) {
            commentPopup = FanFeedUtils.createBoostPopup(this);
        }

        final int maxCount = FanFeedUtils.getBoostCount(FanFeedUtils.toBoostTarget(feed), SysApplication.currentUserId, feed.selfSuperstarCount);
        final int freeCount = FanFeedUtils.getFreeBoostCount();

        FanFeedBoostManager.getInstance().bindPopupButtons(
                this,
                getMyStarBean(),
                commentPopup,
                maxCount,
                maxCount <= 0 ? null : new BoostListener() {
                    @Override
                    public void onSuccess(int result) {
                        FanFeedCommentBoostListener.boostCompleted(FanFeedCommentActivity.this);
                    }

                    @Override
                    public void onEvent(BoostEvent event, HashMap<String, Object> map) {
                        switch (event) {
                            case onClick:
                                SysApplication.getInstance().tracker.trackEvent("FanCommentInputBoostMenuItemTap", map);
                            case onCallApiStart:
                                showLoading(true);
                                break;
                            case onFail:
                                if (map != null && map.containsKey("isNoCredit")) {
                                    showBoostPopup();
                                }
                            case onCancel:
                                showLoading(false);
                                break;
                            default:
                                break;
                        }
                    }
                },
                freeCount,
                freeCount <= 0 ? null : new BoostListener() {
                    @Override
                    public void onSuccess(int result) {
                        FanFeedCommentBoostListener.boostCompleted(FanFeedCommentActivity.this);
                    }

                    @Override
                    public void onEvent(BoostEvent event, HashMap<String, Object> map) {
                        switch (event) {
                            case onClick:
                                SysApplication.getInstance().tracker.trackEvent("FanCommentInputBoostMenuItemTap", map);
                            case onCallApiStart:
                                showLoading(true);
                                break;
                            case onFail:
                                if (map != null && map.containsKey("isNoCredit")) {
                                    showBoostPopup();
                                }
                            case onCancel:
                                showLoading(false);
                                break;
                            default:
                                break;
                        }
                    }
                },
                new BoostListener() {

                    @Override
                    public void onSuccess(int result) {
                        FanFeedCommentBoostListener.boostCompleted(FanFeedCommentActivity.this);
                    }

                    @Override
                    public void onEvent(BoostEvent event, HashMap<String, Object> map) {
                        switch (event) {
                            case onClick:
                                SysApplication.getInstance().tracker.trackEvent("FanCommentInputBoostMenuItemTap", map);
                            case onCallApiStart:
                                showLoading(true);
                                break;
                            case onFail:
                                if (map != null && map.containsKey("isNoCredit")) {
                                    showBoostPopup();
                                }
                            case onCancel:
                                showLoading(false);
                                break;
                            case onReleaseLongPress:
                                SysApplication.getInstance().tracker.trackEvent("FanCommentInputBoostMenuItemPress", map);
                                break;
                            default:
                                break;
                        }
                    }
                }
        );

        View contentView = commentPopup.getContentView();
        // MeasureSpec 0 is UNSPECIFIED, so measuring gives the popup's natural height before it is
        // shown.
        contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();
        int[] commentCoord = new int[2];
        commentLayout.getLocationInWindow(commentCoord);
        int gravity = Gravity.NO_GRAVITY;
        int x = 0;
        // The popup is first placed so its bottom meets the top of the comment area.
        int y = commentCoord[1] - popupHeight;
        new StringBuilder("SysApplication.getInstance().getHeightPixels() = ").append(SysApplication.getInstance().heightPixels);
        Resources resources = getResources();
        int navigationHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = resources.getDimensionPixelSize(navigationHeightId);

        // Example: comment top 1700, popup 300, navigation bar 96, action bar 112. If the comment
        // top is not at the screen height, y = 1700 - 300 - 48 + 56 = 1408. Only when it is at the
        // screen height is the full bar taken off.
        if (SysApplication.getInstance().heightPixels == commentCoord[1]) {
            y = y - navigationBarHeight;
        } else {
            y = y - navigationBarHeight/2;
        }
        TypedValue typedValue = new TypedValue();
        boolean exists = getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        if (exists) {
            y += TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics())/2;
        }
        commentPopup.showAtLocation(rootViewLayout, gravity, x, y);
    }

    /**
     * Runs on the main thread. Both event types refresh the boost button and the whole list,
     * including the events this screen posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostEvent event) {
        switch (event.type) {
            case boostSuccess:
            case notifyDataSetChanged:
                updateBoostButton();
                if(commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each credit change flips the video between small and original size and is tracked as a user
     * tap; toggleZoom ignores it when there is no video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CreditChangeEvent event) {
        toggleZoom(true);
    }

    /**
     * The stub takes the video's new height so the list stays just below the video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoSizeChangeEvent event) {
        if (videoStub != null) {
            ViewGroup.LayoutParams lp = videoStub.getLayoutParams();
            lp.height = event.height;
            videoStub.setLayoutParams(lp);
            new StringBuilder("VideoSizeChangeEvent - height: ").append(lp.height);
        }
    }
}
