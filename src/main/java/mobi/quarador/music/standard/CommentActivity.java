/*
 * Hosts the comment screen for one feed post: it finds the post in the application cache or
 * fetches it, lists the post's star and regular comments, plays the post's video in a zoomable
 * frame, and sends new comments and boosts. initViews runs only once the post is known. It seeds
 * post.comments from the top comments, attachStarComments then replaces them with the first page
 * and the star list, and loadMoreComments inserts further pages at the top of the list as the user
 * scrolls up. The activity shares post, mySuperstar and several flags with CommentAdapter and the
 * shared VideoManager. Video setup runs on window focus gain and is undone in onPause, and boost
 * results flow through showOptionsPopup and onBoostCompleted.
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
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.talmetec.VoteDirection;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.refresh.LoadMoreRecyclerView;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedGetCommentsResponse;
import io.swagger.client.feed.model.FeedGetPostResponse;
import io.swagger.client.feed.model.FeedPost;
import io.swagger.client.feed.model.FeedStarUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.aggregate.PermissionRequest;
import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.callback.CommentCallback;
import mobi.quarador.music.callback.CommentPostTask;
import mobi.quarador.music.callback.CommentSource;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.CreditChangeEvent;
import mobi.quarador.music.standard.event.RefreshEvent;
import mobi.quarador.music.standard.event.SuperstarChangeEvent;
import mobi.quarador.music.standard.event.VideoSizeChangeEvent;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.comment.CommentAdapter;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;
import mobi.quarador.music.standard.popup.AutoBoostListener;
import mobi.quarador.music.standard.popup.AutoBoostPopup;
import mobi.quarador.music.standard.util.BoostManager;
import mobi.quarador.music.standard.util.CancelCallback;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.TextLines;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.EndlessScrollListener;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.video.VideoManager;
import mobi.quarador.music.standard.video.VideoView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PermissionCallbacks so that PermissionHelper can report the storage permission result
 * back through onPermissionsGranted and onPermissionsDenied.
 */
public class CommentActivity extends BaseActivity implements PermissionCallbacks {

    /**
     * Static, so one value is shared by every instance of this activity. While it is true,
     * loadMoreComments does not fetch. initViews sets it to true, and the first-page response sets
     * it back to false only when more than 20 comments came back.
     */
    public static boolean reachedEnd = false;
    @BindView(R.id.container)
    RelativeLayout mainCoverLayout;
    @BindView(R.id.comment_recycler_view)
    LoadMoreRecyclerView recyclerView;
    @BindView(R.id.comment_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.comment_edit_text)
    public EditText editText;
    @BindView(R.id.comment_sendBtn)
    ImageView sendButton;
    @BindView(R.id.comment_articon)
    ImageView articonButton;
    @BindView(R.id.comment_like_icon_img)
    ImageView boostButton;
    @BindView(R.id.comment_like_count_txt)
    TextView myStarCountView;
    @BindView(R.id.vBoost)
    View vCommentFooter;
    @BindView(R.id.commentLayout)
    ConstraintLayout commentLayout;
    @BindView(R.id.comment_header)
    ViewGroup header;
    /**
     * Not bound by ButterKnife. It is taken from the shared VideoManager in onWindowFocusChanged
     * and moved into videoLayout there.
     */
    VideoView2 videoView;
    @BindView(R.id.comment_video_layout)
    AspectRatioFrameLayout videoLayout;
    @BindView(R.id.video_stub)
    View videoStub;
    @BindView(R.id.rootViewLayout)
    RelativeLayout rootViewLayout;
    @BindView(R.id.zoom_switch)
    ImageView zoomSwitch;
    @BindView(R.id.comment_list_progress_bar)
    ProgressBar progressBar;

    /**
     * When true, onBackPressed hands it back to the caller as the isBoostChange extra together
     * with RESULT_OK.
     */
    public boolean isBoostChanged;
    String mentionName;
    AutoBoostPopup autoBoostPopup;
    PopupWindow optionsPopup;

    /**
     * isLoadingMore makes attachStarComments skip the progress bar and end the recycler's
     * load-more state, isFetchingMore stops loadMoreComments from starting a second request, and
     * isInitRunning is true while the first-page request is pending.
     */
    boolean isLoadingMore;
    boolean isFetchingMore;
    boolean isInitRunning;

    /**
     * Offset sent with the next fetchContentList call. Each successful page request, the first one
     * included, adds 20. Example: after the first page it is 20, and after two more pages it is
     * 60.
     */
    int commentOffset = 0;
    private ProgressDialog loadingDialog;
    private boolean isFullScreen;
    /**
     * Video frame size saved on entering full screen. initViews creates it as 0 by 0, and
     * setFullScreen(false) restores it only when the saved height is non-zero, so a frame that
     * never went full screen keeps its own size.
     */
    private FrameLayout.LayoutParams originalLayoutParams;
    long mentionUserId;
    /**
     * The current user's star entry for this post. It is filled by the first-page response, or
     * lazily by getMySuperstar2 from the application cache or a new bean.
     */
    SuperStarBean mySuperstar;
    public String starUsersMessage;
    public String commentsMessage;
    FeedPostBean post;
    private Handler handler;
    VideoManager videoManager;
    AnimatorSet zoomAnimator;
    /**
     * Posted by scheduleHideControls with a 3 second delay and removed by cancelHideControls. Both
     * use the handler created in initViews (or in onBackPressed), so neither may run before one
     * exists.
     */
    private Runnable hideControlsTask = new OrientationRunnable2(this);

    /**
     * Records whether the one-time setup in onWindowFocusChanged already ran in this resumed
     * period. onPause and onStop clear it.
     */
    private boolean hasWindowFocus;
    /**
     * True while toggleVideoZoom has shrunk the video frame. It is mirrored into
     * VideoManager.isSmallVideo, and while it is set the screen is forced to portrait.
     */
    boolean isSmallVideo;
    /**
     * Saved in onPause from the player's playing state. After the next focus gain it decides
     * whether the video is started or paused.
     */
    boolean shouldAutoPlay;
    /**
     * Read from the intent. When true, the first setup minimizes the video and does not start it.
     * onStop clears it, so a return to the screen opens the video at full size.
     */
    boolean zoomVideoToSmall;
    boolean isVideoPaused;
    private boolean pendingAutoBoostShow;
    private boolean mentionReleased;

    /**
     * Values for permissionState. 0 is the starting state, 1 asks for storage permission again,
     * and 2 falls back to the keyboard icon. currentState is only set to the default, in
     * initViews.
     */
    int currentState;
    private final int stateDefault = 0;
    private final int stateRequestPermission = 1;
    private final int stateKeyboard = 2;

    private int permissionState = 0;
    private boolean isVideoPost;
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    CommentAdapter commentAdapter;
    @BindView(R.id.switchAutoBoost)
    SwitchCompat scAutoBoost;
    @BindView(R.id.vAutoBoost)
    View vAutoBoost;

    /**
     * Creates at most one dialog: a second show call is ignored while one exists, and none is
     * created once the activity is finishing. Hiding dismisses the dialog and clears the field, so
     * the next show builds a fresh one.
     */
    public final void setLoading(boolean visible) {
        if (visible) {
            if (loadingDialog == null && !isFinishing()) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage(getString(R.string.uv_loading));
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().logDebugInfo();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.notzz_comment_list);

        Intent startingIntent = getIntent();
        // -1 is the default when the extra is missing. It misses the cache and is then rejected
        // below without an API call.
        long postId = startingIntent.getLongExtra("postId", -1);
        post = SysApplication.getInstance().getPost(postId);
        if (post == null) {
            // The loading dialog is shown before the -1 check, so on that path the activity
            // finishes while the dialog is up, and onDestroy dismisses it.
            setLoading(true);
            if (postId == -1) {
                ToastUtils.makeText(this, R.string.post_not_exist, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            MembershipApi.getInstance().fetchContent(postId, new ApiResultListener() {
                @Override
                public void onSuccess(Object o) {
                    // Any other result type is handled as an error: the dialog is hidden, a toast
                    // is shown and the screen closes.
                    if (o instanceof FeedGetPostResponse) {
                        FeedPost data = ((FeedGetPostResponse) o).getData();
                        FeedPostBean loadedPost = new FeedPostBean(data);
                        // The loaded post is also stored as the application's current post, so
                        // other screens reading currentPost see the same bean.
                        SysApplication.getInstance().currentPost = loadedPost;
                        post = loadedPost;
                        setLoading(false);
                        initViews();
                        // onResume does nothing while post is null. If the lifecycle onResume
                        // already ran before this response arrived, calling it here performs the
                        // tracking, EventBus registration and header setup it skipped.
                        onResume();
                    } else {
                        onError(o);
                    }
                }

                @Override
                public void onError(Object o) {
                    setLoading(false);
                    ToastUtils.makeText(CommentActivity.this, R.string.post_not_exist, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } else {
            initViews();
        }
        SysApplication.getInstance().logDebugInfo();
    }

    /**
     * Binds the views and installs every listener. It must run only after post is set, either
     * directly from onCreate or after the post request succeeds, because most steps read post.
     */
    final void initViews() {
        reachedEnd = false;
        isFullScreen = false;
        currentState = stateDefault;
        originalLayoutParams = new FrameLayout.LayoutParams(0, 0);
        handler = new Handler();

        SysApplication.getInstance().logDebugInfo();
        // ButterKnife.bind must run before any @BindView field below is touched, or those fields
        // are still null.
        ButterKnife.bind(this);
        setupHeader(R.string.comment);

        videoLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color);

        vAutoBoost.setVisibility(View.GONE);

        // The switch starts from the stored auto-boost setting, and CommentCheckedListener handles
        // later changes.
        scAutoBoost.setChecked(SysApplication.getInstance().isAutoBoost());
        scAutoBoost.setOnCheckedChangeListener(CommentCheckedListener.INSTANCE);

        // 控制留言框相關設定與動作
        editText.setTypeface(SysApplication.defaultTypeface, Typeface.NORMAL);
        editText.setHint(R.string.comment_hint);
        editText.setOnClickListener(new CommentClickListener(this));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the articon button and hides send, and any text does the
                // reverse, so exactly one of the two buttons is visible.
                if (s.length() == 0) {
                    sendButton.setVisibility(View.GONE);
                    articonButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    articonButton.setVisibility(View.GONE);
                }

                // Limits input to eight lines. Once the text holds more than 7 line separators,
                // the change that caused it is trimmed back.
                if (TextLines.countLineSeparators(s) > 7) {
                    int lineEnd = TextLines.findEighthNewlineIndex(s.toString());
                    if (lineEnd != -1) {
                        // If the change was a single typed line separator, only that separator is
                        // removed. Any other change, such as a paste, is cut from the index
                        // returned by findEighthNewlineIndex to the end. Deleting here edits the
                        // text again, so the watcher runs once more on the shorter text.
                        if (s.subSequence(start, start + count).toString().equals(System.getProperty("line.separator"))) {
                            editText.getText().delete(start, start + count);
                        } else {
                            editText.getText().delete(lineEnd, s.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText.setOnFocusChangeListener(new CommentFocusChangeListener(this));

        Intent intent = getIntent();
        if (intent != null) {
            // mentionUserId defaults to 0, which skips the mention insertion in
            // attachStarComments.
            mentionUserId = intent.getLongExtra("mentionUserId", 0);
            mentionName = intent.getStringExtra("mentionName");
            zoomVideoToSmall = intent.getBooleanExtra("zoomVideoToSmall", false);
        }

        // Video and live posts are both treated as video posts. The same test is repeated in
        // onResume, onPause and onWindowFocusChanged.
        isVideoPost = post.getPostType() == FeedPost.PostTypeEnum.VIDEO || post.getPostType() == FeedPost
                .PostTypeEnum.LIVE;
        // Blocks loadMoreComments until the first-page response below decides whether more pages
        // exist.
        reachedEnd = true;

        // 加入一般留言
        loadInitialComments();
        // 加入明星與一般留言
        attachStarComments();

        // Created after attachStarComments has already started its request. The request's callback
        // checks commentAdapter for null before reloading, in case the response arrives first.
        commentAdapter = new CommentAdapter(this, post);

        // Pulling the swipe-refresh layout fetches another page of comments, not a full reload.
        mSwipeRefreshLayout.setOnRefreshListener(this::loadMoreComments);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addOnLayoutChangeListener(new CommentLayoutChangeListener(this));
        recyclerView.setOnLoadingListener(new CommentRefreshListener(this));
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onScrollUp() {
                // 上下滑動計算action次數
                SysApplication.getInstance().tracker.track("CommentSwipe", new
                        EventParams().withPostId(post.getPostId()).withVote(VoteDirection.down));

                // Scrolling up while the first visible row is below 10 fetches the next page
                // before the user reaches the top. Nothing is fetched once reachedEnd is set.
                if (!reachedEnd && layoutManager.findFirstVisibleItemPosition() < 10) {
                    loadMoreComments();
                }
            }

            @Override
            public void onScrollDown() {
                // 上下滑動計算action次數
                SysApplication.getInstance().tracker.track("CommentSwipe", new
                        EventParams().withPostId(post.getPostId()).withVote(VoteDirection.up));
            }
        });

        autoBoostPopup = new AutoBoostPopup(mainCoverLayout, this);
        autoBoostPopup.setup();
        // The auto-boost row is shown only while the popup is showing, auto boost is enabled in
        // the remote config and the account is not an artist. Dismissing the popup hides the row
        // again.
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

        articonButton.setOnClickListener(new CommentStoragePermissionListener(this));
        // Non-artist accounts are limited to 500 characters. Artist accounts get no length filter
        // from this code.
        if (!SysApplication.getInstance().isArtistAccount()) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(500);
            editText.setFilters(filters);
        }
        sendButton.setOnClickListener(new CommentSendClickListener(this));

        Fan2FanManager.getInstance().attach(editText, this);
        // Enlarges the tap areas of the three buttons. The boost button's first value is 200
        // instead of 20.
        ViewUtils.expandTouchArea(sendButton, 20, 10, 20, 10, this);
        ViewUtils.expandTouchArea(articonButton, 20, 10, 20, 10, this);
        ViewUtils.expandTouchArea(boostButton, 200, 10, 20, 10, this);

        setupBoostButton();
        zoomSwitch.setOnClickListener(new CommentCloseClickListener(this));

        SysApplication.getInstance().logDebugInfo();
        // The video is played automatically only when the screen was not opened with the video
        // minimized.
        shouldAutoPlay = !zoomVideoToSmall;
    }

    @Override
    protected void onStop() {
        super.onStop();
        hasWindowFocus = false;
        zoomVideoToSmall = false;
        VideoManager.getInstance().inCommentPage = false;
    }

    /**
     * Records the input tap for analytics and shrinks a full-size video, so the input area has
     * room.
     */
    final void onCommentInputTapped() {
        SysApplication.getInstance().tracker.track("CommentInputTap", new EventParams().withPostId(post.getPostId()));
        minimizeVideo();
    }

    static void setAutoBoost(boolean selected) {
        SysApplication.getInstance().setAutoBoost(selected);
    }

    /**
     * Has an effect only for video posts. Entering full screen saves the frame size, fills the
     * window, hides the status bar and hides the zoom switch and comment area. Leaving restores
     * the saved size when one was saved. The header is hidden in both cases.
     */
    public final void setFullScreen(boolean enabled) {
        if (isVideoPost) {
            isFullScreen = enabled;
            VideoManager videoManager = VideoManager.getInstance();
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            if (isFullScreen) {
                videoManager.setFullScreen(true);
                // The current size is saved before the layout params are changed to MATCH_PARENT,
                // because those params are the same object that is changed below.
                originalLayoutParams.width = layoutParams.width;
                originalLayoutParams.height = layoutParams.height;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                zoomSwitch.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
            } else {
                videoManager.setFullScreen(false);
                if (originalLayoutParams.height != 0) {
                    layoutParams.width = originalLayoutParams.width;
                    layoutParams.height = originalLayoutParams.height;
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // After full screen, the zoom switch comes back only for a full-size video.
                zoomSwitch.setVisibility(isSmallVideo ? View.GONE : View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
            }
            // A positive height under 8 pixels is replaced with 200dp. Example: a saved height of
            // 5 becomes dpToPx(200). MATCH_PARENT and WRAP_CONTENT are negative values, so they
            // pass through unchanged.
            if (layoutParams.height > 0 && layoutParams.height < 8) {
                layoutParams.height = SysApplication.getInstance().dpToPx(200);
            }
            videoLayout.setLayoutParams(layoutParams);
            // videoStub is kept at the same size as the video frame in both directions.
            ViewGroup.LayoutParams stubLayoutParams = videoStub.getLayoutParams();
            stubLayoutParams.width = layoutParams.width;
            stubLayoutParams.height = layoutParams.height;
            videoStub.setLayoutParams(stubLayoutParams);
            header.setVisibility(View.GONE);
            mainCoverLayout.invalidate();
            // The shared media controller is told to lay itself out again for the new frame size.
            VideoManager.getInstance().mediaController.updateLayout();
        }
    }

    public final void cancelHideControls() {
        handler.removeCallbacks(hideControlsTask);
    }

    /**
     * Any pending hide task is removed first, so repeated calls restart the 3 second countdown
     * instead of stacking tasks.
     */
    public final void scheduleHideControls() {
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 3000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isFullScreen = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!VideoManager.getInstance().isVerticalVideo() && !isSmallVideo) {
                isFullScreen = true;
                setFullScreen(true);
            }
        } else {
            setFullScreen(false);
        }

        if (isSmallVideo) {
            cancelHideControls();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionHelper, which reports it through the PermissionCallbacks
        // methods of this activity.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Does nothing when auto play is off globally or the video was paused by the player. When the
     * screen was opened to a minimized video, controls are hidden and playback is not started.
     * Otherwise the video starts and the manager is marked as not paused.
     */
    final void playVideoIfReady() {
        if (SysApplication.autoPlayEnabled && !isVideoPaused) {
            videoManager.setControlsVisible(!zoomVideoToSmall);

            if (!zoomVideoToSmall) {
                videoView.start();
                videoManager.setPaused(false);
            }

            videoManager.showControls();
        }
    }

    /**
     * The annotation's request code is the same 200 that is passed to requestPermissions below.
     */
    @PermissionRequest(200)
    private void checkWriteExternalStorage() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With permission already granted, the comment input is set up at once. Otherwise the
        // answer arrives through onRequestPermissionsResult.
        if (PermissionHelper.hasPermissions(this, permissions)) {
            showCommentInput();
        } else {
            // ask for permission
            PermissionHelper.requestPermissions(this, 200, permissions);
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> list) {
        new StringBuilder("onPermissionsGranted:").append(requestCode).append(":").append(list.size());
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> list) {
        new StringBuilder("onPermissionsDenied:").append(requestCode).append(":").append(list.size());
        if (permissionState == stateDefault) {
            DialogUtil.showConfirmDialog(this, getString(R.string.permission_storage), getString(R.string.ok), new CancelCallback() {
                @Override
                public void onConfirm() {
                    setPermissionState(stateRequestPermission);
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
     * States 0 and 1 both run the permission check. State 2 changes the articon button to the
     * keyboard icon and gives it a listener that focuses the text field.
     */
    final void setPermissionState(int state) {
        permissionState = state;
        switch (state) {
            case stateDefault:
            case stateRequestPermission:
                checkWriteExternalStorage();
                break;
            case stateKeyboard:
                articonButton.setImageResource(R.drawable.keyboard_icon);
                articonButton.setOnClickListener(new CommentEditTextClickListener(this));
                break;
            default:
                break;
        }
    }

    final void minimizeVideo() {
        new StringBuilder("minimizeVideo - isSmallVideo: ").append(isSmallVideo);
        // Only a full-size video is shrunk. The toggle is not tracked, because it is triggered by
        // the app, not by the user.
        if (!isSmallVideo) {
            toggleVideoZoom(false);
        }
    }

    /**
     * Connects the auto-boost popup to this screen and gives the articon button and the text field
     * their input listeners.
     */
    final void showCommentInput() {
        autoBoostPopup.setOnDismissListener(new CommentPopupDismissListener(this));
        autoBoostPopup.downloadListener = new CommentArticonDownloadListener(this);
        articonButton.setOnClickListener(new CommentInputToggleListener(this));
        editText.setOnTouchListener(new CommentDismissTouchListener(this));

        // Try to bring up input automatically if intent has the extra.
        Intent intent = getIntent();
        // Opens the soft keyboard at once only when the intent carries isPopupKeyboard set to
        // true.
        if (intent != null && intent.hasExtra("isPopupKeyboard") && intent.getExtras().getBoolean
                ("isPopupKeyboard", false)) {
            editText.requestFocus();
            Object systemService = editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (systemService instanceof InputMethodManager) {
                ((InputMethodManager) systemService).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Runs the toggle listener installed just above, so the input area is opened without a
        // tap.
        articonButton.performClick();
    }

    /**
     * Shrinks a full-size video to 40 percent, or enlarges a small one back, using a 300 ms
     * animation. Flags, the zoom switch, control visibility and orientation are set before the
     * animation starts, so other code sees the new state at once.
     */
    final void toggleVideoZoom(boolean track) {
        if (isVideoPost) {
            boolean toSmall = !isSmallVideo;
            if (track) {
                long postId = post.getPostId();
                new StringBuilder("doZoomToggleTracking - toSmall: ").append(toSmall).append(", postId: ").append
                        (postId);
                EventParams p = new EventParams();
                p.withParam("postid", String.valueOf(postId));
                p.withParam("to", toSmall ? "small" : "original");
                SysApplication.getInstance().tracker.track("CommentVideoToggleTap", p);
            }
            // The pivot is the top-right corner, so the shrunk frame stays in that corner.
            // Example: a 1000 pixel wide frame becomes 400 pixels wide at the right edge, and is
            // then shifted 10 pixels left and down.
            videoLayout.setPivotX(videoLayout.getWidth());
            videoLayout.setPivotY(0);
            videoManager = VideoManager.getInstance();
            float fromX;
            float fromY;
            float toX;
            float toY;
            float fromScale;
            float toScale;
            // Shrinking hides the controls, cancels their pending hide task and forces portrait.
            // Enlarging shows the controls and schedules them to hide after 3 seconds.
            if (toSmall) {
                fromX = 0;
                toX = -10;
                fromY = 0;
                toY = 10;
                fromScale = 1;
                toScale = 0.4f;
                isSmallVideo = true;
                zoomSwitch.setVisibility(View.GONE);
                videoManager.isSmallVideo = true;
                videoManager.setControlsVisible(false);
                cancelHideControls();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                fromX = -10;
                toX = 0;
                fromY = 10;
                toY = 0;
                fromScale = 0.4f;
                toScale = 1;
                isSmallVideo = false;
                zoomSwitch.setVisibility(View.VISIBLE);
                videoManager.isSmallVideo = false;
                videoManager.setControlsVisible(true);
                scheduleHideControls();
            }
            zoomAnimator = new AnimatorSet();
            zoomAnimator.play(ObjectAnimator.ofFloat(videoLayout, View.X, fromX, toX))
                    .with(ObjectAnimator.ofFloat(videoLayout, View.Y, fromY, toY))
                    .with(ObjectAnimator.ofFloat(videoLayout, View.SCALE_X, fromScale, toScale))
                    .with(ObjectAnimator.ofFloat(videoLayout, View.SCALE_Y, fromScale, toScale));
            zoomAnimator.setDuration(300);
            zoomAnimator.setInterpolator(new DecelerateInterpolator());
            // zoomAnimator is cleared when the animation ends or is cancelled. The stub is shown
            // again only after an enlarge animation has finished.
            zoomAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    zoomAnimator = null;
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
            // When shrinking, the stub is hidden as soon as the animation starts, so the space
            // reserved for the full-size video is freed.
            if (toSmall) {
                videoStub.setVisibility(View.GONE);
            }
            zoomSwitch.setVisibility(toSmall ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, then clears a selected comment, and only after that
        // leaves the screen.
        if (isVideoPost && isFullScreen) {
            setFullScreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            VideoManager.getInstance().isFullScreen = false;
            scheduleHideControls();
        } else if (commentAdapter != null && commentAdapter.selectedPosition != -1) {
            int pos = commentAdapter.selectedPosition;
            scrollToPosition(pos);
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new CommentAdapterUpdate(this), 200);
        } else {
            hideKeyboard();
            if (post != null) {
                Iterator<FeedComment> iterator;
                iterator = post.comments.iterator();
                int sendingCount = 0;
                boolean modified = false;
                // Removes unsent comments (id 0 or below) from the front of the list, and stops
                // once three sent comments have been passed. Example: sent, unsent, sent, sent,
                // unsent removes only the second entry, because the scan stops at the third sent
                // comment.
                while (iterator.hasNext() && sendingCount < 3) {
                    FeedComment c = iterator.next();
                    if (c.getCommentId() <= 0) {
                        iterator.remove();
                        modified = true;
                    } else {
                        sendingCount++;
                    }
                }
                // When a comment was removed, NotzzFragment is told to refresh its list.
                if (modified) {
                    NotzzFragment.needRefresh = true;
                }
            }
            // 檢查是否有自動提升狀況
            if (isBoostChanged) {
                // The starting intent is reused as the result, with isBoostChange added.
                Intent intent = getIntent();
                intent.putExtra("isBoostChange", isBoostChanged);
                setResult(RESULT_OK, intent);
            }
            super.onBackPressed();
            // Runs after super.onBackPressed has started finishing the activity.
            ConfigStore.getInstance().refreshFlags.put(1, 1);
            if (isVideoPost) {
                // Video posts leave with a slide-out-right animation.
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (post != null) {
            Intent intent = getIntent();
            Source source = Source.organic;
            // The source extra is removed after it is read, so only the first page view is
            // credited to a deep link or activity source, and later resumes are logged as organic.
            if (intent != null && intent.hasExtra("source")) {
                String value = intent.getStringExtra("source");
                if (Source.deeplink.toString().equals(value)) {
                    source = Source.deeplink;
                } else if (Source.activity.toString().equals(value)) {
                    source = Source.activity;
                }
                intent.removeExtra("source");
            }
            SysApplication.getInstance().tracker.track("CommentPV", new EventParams().withPostSource(post.getPostId(), source));

            // The auto-boost popup is shown only when a show request is pending, and the flag is
            // cleared first so it is shown once.
            if (pendingAutoBoostShow && autoBoostPopup != null) {
                pendingAutoBoostShow = false;
                autoBoostPopup.requestShow();
            }

            isVideoPost = post.getPostType() == FeedPost.PostTypeEnum.VIDEO || post.getPostType() == FeedPost
                    .PostTypeEnum.LIVE;
            // The header shows only for non-video posts. The stub and zoom switch show only for a
            // full-size video.
            header.setVisibility(isVideoPost ? View.GONE : View.VISIBLE);
            videoStub.setVisibility(isVideoPost && !isSmallVideo ? View.VISIBLE : View.GONE);
            zoomSwitch.setVisibility(isVideoPost && !isSmallVideo ? View.VISIBLE : View.GONE);
            VideoManager.getInstance().isSmallVideo = isSmallVideo;
            if (isSmallVideo) {
                cancelHideControls();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The registration check keeps repeated resumes from registering twice. onDestroy
            // unregisters.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // onPause released the mention manager, so it is attached to the text field again
            // here.
            if (mentionReleased) {
                mentionReleased = false;
                Fan2FanManager.getInstance().attach(editText, this);
            }
            if (commentAdapter != null) {
                commentAdapter.updateUserTagging();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only when post is loaded. For video posts, whether the video was playing is saved,
        // and the shared player is paused and handed back by detach.
        if (post != null) {
            isVideoPost = post.getPostType() == FeedPost.PostTypeEnum.VIDEO || post.getPostType() == FeedPost
                    .PostTypeEnum.LIVE;
            if (isVideoPost) {
                VideoManager videoManager = VideoManager.getInstance();
                if (videoManager != null) {
                    VideoView2 videoView = videoManager.videoView;
                    if (videoView != null) {
                        // The saved value decides in onWindowFocusChanged whether playback
                        // resumes.
                        shouldAutoPlay = videoView.isPlaying();
                        videoView.pause();
                    }
                    videoManager.setForeground(false);
                    videoManager.isActive = false;
                    videoManager.detach(this);
                }
            }
            // The mention manager is released on every pause, and mentionReleased tells onResume
            // to attach it again.
            Fan2FanManager.getInstance().release();
            mentionReleased = true;
            hasWindowFocus = false;
            // Uses the field videoManager, which is set only in onWindowFocusChanged or
            // toggleVideoZoom, so controls are hidden only once one of those has run.
            if (videoManager != null) {
                videoManager.hideControls();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (post != null) {
            // Setup runs once per resumed period. onPause and onStop clear hasWindowFocus so the
            // next focus gain repeats it.
            if (hasFocus && !hasWindowFocus) {
                hasWindowFocus = true;
                isVideoPost = post.getPostType().equals(FeedPost.PostTypeEnum.VIDEO) || post.getPostType().equals
                        (FeedPost.PostTypeEnum.LIVE);
                if (isVideoPost) {
                    // The shared player view is moved into this screen's frame. A view can have
                    // only one parent, so it is removed from its old parent before addView, or
                    // Android throws IllegalStateException.
                    videoManager = VideoManager.getInstance();
                    videoManager.liveChannel = post.getLiveChannel();
                    videoView = videoManager.videoView;
                    if (videoView != null) {
                        videoView.pause();
                        FrameLayout container = videoLayout;
                        ViewGroup parent = (ViewGroup) videoView.getParent();
                        if (parent == null || parent != container) {
                            if (parent != null) {
                                parent.removeView(videoView);
                            }
                            container.addView(videoView);
                        }
                        // The listener removes itself on its first call, so this setup runs once,
                        // after the reparented view has been laid out.
                        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                                .OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                videoView.setOnPreparedListener(() -> playVideoIfReady());
                                videoView.setOnCompletionListener(new CommentVideoCompletionListener(CommentActivity
                                        .this));
                                videoView.setOnErrorListener(new CommentVideoErrorListener(CommentActivity.this));

                                String videoUrl = post.getVideoUrl();
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    isVideoPaused = false;
                                    // The URI is set only when the manager is not already on this
                                    // URL, so a video carried over from the feed keeps playing
                                    // instead of reloading.
                                    if (!VideoManager.getInstance().isCurrentUrl(videoUrl)) {
                                        videoView.setVideoURI(Uri.parse(videoUrl));
                                        VideoManager.getInstance().currentUrl = videoUrl;
                                    }

                                    // Vertical videos are cropped to fill the frame.
                                    if (VideoManager.getInstance().isVerticalVideo()) {
                                        videoView.setScaleType(ScaleType.CENTER_CROP);
                                    }

                                    // The frame is first laid out at normal size. Then playback,
                                    // an optional minimize and control visibility follow, and
                                    // shouldAutoPlay has the final say on whether the video runs.
                                    setFullScreen(false);
                                    playVideoIfReady();
                                    if (zoomVideoToSmall && !isSmallVideo) {
                                        minimizeVideo();
                                    }
                                    videoManager.setControlsVisible(!isSmallVideo);

                                    if (shouldAutoPlay) {
                                        videoView.start();
                                    } else {
                                        videoView.pause();
                                    }
                                }
                            }
                        });
                    }
                    // Without a shared player view, the video frame and zoom switch are hidden.
                    // Otherwise the manager is made active, brought to the foreground, given this
                    // activity and attached.
                    if (videoView == null) {
                        videoLayout.setVisibility(View.GONE);
                        zoomSwitch.setVisibility(View.GONE);
                    } else {
                        VideoManager videoManager = VideoManager.getInstance();
                        if (videoManager != null) {
                            videoManager.isActive = true;
                            videoManager.setForeground(true);
                            videoManager.activity = this;
                            videoManager.attach();
                            if (videoManager.isVerticalVideo()) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                            scheduleHideControls();
                        }
                    }
                } else {
                    videoLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult() - requestCode: ").append(requestCode).append(", resultCode: ").append
                (resultCode);

        // The subscription manager gets the result first. Only if it does not handle it does the
        // in-app purchase helper get it, and only when that helper exists.
        if (SubsManager.handleActivityResult(requestCode, resultCode, data)) {

        } else if (IapManager.helper != null) {
            if (IapManager.helper.handleActivityResult(requestCode, resultCode, data)) {
            }
        }
    }

    static void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    /**
     * Does nothing until the list and adapter exist. The scroll is posted, so it runs after layout
     * work that is already queued, such as a notifyDataSetChanged just made.
     */
    public final void scrollToPosition(int position) {
        if (recyclerView != null && commentAdapter != null) {
            recyclerView.post(new CommentScrollToPositionRunnable(this, position));
        }
    }

    final void hideKeyboard() {
        // Nothing happens when no view has focus, because the window token comes from the focused
        // view.
        View v = getCurrentFocus();
        if (v != null) {
            Object systemService = getSystemService(Context.INPUT_METHOD_SERVICE);
            if (systemService instanceof InputMethodManager) {
                ((InputMethodManager) systemService).hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Linear scan of post.comments comparing ids with equals. The argument is a boxed Long, so a
     * long passed in is boxed first.
     */
    final boolean containsComment(Long commentId) {
        for (FeedComment comment : post.comments) {
            if (comment.getCommentId().equals(commentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a comment only for a positive post id. On success, the local post, the user's star
     * entry and the adapter are updated without a reload from the server.
     */
    final void postComment(long postId, final String text, CommentSource source, String message) {
        if (postId > 0) {
            AmplitudeTracker.logEvent("Comments");
            new CommentPostTask(postId, source, text, new CommentCallback() {
                @Override
                public void onSuccess(FeedComment newComment) {
                    // Only a comment that succeeded is recorded in the cooldown.
                    CommentCoolDown.getInstance().recordComment(text);

                    if (source.equals(CommentSource.Articon)) {
                        AmplitudeTracker.setUserProperty("action", "emoji");
                    } else if (source.equals(CommentSource.Message)) {
                        AmplitudeTracker.setUserProperty("action", "comment");
                    }

                    List<FeedComment> comments = post.comments;

                    // The new comment joins the top comments only while the post has fewer than 20
                    // stars. The comment and engagement counts both go up by one.
                    if (post.getSuperStars().size() < 20) {
                        post.getTopComments().add(newComment);
                    }
                    post.setCommentCount(post.getCommentCount() + 1);
                    post.setEngagementCount(post.getEngagementCount() + 1);
                    NotzzFragment.needRefresh = true;
                    // For a non-artist author, the user's star entry keeps only its latest
                    // comment. The earlier latest comment moves into the regular list, and the new
                    // one takes its place.
                    if (!newComment.getAuthor().getArtist()) {
                        SuperStarBean star = getMySuperstar2();
                        FeedComment lastComment = star.lastComment;
                        // The first comment by this user gets a copy as the star's last comment.
                        // If there is room (fewer than 20 stars), the user is appended as a star.
                        // Example: with 7 stars, the user gets rank 8.
                        if (lastComment == null) {
                            lastComment = new FeedComment();
                            lastComment.setAuthor(FanFeedUtils.buildMyAuthor(postId));
                            lastComment.setCommentId(newComment.getCommentId());
                            lastComment.setCreatedAt(newComment.getCreatedAt());
                            lastComment.setContext(newComment.getContext());
                            lastComment.setPostId(postId);
                            star.lastComment = lastComment;

                            if (post.getSuperStars().size() < 20) {
                                star.rank = post.getSuperStars().size() + 1;
                                post.getSuperStars().add(star);
                            }
                        } else {
                            // The old last comment is added to the list only when it is not
                            // already there and has a real id, so placeholders with id 0 are
                            // dropped.
                            if (!containsComment(lastComment.getCommentId()) && !(lastComment.getCommentId() == 0)) {
                                comments.add(lastComment);
                            }
                            star.lastComment = newComment;
                        }
                        if (!containsComment(newComment.getCommentId())) {
                            comments.add(newComment);
                        }
                    } else {
                        // Artist comments are appended directly and never become star entries.
                        comments.add(newComment);
                    }

                    if (commentAdapter != null) {
                        // After an artist comment, the list is reloaded and scrolled.
                        if (newComment.getAuthor().getArtist()) {
                            commentAdapter.reloadData();
                            scrollToPosition(-1);
                        } else {
                            // Rebuild the adapter lists, then open the boost option on the new comment
                            CommentAdapter adapter = commentAdapter;
                            long commentId = newComment.getCommentId();
                            // All three adapter lists are rebuilt from post, so the new comment
                            // and the moved star comment show up in the right sections.
                            adapter.excludedCommentIds.clear();
                            adapter.starComments.clear();
                            adapter.starComments.addAll(adapter.buildStarComments(adapter.post));
                            adapter.feedComments.clear();
                            adapter.feedComments.addAll(adapter.buildCommentList(adapter.post));
                            adapter.updateUserTagging();
                            if (SysApplication.getInstance().isArtistAccount()) {
                                adapter.notifyDataSetChanged();
                                adapter.activity.scrollToPosition(-1);
                            } else {
                                adapter.selectedPosition = -1;
                                int position = adapter.feedComments.size();
                                // Position stays at the list size when the new comment is last in
                                // the list. Otherwise it is the user's row among the star items:
                                // header (1) + comment count + index + 1. For example,
                                // header, 5 comments and index 2 give 9. -1 means not found.
                                if (position <= 0 || commentId != adapter.feedComments.get(position - 1)
                                        .getCommentId().longValue()) {
                                    int starItemCount = adapter.starComments.size();
                                    int i = 0;
                                    while (true) {
                                        if (i >= starItemCount) {
                                            position = -1;
                                            break;
                                        }
                                        if (adapter.starComments.get(i).userId == SysApplication.myUserId) {
                                            position = 1 + position + i + 1;
                                            break;
                                        }
                                        i++;
                                    }
                                }
                                // Auto boost applies only when the setting is on and the user
                                // still needs stars to reach first place. In that case no row
                                // stays selected.
                                int toFirstCount = FanFeedUtils.getStarsToFirst(adapter.post, SysApplication.myUserId,
                                        adapter.post.getMe() != null ? adapter.post.getMe().getBoosted().intValue() : 0);
                                boolean isAutoBoost = SysApplication.getInstance().isAutoBoost() && toFirstCount > 0;
                                if (!isAutoBoost) {
                                    adapter.selectedPosition = position;
                                }
                                adapter.notifyDataSetChanged();
                                SuperStarBean boostItem = adapter.activity.getMySuperstar2();
                                new StringBuilder("notifyListChangeAndOpenBoostOption - isAutoBoost: ").append(isAutoBoost)
                                        .append(", boostItem: ").append(boostItem);
                                // The boost option opens only when the user's star entry exists
                                // and either auto boost applies or the user has no stars yet.
                                if (boostItem != null && (isAutoBoost || boostItem.starCount == 0)) {
                                    // The view holder may be missing if the row is not laid out
                                    // yet. Then null layouts are passed on.
                                    RecyclerView.ViewHolder viewHolder = adapter.recyclerView
                                            .findViewHolderForAdapterPosition(position);
                                    View itemCommentLayout;
                                    View superStarOptionLayout;
                                    if (viewHolder instanceof FanFeedCommentHolder) {
                                        FanFeedCommentHolder holder = (FanFeedCommentHolder) viewHolder;
                                        superStarOptionLayout = holder.superStarOptionLayout;
                                        itemCommentLayout = holder.commentLayout;
                                    } else {
                                        itemCommentLayout = null;
                                        superStarOptionLayout = null;
                                    }
                                    // A user with no stars starts a boost right away. Otherwise
                                    // the boost options for the row are shown.
                                    if (boostItem.starCount == 0) {
                                        adapter.startBoost(superStarOptionLayout, itemCommentLayout, boostItem,
                                                position, isAutoBoost);
                                    } else {
                                        adapter.showOptionsFor(superStarOptionLayout, itemCommentLayout, boostItem,
                                                position);
                                    }
                                }
                                adapter.activity.scrollToPosition(position);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String error) {
                    // A failed send is only logged. Nothing is shown to the user.
                    Log.e("CommentActivity", "onFailed: " + error);
                }


                @Override
                public void onBlocked() {
                    // A blocked user gets a dialog with only an OK button and no callback.
                    DialogUtil.showConfirmDialog(CommentActivity.this, getString(R.string.feed_block_notify), getString(R.string.ok),
                            null);
                }
            }).execute(new String[]{message});
        }
    }

    /**
     * Seeds post.comments from the top comments and caches their authors. Then, for each star, its
     * last comment is moved out of the regular list into the star entry, so it shows only once.
     */
    void loadInitialComments() {
        post.comments.clear();
        post.comments.addAll(post.getTopComments());
        cacheAuthors(post.getTopComments());
        for (SuperStarBean superStar : post.getSuperStars()) {
            for (FeedComment comment : post.comments) {
                if (superStar.lastCommentId == comment.getCommentId()) {
                    superStar.lastComment = comment;
                    // The break right after remove is needed: going on with the for-each loop
                    // after removing an element would throw ConcurrentModificationException.
                    post.comments.remove(comment);
                    break;
                }
            }
        }
    }

    /**
     * Fetches the first page, which holds the star users and regular comments, and rebuilds
     * post.superStars, post.comments, the star cache and reachedEnd from it.
     */
    final void attachStarComments() {
        new StringBuilder("initialCommentData(), initRunning = ").append(isInitRunning);
        // During a load-more, the recycler's own indicator is used instead of the progress bar.
        if (!isLoadingMore) {
            progressBar.setVisibility(View.VISIBLE);
        }
        isInitRunning = true;
        SysApplication.getInstance().logDebugInfo();

        MembershipApi.getInstance().fetchContentFirstPage(post.getPostId(), new ApiResultListener() {
            @Override
            public void onSuccess(Object o) {
                SysApplication.getInstance().logDebugInfo();
                hideLoadingState();

                // The first-page result is a map with the keys starUsers and comments. Either
                // value may be missing, and is then treated as empty.
                Map<String, Object> map = (Map<String, Object>) o;

                // 明星
                FeedGetCommentsResponse feedStarUsersResponse = (FeedGetCommentsResponse) map.get("starUsers");
                List<FeedComment> starUserComments = feedStarUsersResponse == null ? null :
                        feedStarUsersResponse.getData();
                List<SuperStarBean> superStars = new ArrayList<>();

                if (starUserComments != null) {
                    for (FeedComment comment : starUserComments) {
                        SuperStarBean star = FanFeedUtils.toSuperStar(comment.getAuthor());
                        // A star whose author data has no post id takes the id from its comment.
                        if (star.postId == 0) {
                            star.postId = comment.getPostId();
                        }
                        star.lastComment = comment;
                        superStars.add(star);
                    }
                    if (starUserComments.size() > 0) {
                        starUsersMessage = feedStarUsersResponse.getMessage();
                    }
                }
                // The old star list is emptied before being replaced, so any other holder of that
                // list object also sees it emptied.
                post.getSuperStars().clear();
                post.superStars = superStars;

                // 一般
                FeedGetCommentsResponse feedCommentsResponse = (FeedGetCommentsResponse) map.get("comments");
                List<FeedComment> feedComments = feedCommentsResponse == null ? null : feedCommentsResponse.getData
                        ();
                List<FeedComment> comments = new ArrayList<>();

                if (feedComments != null) {
                    // At most 20 comments are kept and then reversed before they replace
                    // post.comments.
                    for (int i = 0; i < Math.min(feedComments.size(), 20); i++) {
                        comments.add(feedComments.get(i));
                    }
                    Collections.reverse(comments);

                    post.comments.clear();
                    post.comments.addAll(comments);
                    // The offset moves by 20 even when fewer comments came back.
                    commentOffset += 20;
                    if (feedComments.size() > 0) {
                        commentsMessage = feedCommentsResponse.getMessage();
                    }
                }
                // commentCount is the size of the full response, before the 20 cap. It decides
                // reachedEnd below.
                int commentCount = feedComments != null ? feedComments.size() : 0;

                // 處理明星留言
                SysApplication.getInstance().clearSuperStars(0, post.getPostId());
                // Each star is stored in the application cache under this post. The current user's
                // entry becomes mySuperstar, and its star count is copied into the post's own
                // boost count.
                for (SuperStarBean superStar : superStars) {
                    long userId = superStar.userId;
                    SysApplication.getInstance().putSuperStar(0, post.getPostId(), userId, superStar);
                    // 如果有我按讚的訊息，那邊存入mySuperstar
                    if (userId == SysApplication.myUserId) {
                        if (post.getMe() != null) {
                            post.getMe().setBoosted(superStar.starCount);
                        }
                        mySuperstar = superStar;
                    }
                }

                cacheAuthors(comments);
                resetLoadingFlag();
                // With no stars and no comments, the method returns before the mention insertion
                // and the adapter reload.
                if (superStars.size() + commentCount == 0) {
                    return;
                }

                // A mention from the intent is inserted only after the stars are cached, so a
                // missing name can be looked up from the cached star entry.
                if (mentionUserId > 0) {
                    if (TextUtils.isEmpty(mentionName)) {
                        SuperStarBean superStar = SysApplication.getInstance().getSuperStar(0, post.getPostId(), mentionUserId);
                        if (superStar != null) {
                            mentionName = superStar.getUserName();
                        }
                    }

                    if (!TextUtils.isEmpty(mentionName)) {
                        Fan2FanManager.getInstance().insertMention(mentionUserId, mentionName, editText);
                    }
                }

                // 留言總還數大於20則，要等捲動才開始-fetchCommentsList
                // 總數小於20則，reachedEnd、recyclerview要重置
                // 第一次全部顯示完
                if (commentCount > 20) {
                    // Example: a response of 25 comments sets the comment count to 25 and allows
                    // paging. 20 or fewer marks the end.
                    post.setCommentCount(commentCount);
                    reachedEnd = false;
                } else {
                    reachedEnd = true;
                }

                // The adapter is checked because it is created only after this request starts in
                // initViews.
                if (commentAdapter != null) {
                    commentAdapter.reloadData();
                    scrollToPosition(-1);

                    NotzzFragment.needRefresh = true;
                }
            }

            @Override
            public void onError(Object error) {
                SysApplication.getInstance().logDebugInfo();
                hideLoadingState();
                resetLoadingFlag();
                if (error instanceof ApiException) {
                    DialogUtil.showApiException(CommentActivity.this, (ApiException) error);
                }
            }

            // Shared by success and error: it stops both spinners and ends a pending load-more.
            private void hideLoadingState() {
                mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (isLoadingMore) {
                    isLoadingMore = false;
                    recyclerView.loadMoreComplete();
                }
            }

            private void resetLoadingFlag() {
                isInitRunning = false;
            }
        });
    }

    /**
     * Fetches one more page at commentOffset and inserts it at the top of the list. isFetchingMore
     * lets only one request run at a time.
     */
    public final void loadMoreComments() {
        if (!isFetchingMore) {
            if (reachedEnd) {
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                List<FeedComment> comments = post.comments;
                int commentCount = comments == null ? 0 : comments.size();
                int apiTotalCount = post.getEngagementCount();
                // Stops when nothing is loaded yet, or when the loaded count has reached the
                // post's engagement count. Example: 40 loaded against 40 engagements sets
                // reachedEnd without a request.
                if (commentCount == 0 || commentCount >= apiTotalCount) {
                    reachedEnd = true;
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                isFetchingMore = true;
                mSwipeRefreshLayout.setRefreshing(true);

                MembershipApi.getInstance().fetchContentList(post.getPostId(), commentOffset, new ApiResultListener
                        () {
                    @Override
                    public void onSuccess(Object o) {
                        // The offset moves by 20 on every success, whatever the page size.
                        commentOffset += 20;
                        FeedGetCommentsResponse feedCommentsResponse = (FeedGetCommentsResponse) o;
                        List<FeedComment> feedComments = feedCommentsResponse.getData();
                        if (feedComments != null) {
                            List<FeedComment> list = new ArrayList<>();
                            for (int i = 0; i < Math.min(feedComments.size(), 20); i++) {
                                list.add(feedComments.get(i));
                            }
                            // Comments whose non-zero id is already in post.comments are dropped,
                            // so overlapping pages do not add duplicates.
                            List<FeedComment> newComments = new ArrayList<>();
                            for (FeedComment newComment : list) {
                                boolean isContain = false;
                                for (FeedComment oldComment : post.comments) {
                                    if (newComment.getCommentId() != 0 && newComment.getCommentId().equals
                                            (oldComment.getCommentId())) {
                                        isContain = true;
                                        break;
                                    }
                                }
                                if (!isContain) {
                                    newComments.add(newComment);
                                }
                            }
                            // Reversed to match the first page's order, then inserted at index 0
                            // of post.comments.
                            Collections.reverse(newComments);

                            int newCommentSize = 0;
                            if (newComments.size() > 0 && commentAdapter != null) {
                                // post.comments gets every new comment. The adapter list gets only
                                // those that filterHidden keeps, and only that count is reported
                                // as inserted.
                                comments.addAll(0, newComments);

                                // 需要修改過濾資料
                                CommentAdapter ca = commentAdapter;
                                List<FeedComment> filteredNewComments = ca.filterHidden(newComments);
                                newCommentSize = filteredNewComments.size();
                                if (newCommentSize > 0) {
                                    ca.feedComments.addAll(0, filteredNewComments);
                                }
                            }

                            // Notify comment adapter
                            if (newCommentSize > 0 && commentAdapter != null) {
                                // A selected row moves down by the number of inserted rows.
                                // Example: selection 5 with 3 new visible comments becomes 8.
                                if (commentAdapter.selectedPosition > 0) {
                                    commentAdapter.selectedPosition += newCommentSize;
                                }
                                commentAdapter.notifyItemRangeInserted(0, newCommentSize);
                            }

                            // A page of 20 or fewer ends the paging, and row 0 is refreshed.
                            if (feedComments.size() > 20) {
                                reachedEnd = false;
                            } else {
                                reachedEnd = true;
                                if (commentAdapter != null) {
                                    commentAdapter.notifyItemChanged(0);
                                }
                            }
                            cacheAuthors(newComments);
                        }
                        isFetchingMore = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Object error) {
                        isFetchingMore = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (error instanceof ApiException) {
                            DialogUtil.showApiException(CommentActivity.this, (ApiException) error);
                        }
                    }
                });
            }
        }
    }

    // *********** Destroy *************
    @Override
    protected void onDestroy() {
        // Dismisses both popups and the loading dialog, then unregisters from EventBus before the
        // activity is destroyed.
        if (autoBoostPopup != null) {
            autoBoostPopup.dismiss();
            autoBoostPopup = null;
        }

        if (optionsPopup != null) {
            optionsPopup.dismiss();
            optionsPopup = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void setupBoostButton() {
        // Shows the post's boost count for the current user, with 0 when the post has no data
        // about the user, and opens boosting on tap.
        updateStarCount(post.getMe() == null ? 0 : post.getMe().getBoosted());
        boostButton.setOnClickListener(new CommentBoostClickListener(this));
    }

    /**
     * Finds the user's star entry: first the field, then the application cache, and otherwise a
     * new bean built from the post and the user's profile, which is then cached. The star count is
     * then reconciled with the post's own boost count.
     */
    public final SuperStarBean getMySuperstar2() {
        new StringBuilder("getMySuperstar(): ").append(mySuperstar);
        long postId = post.getPostId();
        if (mySuperstar == null) {
            mySuperstar = SysApplication.getInstance().getSuperStar(0, postId, SysApplication.myUserId);
            new StringBuilder("getMySuperstar() - cache: ").append(mySuperstar);
        }
        // 新建
        if (mySuperstar == null) {
            mySuperstar = new SuperStarBean();
            mySuperstar.postId = postId;
            mySuperstar.userId = SysApplication.myUserId;
            mySuperstar.starCount = post.getMe() == null ? 0 : post.getMe().getBoosted();
            mySuperstar = mySuperstar.loadMyProfile();
            new StringBuilder("getMySuperstar() - create: ").append(mySuperstar);
            SysApplication.getInstance().putSuperStar(0, postId, SysApplication.myUserId, mySuperstar);
        } else {
            // Both counts are raised to the larger one. Example: star 3 and post 5 makes the star
            // 5. Star 6 and post 4 sets the post to 6 and updates the button.
            int currentCount = post.getMe() == null ? 0 : post.getMe().getBoosted();
            int superstarCount = mySuperstar.starCount;
            if (superstarCount < currentCount) {
                mySuperstar.starCount = currentCount;
                new StringBuilder("getMySuperstar() - currentCount: ").append(currentCount).append(", superstarCount: ")
                        .append(superstarCount);
            } else if (superstarCount > currentCount) {
                if (post.getMe() != null) {
                    post.getMe().setBoosted(superstarCount);
                }
                updateStarCount(superstarCount);
                new StringBuilder("getMySuperstar() - currentCount: ").append(currentCount).append(", superstarCount: ")
                        .append(superstarCount);
            }
        }
        return mySuperstar;
    }

    /**
     * Any count above 0 shows the boosted icon.
     */
    public final void updateStarCount(int boosted) {
        myStarCountView.setText(FanFeedUtils.formatCount(boosted, false));
        boostButton.setImageResource(boosted > 0 ? R.drawable.superstar_boost : R.drawable.notzz_unlike);
    }

    /**
     * Stores each comment author as a star entry in the application cache, keyed by post and user.
     */
    private static void cacheAuthors(List<FeedComment> comments) {
        for (FeedComment comment : comments) {
            FeedStarUser author = comment.getAuthor();
            if (author != null) {
                long postId = comment.getPostId();
                long userId = author.getUserId();
                long commentId = comment.getCommentId();
                SuperStarBean old = SysApplication.getInstance().getSuperStar(0, postId, userId);
                // An entry is replaced only by a comment at least as new as its last comment id.
                // Example: a cached id of 100 is skipped for comment 90 and replaced for comment
                // 120. The new entry is built from the author alone.
                if (old == null || commentId >= old.lastCommentId) {
                    SuperStarBean star = FanFeedUtils.toSuperStar(author);
                    if (commentId > star.lastCommentId) {
                        star.lastCommentId = commentId;
                        star.lastComment = comment;
                    }
                    SysApplication.getInstance().putSuperStar(0, postId, userId, star);
                }
            }
        }
    }

    // Refreshes the star count and list after a boost, then shows the boost options again
    final void onBoostCompleted() {
        // Takes the count from the post's own boost data, not from the listener's star count.
        updateStarCount(post.getMe() != null ? post.getMe().getBoosted().intValue() : 0);
        SuperStarBean boostItem = getMySuperstar2();
        int rank = boostItem.rank;
        // position is the star's index plus one, and 0 when the star is not in the list. Example:
        // rank 3 at index 4 gives position 5, which is 3 or more, so the whole list is refreshed.
        // Otherwise only the range from position to rank is refreshed.
        int position = post.getSuperStars().indexOf(boostItem) + 1;
        if (rank != 0 && position >= rank) {
            commentAdapter.notifyDataSetChanged();
        } else {
            commentAdapter.refreshStarRange(position, rank);
        }
        setLoading(false);
        showOptionsPopup();
    }

    /**
     * Builds a new options popup unless one is already showing, binds the three boost options to
     * it and places it just above the comment area.
     */
    final void showOptionsPopup() {
        if (commentAdapter != null) {
            commentAdapter.clearBoostSelection();
        }
        if (optionsPopup == null || !optionsPopup.isShowing()) {
            optionsPopup = FanFeedUtils.createBoostPopup(this);
        }

        SuperStarBean superStar = getMySuperstar2();
        // The distance to first place uses the post found through FanFeedUtils.findPost, not this
        // screen's post field.
        int toFirstCount = FanFeedUtils.getStarsToFirst(FanFeedUtils.findPost(false, post.getPostId()),
                SysApplication.myUserId, superStar.starCount);
        int boostCount = FanFeedUtils.getAvailableBoosts();

        // The boost-to-first option gets a listener only when stars are still needed, and the
        // boost option only when boosts are available. Otherwise null is passed for that option.
        BoostListener topListener = toFirstCount <= 0 ? null : new BoostListener() {
            @Override
            public void onEvent(BoostEvent event, HashMap<String, Object> hashMap) {
                switch (event) {
                    // onClick falls through to onCallApiStart, so a tap is tracked and also shows
                    // the loading dialog. onFail falls through to onCancel, so the dialog is
                    // hidden after a failure. With no credit, the popup is also shown again.
                    case onClick:
                        SysApplication.getInstance().tracker.track("CommentInputBoostMenuItemTap", hashMap);
                    case onCallApiStart:
                        setLoading(true);
                        break;
                    case onFail:
                        if (hashMap != null && hashMap.containsKey("isNoCredit")) {
                            showOptionsPopup();
                        }
                    case onCancel:
                        setLoading(false);
                        break;
                    case onIAPSuccess:
                        FanFeedUtils.trackIapSuccess("Comment");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSuccess(int starCount) {
                ToastUtils.makeText(CommentActivity.this, R.string.boost_completed_to_first, Toast.LENGTH_SHORT).show();
                onBoostCompleted();
            }
        };

        BoostListener boostListener = boostCount > 0 ? new BoostListener() {
            @Override
            public void onEvent(BoostEvent event, HashMap<String, Object> hashMap) {
                switch (event) {
                    case onClick:
                        SysApplication.getInstance().tracker.track("CommentInputBoostMenuItemTap", hashMap);
                    case onCallApiStart:
                        setLoading(true);
                        break;
                    case onFail:
                        if (hashMap != null && hashMap.containsKey("isNoCredit")) {
                            showOptionsPopup();
                        }
                    case onCancel:
                        setLoading(false);
                        break;
                    case onIAPSuccess:
                        FanFeedUtils.trackIapSuccess("Comment");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSuccess(int starCount) {
                ToastUtils.makeText(CommentActivity.this, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                onBoostCompleted();
            }
        } : null;

        // This general listener handles the same events as the two above, and in addition tracks a
        // released long press.
        BoostListener listener = new BoostListener() {
            @Override
            public void onEvent(BoostEvent event, HashMap<String, Object> hashMap) {
                switch (event) {
                    case onClick:
                        SysApplication.getInstance().tracker.track("CommentInputBoostMenuItemTap", hashMap);
                    case onCallApiStart:
                        setLoading(true);
                        break;
                    case onFail:
                        if (hashMap != null && hashMap.containsKey("isNoCredit")) {
                            showOptionsPopup();
                        }
                    case onCancel:
                        setLoading(false);
                        break;
                    case onIAPSuccess:
                        FanFeedUtils.trackIapSuccess("Comment");
                        break;
                    case onReleaseLongPress:
                        SysApplication.getInstance().tracker.track("CommentInputBoostMenuItemPress", hashMap);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSuccess(int starCount) {
                // A single star shows its own message. Larger counts use a formatted message with
                // the count and the currency name.
                if (starCount == 1) {
                    ToastUtils.makeText(CommentActivity.this, R.string.boost_completed_add_one, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(CommentActivity.this,
                            String.format(getString(R.string.boost_completed_add_N), Integer.valueOf(starCount),
                                    getString(R.string.CurrencySuperstar)), Toast.LENGTH_SHORT).show();
                }
                onBoostCompleted();
            }
        };

        BoostManager.getInstance().bindPopupButtons(this, superStar, optionsPopup, toFirstCount, topListener,
                boostCount, boostListener, listener);
        // Measuring with 0 for both sizes (unspecified) gives the popup's natural height before it
        // is shown.
        optionsPopup.getContentView().measure(0, 0);
        int popupHeight = optionsPopup.getContentView().getMeasuredHeight();

        int[] location = new int[2];
        commentLayout.getLocationInWindow(location);
        // The popup's top is set to the comment area's top minus the popup height, so the two
        // touch.
        int yLoc = location[1] - popupHeight;
        new StringBuilder("SysApplication.getInstance().getHeightPixels() = ").append(SysApplication.getInstance()
                .heightPixels);
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // When the comment area's top equals the screen height, the whole navigation bar height is
        // subtracted, otherwise half. Half the action bar height is then added back. Example: top
        // 1600, popup 300, navigation bar 120 and action bar 112 give 1300 − 60 + 56 = 1296.
        yLoc = SysApplication.getInstance().heightPixels == location[1] ? yLoc - resources.getDimensionPixelSize(resourceId) :
                yLoc - (resources.getDimensionPixelSize(resourceId) / 2);
        TypedValue tv = new TypedValue();
        yLoc += getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true) ?
                TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()) / 2 : 0;
        optionsPopup.showAtLocation(rootViewLayout, Gravity.NO_GRAVITY, 0, yLoc);
    }

    // *********** Event bus *************
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CreditChangeEvent event) {
        // A credit change toggles the video zoom and tracks it as a toggle tap.
        toggleVideoZoom(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SuperstarChangeEvent event) {
        // The star count changes only for this post and the current user, but the list is
        // refreshed for every event.
        if (event.postId == post.getPostId() && event.userId == SysApplication.myUserId) {
            updateStarCount(event.count);
        }
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoSizeChangeEvent event) {
        // The stub takes the new video height, so the reserved space matches the frame.
        if (videoStub != null) {
            ViewGroup.LayoutParams videoStubLayoutParams = videoStub.getLayoutParams();
            videoStubLayoutParams.height = event.height;
            videoStub.setLayoutParams(videoStubLayoutParams);
            new StringBuilder("VideoSizeChangeEvent - height: ").append(videoStubLayoutParams.height);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Makes sure the user has a star entry with a placeholder comment. The entry joins the
        // star list only when the post has fewer than 20 stars. Then the boost button and list are
        // refreshed.
        SuperStarBean superStar = getMySuperstar2();
        if (superStar.lastComment == null && commentAdapter != null) {
            superStar.lastComment = CommentAdapter.createStarComment(superStar.postId, superStar.userId,
                    superStar.getUserName(), superStar.getUserIcon(), superStar.isSuperFan);

            if (post.getSuperStars().size() < 20) {
                post.getSuperStars().add(superStar);
            }
        }

        setupBoostButton();
        if (commentAdapter != null) {
            commentAdapter.reloadData();
        }
    }
}
