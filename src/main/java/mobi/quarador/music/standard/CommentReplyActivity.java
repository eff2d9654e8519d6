/*
 * Shows the replies to one comment on a post and lets the user write a reply, with mentions and an
 * articon popup, and spend boosts on the post. onCreate takes the comment from the application
 * cache or fetches it from the server, and only after that does initViews wire up the input, the
 * list and the boost button. loadInitData fills the shared replies list with the first page, and
 * loadMoreData inserts further pages at the top of that list, skipping any id already in replyIds.
 * Sent replies, boosts and superstar events update the comment's reply count, the star count view
 * and the isReplyChanged/isBoostChanged flags, which onBackPressed hands back to the caller as the
 * activity result.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talmetec.Source;
import com.talmetec.EventParams;
import com.talmetec.VoteDirection;
import com.refresh.LoadMoreRecyclerView;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedBoost;
import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedGetBoostsResponse;
import io.swagger.client.feed.model.FeedGetCommentResponse;
import io.swagger.client.feed.model.FeedGetRepliesResponse;
import io.swagger.client.feed.model.FeedReply;
import io.swagger.client.feed.model.FeedStarUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.aggregate.PermissionRequest;
import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.callback.CommentSource;
import mobi.quarador.music.callback.ReplySendCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.popup.AutoBoostListener;
import mobi.quarador.music.standard.popup.AutoBoostPopup;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.RefreshEvent;
import mobi.quarador.music.standard.event.SuperstarChangeEvent;
import mobi.quarador.music.standard.mainView.comment.CommentReplyAdapter;
import mobi.quarador.music.standard.mainView.comment.SuperStarOptionRunnable2;
import mobi.quarador.music.standard.util.BoostManager;
import mobi.quarador.music.standard.util.CancelCallback;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.fan2fan.usertagging.UserTaggingLocal;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.EndlessScrollListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PermissionCallbacks so that PermissionHelper can report the outcome of the storage
 * request made with request code 300 back to this activity.
 */
public class CommentReplyActivity extends BaseActivity implements PermissionCallbacks {

    @BindView(R.id.comment_like_icon_img)
    ImageView boostButton;
    @BindView(R.id.comment_list_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.container)
    RelativeLayout mainCoverLayout;
    @BindView(R.id.comment_recycler_view)
    LoadMoreRecyclerView recyclerView;
    @BindView(R.id.comment_swipe_refresh_layout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.comment_edit_text)
    public EditText editText;
    @BindView(R.id.comment_articon)
    ImageView articonButton;
    @BindView(R.id.comment_sendBtn)
    ImageView sendButton;
    @BindView(R.id.comment_like_count_txt)
    TextView myStarCountView;
    @BindView(R.id.commentLayout)
    ConstraintLayout commentLayout;
    @BindView(R.id.commentEditLayout)
    LinearLayout commentEditLayout;
    /**
     * Created only in initViews, so it stays null until the comment has been resolved. The loading
     * and sending paths check it for null before use.
     */
    CommentReplyAdapter replyAdapter;
    AutoBoostPopup inputPopup;
    /**
     * Boost menu popup. showBoostMenu reuses it while it is showing, CommentReplyActivity$2 reads
     * it, and onDestroy dismisses it.
     */
    PopupWindow popupWindow;
    /**
     * The scroll listener reads the first visible position from this manager to decide when to
     * page in more replies.
     */
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    private Handler handler;
    /**
     * isReplyChanged and isBoostChanged are only read in onBackPressed, to build the result.
     * isLoadMoreConnecting is true while a loadMoreData request is in flight and blocks
     * overlapping requests.
     */
    public boolean isReplyChanged;
    public boolean isBoostChanged;
    public boolean isLoadMoreConnecting;

    /**
     * When true, loadInitData does not show the progress bar, and on completion it calls
     * refreshComplete on the list and clears this flag.
     */
    boolean isRefreshing;
    /**
     * True while the loadInitData request is outstanding. During that time loadMoreData only stops
     * the spinner, and onPause does not save hasMoreReplies.
     */
    boolean initRunning;
    /**
     * Both ids come from intent extras, and a missing extra reads as 0.
     */
    long postId;
    long commentId;
    FeedComment comment;
    FeedPostBean postInfo = null;
    /**
     * This is the list handed to CommentReplyAdapter. Each page is inserted one reply at a time at
     * index 0, so later entries end up above earlier ones.
     */
    List<FeedReply> replies = new ArrayList<>();
    SuperStarBean starInfo;
    /**
     * Server offset for the next page. loadInitData resets it to 0 and then sets it to 20, and
     * each loadMoreData response adds 20. For example, after the first page and two more pages it
     * is 60.
     */
    int replyOffset;
    /**
     * Static, so every instance of this screen shares one value. The load methods set it, and the
     * scroll listener and loadMoreData read it.
     */
    public static boolean hasMoreReplies;
    /**
     * This screen's own value of hasMoreReplies, kept while it is paused so that another reply
     * screen opened on top cannot leave its value behind.
     */
    private Boolean pausedHasMoreReplies;

    final private int stateNormal = 0;
    final private int stateRetry = 1;
    final private int stateKeyboard = 2;
    /**
     * Tracks the storage-permission flow. A denial in stateNormal asks the user through a dialog;
     * a denial in any other mode switches straight to stateKeyboard.
     */
    private int inputMode = stateNormal;

    //记录这个帖子下已加载回复的Id
    Set<Long> replyIds = new HashSet<>();

    /**
     * At most one dialog is held at a time, and showLoading(true) does nothing while this is
     * non-null.
     */
    private ProgressDialog loadingDialog;

    /**
     * Shows or hides a single non-cancellable progress dialog. It is created only when none exists
     * and the activity is not finishing, so repeated show calls do not stack dialogs. Hiding also
     * clears the reference so that the next show call builds a fresh dialog.
     */
    public final void showLoading(boolean isShow) {
        if (isShow) {
            if (loadingDialog == null && !this.isFinishing()) {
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
     * Offers the result first to the subscription manager and then, if it exists, to the in-app
     * purchase helper; the first one that handles it ends the method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult() - requestCode: ").append(requestCode).append(", resultCode: ").append(resultCode);
        if (SubsManager.handleActivityResult(requestCode, resultCode, data)) {
            return;
        } else if ((IapManager.helper != null) && IapManager.helper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    /**
     * Resolves the comment before building the UI. A cached comment leads to initViews right away,
     * while a fetched one leads to it only after the server replies; a bad id or a failed fetch
     * finishes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().checkState();
        setContentView(R.layout.notzz_comment_list);
        ButterKnife.bind(this);

        setupHeader(R.string.HeaderReply);

        // The shared layout also holds video and zoom views, which this reply screen hides.
        findViewById(R.id.comment_video_layout).setVisibility(View.GONE);
        findViewById(R.id.video_stub).setVisibility(View.GONE);
        findViewById(R.id.zoom_switch).setVisibility(View.GONE);

        // The registration is guarded because EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent starIntent = getIntent();
        postId = starIntent.getLongExtra("postId", 0);
        commentId = starIntent.getLongExtra("commentId", 0);
        postInfo = SysApplication.getInstance().getPost(postId);
        // A missing or non-positive commentId ends the screen before any request is made.
        if (commentId <= 0) {
            new StringBuilder("postId: ").append(postId).append(", commentId: ").append(commentId);
            finish();
            return;
        }
        SysApplication application = SysApplication.getInstance();
        // The application's currentComment is reused only when its id equals commentId; otherwise
        // the comment is fetched from the server.
        comment = ((commentId > 0) && (application.currentComment != null)
                && (commentId == application.currentComment.getCommentId().longValue()))
                ? application.currentComment : null;
        if (comment == null) {
            // Fetching needs a positive postId as well; without one the screen finishes.
            if (postId > 0) {
                showLoading(true);
                MembershipApi.getInstance().getContentApi().getComment(postId, commentId, new ApiResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        FeedGetCommentResponse commentResp =
                                (result instanceof FeedGetCommentResponse) ? ((FeedGetCommentResponse)result) : null;
                        // A response of another type, or one with null data, is routed to onError,
                        // which shows a toast and finishes. A valid comment is cached as
                        // currentComment before the views are built.
                        if ((comment = (commentResp == null) ? null : commentResp.getData()) == null) {
                            onError(null);
                        } else {
                            SysApplication.getInstance().currentComment = comment;
                            showLoading(false);
                            initViews();
                        }
                    }
                    @Override
                    public void onError(Object error) {
                        showLoading(false);
                        ToastUtils.makeText(CommentReplyActivity.this, R.string.post_not_exist, 0).show();
                        finish();
                    }
                });
            } else {
                new StringBuilder("postId: ").append(postId).append(", commentId: ").append(commentId);
                finish();
                return;
            }
        } else {
            initViews();
        }

        SysApplication.getInstance().checkState();
    }

    /**
     * Builds everything that depends on comment: the reply input and its prefilled mention, the
     * list with its adapter and scroll/refresh listeners, the articon and send buttons, and the
     * boost button's initial star count.
     */
    final void initViews() {
        if (comment == null) {
            finish();
        }

        // The static flag is reset so that a value left by another reply screen is not reused. The
        // first page is requested only when the comment has replies, so with zero replies
        // loadMoreData stays off.
        hasMoreReplies = false;
        if (comment.getReplyCount() > 0) {
            loadInitData();
        }

        editText.setTypeface(SysApplication.typeface, Typeface.NORMAL);
        editText.setHint(R.string.HeaderReply);
        editText.setOnClickListener(new ReplyInputClickListener(this));
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                new StringBuilder("onTextChanged: ").append(s).append("-").append(start).append("-").append(before)
                        .append("-").append(count);
                // The send button replaces the articon button as soon as the trimmed text is
                // non-empty. For example, input made only of spaces keeps the articon button.
                setSendButtonVisible(s.toString().trim().length() > 0);
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        // A mention passed in the intent takes precedence. Otherwise the comment's author is
        // mentioned, unless the author is the current user. An artist author is mentioned under
        // the notzz_name string instead of their display name.
        long mentionUserId = 0;
        String mentionName = null;
        Intent addMentionIntent = getIntent();
        if (addMentionIntent != null) {
            mentionUserId = addMentionIntent.getLongExtra("mentionUserId", 0);
            mentionName = addMentionIntent.getStringExtra("mentionName");
        }
        new StringBuilder("addMention - mentionUserId: ").append(mentionUserId).append(", mentionName: ").append(mentionName);
        if ((mentionUserId > 0) && (mentionUserId != SysApplication.userId) && !TextUtils.isEmpty(mentionName)) {
            Fan2FanManager.getInstance().addMention(mentionUserId, mentionName, editText);
            setSendButtonVisible(true);
        } else {
            FeedStarUser author = comment.getAuthor();
            long authorId = (author == null) ? 0 : author.getUserId();
            if ((author != null) && (authorId != SysApplication.userId)) {
                Fan2FanManager.getInstance().addMention(authorId,
                        author.getArtist() ? getString(R.string.notzz_name) : author.getDisplayName(), editText);
                setSendButtonVisible(true);
            }
        }

        // The adapter gets the same replies list that the load methods fill.
        replyAdapter = new CommentReplyAdapter(this, comment, replies);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(replyAdapter);
        recyclerView.addOnLayoutChangeListener(new ReplyLayoutChangeListener(this));
        recyclerView.setOnLoadingListener(new ReplyRefreshListener(this));
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onScrollUp() {
                SysApplication.getInstance().analytics.logEvent("ReplySwipe", new EventParams().withPostId(postId).withCommentId(commentId).withVote(VoteDirection.down));
                // Paging starts when the user scrolls up and the first visible row is within the
                // top 10. For example, if position 7 is visible and hasMoreReplies is true,
                // loadMoreData runs. Scrolling down only logs.
                if (hasMoreReplies && (layoutManager.findFirstVisibleItemPosition() < 10)) {
                    loadMoreData();
                }
            }
            @Override
            public void onScrollDown() {
                SysApplication.getInstance().analytics.logEvent("ReplySwipe", new EventParams().withPostId(postId).withCommentId(commentId).withVote(VoteDirection.up));
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        // Pull-to-refresh loads the next page instead of reloading from the start.
        mSwipeRefreshLayout.setOnRefreshListener(this::loadMoreData);

        articonButton.setOnClickListener(new StoragePermissionClickListener(this));
        Fan2FanManager.getInstance().attach(editText, this);
        // Non-artists are limited to 500 characters; for artists no length filter is set here.
        if (!SysApplication.getInstance().isArtist()) {
            InputFilter[] filters = {new InputFilter.LengthFilter(500)};
            editText.setFilters(filters);
        }

        sendButton.setOnClickListener(new ReplySendClickListener(this));

        ViewUtils.expandTouchArea(sendButton, 20, 10, 20, 10, this);
        ViewUtils.expandTouchArea(articonButton, 20, 10, 20, 10, this);
        ViewUtils.expandTouchArea(boostButton, 200, 10, 20, 10, this);

        // The star count comes from the cached SuperStarBean if there is one, then from the post's
        // own boosted count, and only then from a server fetch.
        if (starInfo == null) {
            starInfo = SysApplication.getInstance().getSuperStar(0, postId, SysApplication.userId);
        }
        if (starInfo != null) {
            updateBoostButton(starInfo.starCount);
        } else if (postInfo != null) {
            updateBoostButton((postInfo.getMe()==null) ? 0 : postInfo.getMe().getBoosted());
        } else {
            MembershipApi.getInstance().fetchContentSingle(postId, new ApiResultListener() {
                @Override
                public void onSuccess(Object result) {
                    FeedGetBoostsResponse resp =
                            (result instanceof FeedGetBoostsResponse) ? (FeedGetBoostsResponse)result : null;
                    // The response map is keyed by the post id as a string. If there is no entry
                    // the button is left as it is, while an error sets it to 0.
                    Map<String, FeedBoost> feedMap = (resp == null) ? null : resp.getData();
                    String key = String.valueOf(postId);
                    FeedBoost boostItem = ((feedMap != null) && feedMap.containsKey(key)) ? feedMap.get(key) : null;
                    if (boostItem != null) {
                        int starCount = boostItem.getSuperstarCount();
                        updateBoostButton(starCount);
                        SysApplication application = SysApplication.getInstance();
                        SuperStarBean newInfo = new SuperStarBean(postId);
                        SysApplication profileApp = SysApplication.getInstance();
                        newInfo.userId = SysApplication.userId;
                        newInfo.userName = profileApp.getUserName();
                        newInfo.userIcon = profileApp.getUserAvatar();
                        newInfo.starCount = starCount;
                        // The fetched count is cached in the application under the same (0,
                        // postId, userId) key that getStarInfo reads, and it is also stored in
                        // starInfo.
                        application.putSuperStar(0, postId, SysApplication.userId, starInfo = newInfo);
                    }
                }
                @Override
                public void onError(Object error) {
                    updateBoostButton(0);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SysApplication.getInstance().currentPage = "CommentReplyActivity";
    }

    /**
     * The send and articon buttons share one slot, so exactly one of them is visible at a time.
     */
    private void setSendButtonVisible(boolean isVisible) {
        if (isVisible) {
            sendButton.setVisibility(View.VISIBLE);
            articonButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);
            articonButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null value means the screen was paused while a load was in flight, and in that case
        // the current static value is kept.
        if (pausedHasMoreReplies != null) {
            hasMoreReplies = pausedHasMoreReplies;
            pausedHasMoreReplies = null;
        }

        Intent intent = getIntent();
        Source src = Source.organic;
        // The source extra is removed after it is read, so only the first resume logs deeplink or
        // activity and later resumes log organic.
        if ((intent != null) && intent.hasExtra("source")) {
            String srcText = intent.getStringExtra("source");
            if (Source.deeplink.toString().equals(srcText)) {
                src = Source.deeplink;
            } else if (Source.activity.toString().equals(srcText)) {
                src = Source.activity;
            }
            intent.removeExtra("source");
        }
        SysApplication.getInstance().analytics.logEvent("ReplyPV", new EventParams().withPostAndSource(postId, commentId, src));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes this activity to the helper so it can dispatch the result to the
        // PermissionCallbacks methods.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The request code in the annotation matches the one used in the request below.
     */
    @PermissionRequest(requestCode = 300)
    private void checkWriteExternalStorage() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If permission is already held, the popup opens directly; otherwise the system prompt is
        // shown and the answer arrives through the callbacks.
        if (PermissionHelper.hasPermissions(this, perms)) {
            showInputPopup();
        } else {
            PermissionHelper.requestPermissions(CommentReplyActivity.this, 300, perms);
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        new StringBuilder("onPermissionsGranted:").append(requestCode).append(":").append(perms.size());
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        new StringBuilder("onPermissionsDenied:").append(requestCode).append(":").append(perms.size());
        // On the first denial the user is asked again: confirming retries the check through
        // stateRetry, and cancelling falls back to stateKeyboard. A denial after a retry goes
        // straight to stateKeyboard.
        if (inputMode == stateNormal) {
            DialogUtil.showConfirmDialog(CommentReplyActivity.this, getString(R.string.permission_storage),
                    getString(R.string.ok), new CancelCallback() {
                        @Override
                        public void onCancel() {
                            setInputMode(stateKeyboard);
                        }
                        @Override
                        public void onConfirm() {
                            setInputMode(stateRetry);
                        }
                    });
        } else {
            setInputMode(stateKeyboard);
        }
    }

    /**
     * stateNormal and stateRetry both rerun the permission check. stateKeyboard turns the articon
     * button into a keyboard button whose click hands focus back to the input.
     */
    final void setInputMode(int mode) {
        inputMode = mode;
        switch (mode) {
            case stateNormal:
            case stateRetry:
                checkWriteExternalStorage();
                break;
            case stateKeyboard:
                articonButton.setImageResource(R.drawable.keyboard_icon);
                articonButton.setOnClickListener(new ReplyFocusClickListener(this));
        }
    }

    /**
     * Builds a new popup on each call and rewires the articon button to toggle it. Touching the
     * input is set to dismiss it.
     */
    final void showInputPopup() {
        inputPopup = new AutoBoostPopup(mainCoverLayout, CommentReplyActivity.this);
        inputPopup.setup();
        inputPopup.setOnDismissListener(new StickerPopupDismissListener(this));

        inputPopup.visibilityListener = new AutoBoostListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                if (inputPopup.isShowing()) {
                    inputPopup.dismiss();
                }
            }
        };
        inputPopup.downloadListener = new ArticonSelectedListener(this);

        articonButton.setOnClickListener(new StickerToggleClickListener(this));
        editText.setOnTouchListener(new ReplyTouchDismissListener(this));

        Intent starIntent = getIntent();
        // With isPopupKeyboard set, the input takes focus and the soft keyboard is toggled.
        if (starIntent != null && starIntent.getBooleanExtra("isPopupKeyboard", false)) {
            editText.requestFocus();

            final EditText commentEditText = editText;
            Context context = commentEditText.getContext();
            Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (service instanceof InputMethodManager) {
                final InputMethodManager imm = (InputMethodManager)service;
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        // The articon button's click listener has already been replaced above, so this click runs
        // the toggle and the popup opens right away. Reordering these steps would break that.
        articonButton.performClick();
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void onBackPressed() {
        // superStarPosition of -1 means there is no pending superstar row, so back leaves the
        // screen. Otherwise back scrolls to that row and posts ReplyRefreshRunnable 200 ms later
        // instead of leaving.
        if ((replyAdapter == null) || (replyAdapter.superStarPosition == -1)) {
            hideKeyboard();

            ConfigStore.getInstance().values.put(1, 1);

            // A boost change takes precedence: when both flags are set, only isBoostChange is
            // added to the result.
            if (isBoostChanged) {
                setResult(Activity.RESULT_OK, getIntent().putExtra("isBoostChange", isBoostChanged));
            } else if (isReplyChanged) {
                setResult(Activity.RESULT_OK, getIntent().putExtra("isReplyChange", isReplyChanged));
            }

            finish();
        } else {
            scrollToItem(replyAdapter.superStarPosition);
            // The handler is created lazily on the first back press that needs it.
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new ReplyRefreshRunnable(this), 200);
        }
    }

    static void setViewImage(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    /**
     * Scrolling is posted to the list so that it runs after pending layout; nothing happens while
     * the adapter is null.
     */
    public final void scrollToItem(int pos) {
        CommentReplyAdapter adapter = replyAdapter;
        if (adapter != null) {
            recyclerView.post(new ReplyScrollRunnable(this, pos));
        }
    }

    /**
     * Hiding the keyboard needs the window token of a focused view, so with no focus there is
     * nothing to do.
     */
    final void hideKeyboard() {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            return;
        }

        final Context context = this;
        Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service instanceof InputMethodManager) {
            final InputMethodManager imm = (InputMethodManager) service;
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    final void sendReply(long postId, long commentId, long replyId, String content, CommentSource source, String topicList) {
        new StringBuilder("sendReplyToServer(").append(postId).append(", ").append(commentId).append(", ")
                .append(replyId).append(", ").append(content).append(", ").append(source).append(")");
        // A request is sent only with a positive postId and commentId, a non-negative replyId and
        // non-empty content; anything else is silently ignored.
        if ((postId <= 0) || (commentId <= 0) || (replyId < 0) || TextUtils.isEmpty(content)) {
            return;
        }

        final String reply = content;

        new mobi.quarador.music.callback.SendReplyTask(postId, commentId, replyId, source, content, new ReplySendCallback() {
            @Override
            public void onReplySent(FeedReply newReply) {
                CommentCoolDown.getInstance().recordComment(reply);

                isReplyChanged = true;
                // The local reply count is raised by one so that later loads compare against the
                // new total.
                comment.setReplyCount(comment.getReplyCount() + 1);
                // For artists the new reply is also put first in the comment's top replies, and
                // that list is created if it is null.
                if (SysApplication.getInstance().isArtist()) {
                    List<FeedReply> topList = comment.getTopReplies();
                    if (topList == null) {
                        topList = new ArrayList<>();
                        comment.setTopReplies(topList);
                    }
                    topList.add(0, newReply);
                }
                if (replyAdapter != null) {
                    CommentReplyAdapter adapter = replyAdapter;
                    SuperStarBean info = getStarInfo();
                    // The item count is read before the add, so it is the position the new row is
                    // notified at. For example, with 5 items the new row is inserted at 5.
                    int itemCount = adapter.getItemCount();
                    adapter.replies.add(newReply);
                    FeedStarUser author = newReply.getAuthor();
                    // When the new reply is the current non-artist user's own: with stars already
                    // held, that row becomes superStarPosition; with none,
                    // SuperStarOptionRunnable2 is scheduled for the row 100 ms later.
                    if ((author != null) && !author.getArtist()
                            && (author.getUserId().longValue() == SysApplication.userId) && (info != null)) {
                        if (info.starCount > 0) {
                            adapter.superStarPosition = itemCount;
                            adapter.notifyItemRangeInserted(itemCount, 1);
                        } else {
                            adapter.notifyItemRangeInserted(itemCount, 1);
                            adapter.recyclerView.postDelayed(new SuperStarOptionRunnable2(adapter, itemCount, info), 100);
                        }
                    } else {
                        adapter.notifyItemRangeInserted(itemCount, 1);
                    }
                    scrollToItem(-1);
                }
                // Other subscribers are told to refresh because the reply count has changed.
                EventBus.getDefault().post(new RefreshEvent());
            }

            @Override
            public void onFailed(String reason) {
                Log.e("CommentReplyActivity", "onFailed: " + reason);
            }

            @Override
            public void onBlocked() {
                DialogUtil.showConfirmDialog(CommentReplyActivity.this, getString(R.string.feed_block_notify),
                        getString(R.string.ok), null);
            }
        }).execute(topicList);
    }

    /**
     * Requests the first page at offset 0 and rebuilds replies and replyIds from it. Success and
     * error both clear initRunning and end any pull-to-refresh.
     */
    final void loadInitData() {
        new StringBuilder("loadInitData - initRunning: ").append(initRunning);

        // already start to work for data loading
        initRunning = true;

        if (!isRefreshing) {
            progressBar.setVisibility(View.VISIBLE);
        }

        replyOffset = 0;

        SysApplication appInst = SysApplication.getInstance();
        appInst.checkState();
        MembershipApi.getInstance().fetchContentSince(postId, commentId, replyOffset, new ApiResultListener() {
            @Override
            public void onSuccess(Object result) {
                appInst.checkState();

                // The offset moves past the first 20 even when the response carries no data.
                replyOffset = 20;
                progressBar.setVisibility(View.GONE);
                if (isRefreshing) {
                    isRefreshing = false;
                    recyclerView.refreshComplete();
                }

                FeedGetRepliesResponse replyResp =
                        (result instanceof FeedGetRepliesResponse) ? ((FeedGetRepliesResponse)result) : null;
                List<FeedReply> replyList = (replyResp == null) ? null : replyResp.getData();
                if (replyList== null) {
                    // With no data, only the flag is cleared; the existing list and hasMoreReplies
                    // are left unchanged.
                    initRunning = false;
                } else {
                    int respCount = replyList.size();
                    int commentCount = comment.getReplyCount();
                    boolean moreReplies = false;
                    // The count is reconciled against the page size. If the page holds more
                    // replies than the stored count, the count is raised and an event is posted;
                    // if it holds fewer, more pages remain. For example, a count of 35 with 20
                    // returned means hasMoreReplies is true, and a count of 3 with 5 returned sets
                    // the count to 5.
                    if (respCount > commentCount) {
                        comment.setReplyCount(respCount);
                        EventBus.getDefault().post(new RefreshEvent());
                    } else if (commentCount > respCount) {
                        moreReplies = true;
                    }
                    hasMoreReplies = moreReplies;

                    replies.clear();
                    replyIds.clear();

                    // Each reply is inserted at index 0, which reverses the response order: a, b,
                    // c becomes c, b, a.
                    for (FeedReply reply : replyList) {
                        replyIds.add(reply.getReplyId());
                        replies.add(0, reply);
                    }
                    if (replyAdapter != null) {
                        replyAdapter.notifyDataSetChanged();
                        // After the rebuild the list scrolls to the end.
                        scrollToItem(replies.size());
                    }

                    initRunning = false;

                    UserTaggingLocal.INSTANCE.appendData(replies);
                }
            }
            @Override
            public void onError(Object error) {
                appInst.checkState();

                progressBar.setVisibility(View.GONE);
                if (isRefreshing) {
                    isRefreshing = false;
                    recyclerView.refreshComplete();
                }

                initRunning = false;

                if (error instanceof ApiException) {
                    DialogUtil.showApiException(CommentReplyActivity.this, (ApiException)error);
                }
            }
        });
    }

    /**
     * Fetches the next page at replyOffset and inserts its new replies above the existing ones.
     * The checks before the request keep it to one request at a time and stop paging once the
     * loaded count reaches the comment's reply count.
     */
    public final void loadMoreData() {
        new StringBuilder("loadMoreData - initRunning: ").append(initRunning).append(", isLoadMoreConnecting: ")
                .append(isLoadMoreConnecting);

        // While a request is in flight the spinner is left alone, because that request clears it
        // when it finishes.
        if (isLoadMoreConnecting) {
            return;
        }
        if (initRunning || !hasMoreReplies) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Paging ends once the loaded replies cover the stored count. For example, with 40 loaded
        // and a count of 40, no request is made.
        if (replies.size() >= comment.getReplyCount()) {
            hasMoreReplies = false;
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        isLoadMoreConnecting = true;
        mSwipeRefreshLayout.setRefreshing(true);

        MembershipApi.getInstance().fetchContentSince(postId, commentId, replyOffset, new ApiResultListener() {
            @Override
            public void onSuccess(Object result) {
                // The offset is advanced before the response is checked, so a page with null data
                // is still skipped.
                replyOffset += 20;

                FeedGetRepliesResponse replyResp =
                        (result instanceof FeedGetRepliesResponse) ? ((FeedGetRepliesResponse)result) : null;
                List<FeedReply> replyList = (replyResp == null) ? null : replyResp.getData();
                if (replyList == null) {
                    resetLoadMoreState();
                } else {
                    int addedCount = 0;
                    for (FeedReply reply : replyList) {
                        long id = reply.getReplyId();
                        // Ids already present in replyIds are skipped; each new reply is recorded
                        // and inserted at index 0.
                        if (!replyIds.contains(id)) {
                            replyIds.add(reply.getReplyId());
                            replies.add(0, reply);
                            addedCount++;
                        }
                    }
                    // A non-empty page that added nothing triggers the next page right away, and
                    // the flag is cleared first so the guard lets it through. For example, if the
                    // page at offset 20 is all duplicates, a request for offset 40 follows.
                    if ((addedCount == 0) && (replyList.size() > 0)) {
                        isLoadMoreConnecting = false;
                        loadMoreData();
                    } else {
                        if (replyAdapter != null) {
                            // Rows inserted above the superstar row shift it down. For example,
                            // position 5 becomes 25 after 20 inserts. Positions 0 and -1 are left
                            // unchanged.
                            if (replyAdapter.superStarPosition > 0) {
                                replyAdapter.superStarPosition += addedCount;
                            }
                            replyAdapter.notifyItemRangeInserted(0, addedCount);
                            // Every row is rebound after the insert at the top.
                            replyAdapter.notifyItemRangeChanged(0, replyAdapter.getItemCount());
                        }

                        // When the loaded count matches the stored count, paging ends and the
                        // first row is rebound. When it exceeds the stored count, the count is
                        // raised and other subscribers are told to refresh.
                        if (replies.size() == comment.getReplyCount()) {
                            hasMoreReplies = false;
                            if (replyAdapter != null) {
                                replyAdapter.notifyItemChanged(0);
                            }
                        } else if (replies.size() > comment.getReplyCount()) {
                            comment.setReplyCount(replies.size());
                            EventBus.getDefault().post(new RefreshEvent());
                        }

                        resetLoadMoreState();

                        UserTaggingLocal.INSTANCE.appendData(replies);
                    }
                }
            }
            @Override
            public void onError(Object error) {
                resetLoadMoreState();
                if (error instanceof ApiException) {
                    DialogUtil.showApiException(CommentReplyActivity.this, (ApiException)error);
                }
            }

            // Clears the in-flight flag and the spinner together, so every exit from a request
            // leaves paging usable again.
            private void resetLoadMoreState() {
                isLoadMoreConnecting = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Dismisses the popups and the loading dialog and unregisters from EventBus before the
     * activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (inputPopup != null) {
            inputPopup.dismiss();
            inputPopup = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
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

    @Override
    protected void onPause() {
        super.onPause();
        // The shared static flag is saved only when no load is running; a running load saves null,
        // so onResume keeps whatever value is current at that point.
        pausedHasMoreReplies = (initRunning || isLoadMoreConnecting) ? null : hasMoreReplies;

        Fan2FanManager.getInstance().dismissPopup();
    }

    /**
     * Runs on the main thread and reacts only to events for this post and the current user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SuperstarChangeEvent event) {
        if ((event.postId == postId) && (event.userId == SysApplication.userId)) {
            updateStarCount(event.count);
        }
    }

    /**
     * Sets the count text, picks the boosted icon for counts above 0 and the unliked icon for 0,
     * and installs a click listener that captures this count.
     */
    final void updateBoostButton(int us) {
        myStarCountView.setText(FanFeedUtils.formatCount(us, false));
        boostButton.setImageResource(((us > 0) ? R.drawable.superstar_boost : R.drawable.notzz_unlike));
        boostButton.setOnClickListener(new ReplyBoostClickListener(this, us));
    }

    /**
     * Resolves the star info lazily from the application cache. If there is none, it builds one
     * from the post's boosted count and caches it. If one exists and the post is known, the larger
     * of the local and post counts wins. For example, local 3 and post 5 gives local 5, while
     * local 5 and post 3 writes 5 to the post and updates the view.
     */
    final SuperStarBean getStarInfo() {
        if (starInfo == null) {
            starInfo = SysApplication.getInstance().getSuperStar(0, postId, SysApplication.userId);
        }
        if (starInfo == null) {
            SuperStarBean newInfo = new SuperStarBean();
            newInfo.postId = postId;
            newInfo.userId = SysApplication.userId;
            newInfo.starCount = (postInfo == null || postInfo.getMe() == null) ? 0 : postInfo.getMe().getBoosted();
            starInfo = newInfo.loadMyProfile();
            SysApplication.getInstance().putSuperStar(0, postId, SysApplication.userId, starInfo);
        } else if (postInfo != null) {
            int serverCount = (postInfo.getMe() == null) ? 0 : postInfo.getMe().getBoosted();
            int localCount = starInfo.starCount;
            if (localCount < serverCount) {
                starInfo.starCount = serverCount;
            } else if (localCount > serverCount) {
                if (postInfo.getMe() != null) {
                    postInfo.getMe().setBoosted(localCount);
                }
                updateStarCount(localCount);
            }
        }
        return starInfo;
    }

    /**
     * Only a count of exactly 1 switches the icon; other values change just the text. For example,
     * 2 updates the number but keeps the current icon.
     */
    public final void updateStarCount(int us) {
        myStarCountView.setText(FanFeedUtils.formatCount(us, false));
        if (us == 1) {
            boostButton.setImageResource(R.drawable.superstar_boost);
        }
    }

    /**
     * Clears the adapter's pending position, reuses the boost popup only while it is showing, and
     * binds three boost options to it. The first two options get a listener only when their price
     * is positive. The popup is then placed just above the comment input bar.
     */
    final void showBoostMenu() {
        if (replyAdapter != null) {
            replyAdapter.clearPendingPosition();
        }

        if ((popupWindow == null) || !popupWindow.isShowing()) {
            popupWindow = FanFeedUtils.createBoostPopup(this);
        }

        SuperStarBean info = getStarInfo();

        // The first price depends on the post's boost ranking, the current user and their star
        // count. The second is a fixed boost price from FanFeedUtils.
        int przBySB = FanFeedUtils.getBoostToFirstPrice(FanFeedUtils.getBoostRanking(postInfo), SysApplication.userId, info.starCount);
        int przByIB = FanFeedUtils.getBoostPrice();
        BoostManager.getInstance().bindPopupButtons(CommentReplyActivity.this, info, popupWindow, przBySB,
                przBySB <= 0 ? null : new BoostListener() {
            @Override
            public void onEvent(BoostEvent event, HashMap<String, Object> paramList) {
                switch (event) {
                    case onCallApiStart:
                        showLoading(true);
                        break;
                    // onIAPSuccess has no break: it tracks the purchase and then runs the onFail
                    // and onCancel steps, reopening the menu on a no-credit result and hiding the
                    // loading dialog.
                    case onIAPSuccess:
                        FanFeedUtils.trackIapSuccess("Reply");
                    case onFail:
                        if ((paramList != null) && paramList.containsKey("isNoCredit")) {
                            showBoostMenu();
                        }
                    case onCancel:
                        showLoading(false);
                        break;
                    case onClick:
                        showLoading(true);
                        if (paramList instanceof EventParams) {
                            SysApplication.getInstance().analytics.logEvent("ReplyInputBoostMenuItemTap",
                                    ((EventParams)paramList).withCommentId(commentId));
                        }
                        break;
                }
            }

            @Override
            public void onSuccess(int multiple) {
                ToastUtils.makeText(CommentReplyActivity.this, R.string.boost_completed_to_first, 0).show();
                // The post's own boosted count is preferred when available; otherwise the count
                // from getStarInfo is used.
                int starCount = (postInfo == null || postInfo.getMe() == null) ? getStarInfo().starCount : postInfo.getMe().getBoosted();
                updateStarCount(starCount);
                replyAdapter.notifyDataSetChanged();
                isBoostChanged = true;
                showLoading(false);
                showBoostMenu();
            }
        }, przByIB, przByIB <= 0 ? null : new BoostListener() {
            @Override
            public void onEvent(BoostEvent event, HashMap<String, Object> paramList) {
                switch (event) {
                    case onCallApiStart:
                        showLoading(true);
                        break;
                    case onIAPSuccess:
                        FanFeedUtils.trackIapSuccess("Reply");
                    case onFail:
                        if ((paramList != null) && paramList.containsKey("isNoCredit")) {
                            showBoostMenu();
                        }
                    case onCancel:
                        showLoading(false);
                        break;
                    case onClick:
                        showLoading(true);
                        if (paramList instanceof EventParams) {
                            SysApplication.getInstance().analytics.logEvent("ReplyInputBoostMenuItemTap",
                                    ((EventParams)paramList).withCommentId(commentId));
                        }
                        break;
                }
            }

            @Override
            public void onSuccess(int multiple) {
                ToastUtils.makeText(CommentReplyActivity.this, R.string.boost_completed, 0).show();
                int starCount = (postInfo == null || postInfo.getMe() == null) ? getStarInfo().starCount : postInfo.getMe().getBoosted();
                updateStarCount(starCount);
                replyAdapter.notifyDataSetChanged();
                isBoostChanged = true;
                showLoading(false);
                showBoostMenu();
            }
        }, new BoostListener() {
            @Override
            public void onEvent(BoostEvent event, HashMap<String, Object> paramList) {
                switch (event) {
                    case onCallApiStart:
                        showLoading(true);
                        break;
                    case onIAPSuccess:
                        FanFeedUtils.trackIapSuccess("Reply");
                    case onFail:
                        if ((paramList != null) && paramList.containsKey("isNoCredit")) {
                            showBoostMenu();
                        }
                    case onCancel:
                        showLoading(false);
                        break;
                    case onClick:
                        showLoading(true);
                        if (paramList instanceof EventParams) {
                            SysApplication.getInstance().analytics.logEvent("ReplyInputBoostMenuItemTap",
                                    ((EventParams)paramList).withCommentId(commentId));
                        }
                        break;
                    case onReleaseLongPress:
                        if (paramList instanceof EventParams) {
                            SysApplication.getInstance().analytics.logEvent("ReplyInputBoostMenuItemPress",
                                    ((EventParams)paramList).withCommentId(commentId));
                        }
                        break;
                }
            }

            @Override
            public void onSuccess(int multiple) {
                // A single boost gets its own toast. Larger multiples fill the count and the
                // currency name into a format string, so a multiple of 3 shows 3 with the
                // superstar currency.
                if (multiple == 1) {
                    ToastUtils.makeText(CommentReplyActivity.this, R.string.boost_completed_add_one, 0).show();
                } else {
                    ToastUtils.makeText(CommentReplyActivity.this,
                            String.format(getString(R.string.boost_completed_add_N), Integer.valueOf(multiple),
                                    getString(R.string.CurrencySuperstar)), 0).show();
                }
                int starCount = (postInfo == null || postInfo.getMe() == null) ? getStarInfo().starCount : postInfo.getMe().getBoosted();
                updateStarCount(starCount);
                replyAdapter.notifyDataSetChanged();
                isBoostChanged = true;
                showLoading(false);
                showBoostMenu();
            }
        });

        if (popupWindow != null) {
            View contentView = popupWindow.getContentView();
            // Measuring with unspecified specs, which is what 0 means for a MeasureSpec, gives the
            // content's natural height before the popup is placed.
            contentView.measure(0, 0);
            int popupHeight = contentView.getMeasuredHeight();
            //get edit comment text relative in Activity
            int[] location = new int[2];
            commentLayout.getLocationInWindow(location);
            // Starting from the input bar's top minus the popup height places the popup's bottom
            // edge at the top of the bar.
            int offsetY = location[1] - popupHeight;

            new StringBuilder("SysApplication.getInstance().getHeightPixels() = ").append(SysApplication.getInstance().heightPixels);

            Resources resources = getResources();
            int navigationBarHeight = resources.getDimensionPixelSize(
                    resources.getIdentifier("navigation_bar_height", "dimen", "android"));
            // The full navigation bar height is subtracted only when the bar's top equals the
            // stored screen height; otherwise half of it is subtracted. For example, with a top of
            // 1500, a popup height of 400 and a bar height of 96, the half case gives 1052.
            if (SysApplication.getInstance().heightPixels == location[1]) {
                offsetY -= navigationBarHeight;
            } else {
                offsetY -= navigationBarHeight / 2;
            }

            // shift down by half of the action bar height
            TypedValue typedValue = new TypedValue();
            // Half the action bar height is then added back, and only when the theme defines that
            // height.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                offsetY += TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics()) / 2;
            }

            popupWindow.showAtLocation(mainCoverLayout, Gravity.NO_GRAVITY, 0, offsetY);
        }
    }
}
