/*
 * Runs the reply screen for one fan-feed comment. It resolves the comment, loads its replies into
 * a list shared with FanFeedCommentAdapter2, posts new replies and lets the user spend stars
 * through a boost popup. Control runs from onCreate to setupViews, which starts loadReplies, wires
 * the input, scroll and refresh listeners, and resolves the post before setupBoostButton. The
 * static hasMoreData flag is shared with any other instance of this screen, and it gates loadMore
 * together with initRunning and showMoreRunning, which keep the first load and later pages from
 * overlapping. Reply and boost changes are held in replyChanged and boostChanged, and
 * onBackPressed turns them into a result Intent for the caller.
 */
package mobi.quarador.music.standard;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talmetec.EventParams;
import com.talmetec.Source;
import com.refresh.LoadMoreRecyclerView;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedCommentMeta;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.fanfeed.model.FanFeedReply;
import io.swagger.client.fanfeed.model.FanFeedReplyListResponse;
import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.aggregate.PermissionRequest;
import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.mainView.comment.FanFeedCommentAdapter2;
import mobi.quarador.music.standard.mainView.comment.SuperStarOptionRunnable;
import mobi.quarador.music.standard.popup.AutoBoostListener;
import mobi.quarador.music.standard.popup.AutoBoostPopup;
import mobi.quarador.music.standard.util.CancelCallback;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedBoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.fan2fan.usertagging.UserTaggingLocal;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.EndlessScrollListener;

import org.json.JSONObject;

/**
 * Shows the replies to one fan-feed comment, with an input for new replies and a boost popup. It
 * needs a "fanFeedCommentId" extra above 0. The comment is taken from
 * SysApplication.currentFanFeedComment when the ids match; otherwise it is fetched, which also needs
 * "fanFeedId" above 0.
 */
public class FanFeedReplyActivity extends BaseActivity implements PermissionCallbacks {
    /**
     * These are the steps of the storage-permission flow kept in permissionState. Idle is the
     * state before any denial, loading follows a confirmed rationale dialog and re-runs the check,
     * and done swaps the sticker button for a keyboard button.
     */
    private final int stateIdle = 0;
    private final int stateLoading = 1;
    private final int stateDone = 2;
    @BindView(R.id.container)
    RelativeLayout mainCoverLayout;
    @BindView(R.id.comment_recycler_view)
    LoadMoreRecyclerView recyclerView;
    @BindView(R.id.comment_swipe_refresh_layout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.comment_edit_text)
    public EditText editText;
    @BindView(R.id.comment_sendBtn)
    ImageView sendButton;
    @BindView(R.id.comment_articon)
    ImageView articonButton;
    @BindView(R.id.comment_like_count_txt)
    TextView myStarCountView;
    @BindView(R.id.comment_like_icon_img)
    ImageView boostButton;
    /**
     * The scroll listener also reads this manager: findFirstVisibleItemPosition decides when older
     * replies are paged in.
     */
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    /**
     * This list backs the adapter built in setupViews, with the oldest loaded replies at the head.
     * loadReplies clears and refills it, loadMore prepends older pages and postReply appends new
     * replies. Each change is followed by the matching adapter notification.
     */
    List<FanFeedReply> replies = new ArrayList<>();
    FanFeedCommentAdapter2 adapter;
    @BindView(R.id.commentEditLayout)
    LinearLayout commentEditLayout;
    @BindView(R.id.commentLayout)
    ConstraintLayout commentLayout;
    /**
     * initRunning and showMoreRunning keep loadMore from starting while the first page or another
     * page is in flight. Each is cleared in its request's finish step, on success and on failure
     * alike.
     */
    boolean initRunning;
    boolean showMoreRunning;
    /**
     * The flag is static, so every instance of this screen shares it. It becomes true only when
     * the comment's reply count is above the number of replies loaded. The scroll listener and
     * loadMore read it before paging.
     */
    public static boolean hasMoreData;
    /**
     * When this is true, a finishing load also calls loadMoreComplete on the recycler view and
     * resets the flag.
     */
    boolean loadingMore;
    /**
     * Set in onPause after the mention helper is released, so that onResume reattaches it once per
     * pause.
     */
    private boolean mentionReleased;
    /**
     * This screen's own value of hasMoreData, kept while it is paused so that another reply
     * screen opened on top cannot leave its value behind.
     */
    private Boolean pausedHasMoreData;
    /**
     * onBackPressed reads these flags to choose the result extras. boostChanged takes precedence,
     * so reply details go back only when no boost changed.
     */
    public boolean replyChanged;
    public boolean boostChanged;
    AutoBoostPopup inputPopup;
    /**
     * This is the boost popup. showBoostPopup recreates it unless it is already showing, and
     * onDestroy dismisses it. FanFeedReplyActivity$3 checks it for null before reopening the
     * popup.
     */
    PopupWindow popupWindow;
    public boolean ready;
    FanFeedComment comment;
    long postId;
    long commentId;
    /**
     * getBoostRecord fills this lazily and reuses it for the life of the screen.
     */
    private SuperStarBean boostRecord;
    private ProgressDialog progressDialog;
    private Handler handler;
    /**
     * Holds one of the three permission states above and starts at idle.
     */
    private int permissionState = 0;

    /**
     * At most one progress dialog exists at a time. A second true call while a dialog exists does
     * nothing, and no dialog is created once the activity is finishing. A false call dismisses and
     * drops the dialog only if it is showing, so true and false calls need not pair exactly.
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            if (progressDialog == null && !isFinishing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.uv_loading));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult() - requestCode: ").append(requestCode).append(", resultCode: ").append(resultCode);
        // SubsManager sees the result first. Only when it does not handle the result is it passed
        // on to IapManager's helper, and only if that helper exists.
        if (!SubsManager.handleActivityResult(requestCode, resultCode, data) && IapManager.helper != null) {
            IapManager.helper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notzz_comment_list);
        ButterKnife.bind(this);
        setupHeader(R.string.HeaderReply);
        findViewById(R.id.comment_video_layout).setVisibility(View.GONE);
        findViewById(R.id.video_stub).setVisibility(View.GONE);
        findViewById(R.id.zoom_switch).setVisibility(View.GONE);
        Intent intent = getIntent();
        // Both ids default to 0 when the extra is absent, and the checks below treat 0 as invalid.
        postId = intent.getLongExtra("fanFeedId", 0);
        commentId = intent.getLongExtra("fanFeedCommentId", 0);
        if (commentId <= 0) {
            new StringBuilder("postId: ").append(postId).append(", commentId: ").append(commentId);
            finish();
            return;
        }
        SysApplication sysApp = SysApplication.getInstance();
        // The app-wide cached comment is reused only when its id matches the requested one.
        // Otherwise the comment must be fetched, which also needs a valid post id.
        comment = sysApp.currentFanFeedComment != null && sysApp.currentFanFeedComment.getCommentId().longValue() == commentId ? sysApp.currentFanFeedComment : null;
        if (comment == null) {
            if (postId <= 0) {
                new StringBuilder("postId: ").append(postId).append(", commentId: ").append(commentId);
                finish();
                return;
            }
            setLoading(true);
            // A successful fetch is cached as currentFanFeedComment, so reopening the same comment skips
            // this call. Any result that is not a FanFeedComment is handled like an error: toast,
            // then close.
            MembershipApi.getInstance().getFanApi().getComment(postId, commentId, new ApiResultListener() {
                @Override
                public final void onSuccess(Object result) {
                    if (result instanceof FanFeedComment) {
                        comment = (FanFeedComment) result;
                        SysApplication.getInstance().currentFanFeedComment = comment;
                        setLoading(false);
                        setupViews();
                    } else {
                        onError(result);
                    }
                }

                @Override
                public final void onError(Object result) {
                    setLoading(false);
                    ToastUtils.makeText(FanFeedReplyActivity.this, R.string.post_not_exist, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } else {
            setupViews();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records this screen as the current one in app-wide state each time it becomes visible.
        SysApplication.getInstance().currentScreen = "FanFeedReplyActivity";
    }

    /**
     * Fetches the first page of replies starting at position 1, the same argument loadMore sets to
     * replies.size() + 1, and replaces the list. hasMoreData is cleared before the request and is
     * set again only if the reply count exceeds what arrived. initRunning blocks loadMore while
     * the request runs.
     */
    final void loadReplies() {
        initRunning = true;
        hasMoreData = false;
        MembershipApi.getInstance().fetchFanPageSince(comment.getPostId(), comment.getCommentId(), 1, new ApiResultListener() {
            @Override
            public final void onSuccess(Object result) {
                if (result instanceof FanFeedReplyListResponse) {
                    List<FanFeedReply> tempList = ((FanFeedReplyListResponse) result).getReplyList();
                    // The list is cleared only for a reply-list response. Any other success result
                    // keeps the old list but still runs the finish step.
                    replies.clear();
                    if (tempList != null) {
                        // Each reply goes to the head, so the list ends up in reverse order
                        for (FanFeedReply reply : tempList) {
                            replies.add(0, reply);
                        }
                    }
                }
                onLoadFinished(true);
            }

            @Override
            public final void onError(Object error) {
                onLoadFinished(false);
            }

            private void onLoadFinished(boolean success) {
                if (loadingMore) {
                    loadingMore = false;
                    recyclerView.loadMoreComplete();
                }
                if (!success) {
                    initRunning = false;
                } else if (replies != null && replies.size() > 0) {
                    // For example, if the meta reports 25 replies and 10 arrived, hasMoreData
                    // becomes true. If 12 arrived while the meta reports 10, the meta count is
                    // raised to 12, so later paging checks and the result extras use the larger
                    // number.
                    int fetchCount = replies.size();
                    FanFeedCommentMeta commentMeta = comment.getMeta();
                    if (commentMeta != null) {
                        int replyCount = commentMeta.getReplyCount();
                        if (replyCount > fetchCount) {
                            hasMoreData = true;
                        } else if (fetchCount > replyCount) {
                            commentMeta.setReplyCount(fetchCount);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        // The scroll target passed is the adapter's item count, one past the last
                        // index.
                        scrollToItem(adapter.getItemCount());
                    }
                    initRunning = false;
                    // The whole list goes to the tagging store, not only the new page.
                    UserTaggingLocal.INSTANCE.appendData(replies);
                } else {
                    initRunning = false;
                }
            }
        });
    }

    /**
     * Runs once the comment is known, either straight from onCreate or after the fetch. Replies
     * are requested only when the meta reports at least one. Otherwise the list stays empty and
     * the static hasMoreData keeps whatever value it had.
     */
    final void setupViews() {
        if (comment == null) {
            finish();
        }
        FanFeedCommentMeta commentMeta = comment.getMeta();
        new StringBuilder("commentMeta: ").append(commentMeta);
        if (commentMeta != null && commentMeta.getReplyCount() > 0) {
            loadReplies();
        }
        editText.setTypeface(SysApplication.defaultTypeface, 0);
        editText.setHint(R.string.HeaderReply);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                new StringBuilder("onTextChanged: ").append((Object) s).append("-").append(start).append("-").append(before)
                        .append("-").append(count);
                // Text made only of whitespace counts as empty, so the sticker button shows
                // instead of send.
                setSendMode(s.toString().trim().length() > 0);
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });
        Intent intent = getIntent();
        long deeplinkUserId = intent.getLongExtra("mentionUserId", 0);
        String deeplinkUserName = intent.getStringExtra("mentionName");
        // A mention passed in the intent takes priority, and it needs both an id above 0 and a
        // non-empty name. Inserting it also switches the send button on.
        if (deeplinkUserId > 0 && !TextUtils.isEmpty(deeplinkUserName)) {
            Fan2FanManager.getInstance().insertMention(deeplinkUserId, deeplinkUserName, editText);
            setSendMode(true);
        } else {
            FanFeedUser commentOwner = comment.getUser();
            long userId = commentOwner.getMemberAppProfileId();
            String userName = commentOwner.getDisplayName();
            // Without an intent mention, the comment's author is pre-mentioned. This is skipped
            // when the author is the current user, is an artist or has no display name.
            if (userId != SysApplication.myProfileId && !commentOwner.getIsArtist() && !TextUtils.isEmpty(userName)) {
                Fan2FanManager.getInstance().insertMention(userId, userName, editText);
                setSendMode(true);
            }
        }
        // The adapter is built over the same replies list the load and post methods change.
        adapter = new FanFeedCommentAdapter2(this, comment, replies);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnLayoutChangeListener(new ReplyListLayoutListener(this));
        recyclerView.setOnLoadingListener(new FanFeedReplyRefreshListener(this));
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public final void onScrollDown() {

            }

            @Override
            public final void onScrollUp() {
                // Older replies are paged in when scrolling up brings the first visible position
                // below 10, so loading starts before the top is reached.
                if (hasMoreData && layoutManager.findFirstVisibleItemPosition() < 10) {
                    loadMore();
                }
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        // Pull-to-refresh also pages in older replies rather than reloading. loadMore switches the
        // spinner off when there is nothing more to fetch.
        mSwipeRefreshLayout.setOnRefreshListener(this::loadMore);
        articonButton.setOnClickListener(new FanFeedReplyStorageClickListener(this));
        Fan2FanManager.getInstance().attach(editText, this);
        // Input is capped at 500 characters unless the app reports no text limit.
        if (!SysApplication.getInstance().hasNoTextLimit()) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(500);
            editText.setFilters(filters);
        }
        sendButton.setOnClickListener(new FanFeedReplySendClickListener(this));
        ViewUtils.expandTouchArea(sendButton, 20, 10, 20, 10, this);
        ViewUtils.expandTouchArea(articonButton, 20, 10, 20, 10, this);
        ViewUtils.expandTouchArea(boostButton, 200, 10, 20, 10, this);
        // The boost button needs the post bean. A cached bean is used when present. Otherwise the
        // post is fetched and cached, and its top fans are fetched too when the bean has not
        // loaded them yet.
        post = SysApplication.getInstance().getFanFeedBean(postId);
        if (post == null) {
            MembershipApi.getInstance().fetchFanDetail(postId, new ApiResultListener() {
                @Override
                public final void onSuccess(Object result) {
                    if (result instanceof FanFeedPost) {
                        post = FanFeedUtils.toFanFeedBean((FanFeedPost) result);
                        SysApplication.getInstance().putFanFeedBean(post);
                        // When top fans are already loaded, the boost button is set up right away
                        // without the second request.
                        if (post.isDownloadTopFans) {
                            setupBoostButton();
                        } else {
                            try {
                                MembershipApi.getInstance().fetchFanList(Collections.singletonList(postId), SysApplication.getInstance().getRequestParam(), new ApiResultListener() {
                                    @Override
                                    public final void onSuccess(Object result) {
                                        if (result instanceof FanFeedSuperstarBarResponse) {
                                            Map<Long, List<SuperStarBean>> topFansListMap = FanFeedUtils.toTopFansMap((FanFeedSuperstarBarResponse) result);
                                            List<SuperStarBean> topSuperstars = topFansListMap.get(postId);
                                            // Only a list found for this post id replaces the
                                            // bean's superstar list and marks top fans as loaded.
                                            if (topSuperstars != null) {
                                                post.superStarList = topSuperstars;
                                                post.isDownloadTopFans = true;
                                            }
                                            // The boost button is set up whether or not the
                                            // response held top fans for this post, and also after
                                            // an error. Only a result of another type skips it.
                                            setupBoostButton();
                                        }
                                    }

                                    @Override
                                    public final void onError(Object result) {
                                        setupBoostButton();
                                    }
                                });
                            }catch (Exception e){
                                // A failure while starting the top-fans request is only logged.
                                Log.e("FanFeedReplyActivity", "getData - Exception: " + e);
                            }
                        }
                    }
                }

                @Override
                public final void onError(Object result) {

                }
            });
        } else {
            setupBoostButton();
        }
    }

    /**
     * The send and sticker buttons share one slot, and exactly one of them is visible at a time.
     */
    private void setSendMode(boolean value) {
        if (value) {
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
        // Reattaches the mention helper that onPause released.
        if (mentionReleased) {
            mentionReleased = false;
            Fan2FanManager.getInstance().attach(editText, this);
        }
        // Restores this screen's own hasMoreData, because another reply screen may have changed
        // the static value while this one was paused.
        if (pausedHasMoreData != null) {
            hasMoreData = pausedHasMoreData;
            pausedHasMoreData = null;
        }
        Intent intent = getIntent();
        Source source = Source.organic;
        // The source extra is read once and then removed. Later resumes of the same intent
        // therefore log the page view as organic.
        if (intent != null && intent.hasExtra("source")) {
            String sourceValue = intent.getStringExtra("source");
            if (Source.deeplink.toString().equals(sourceValue)) {
                source = Source.deeplink;
            } else if (Source.activity.toString().equals(sourceValue)) {
                source = Source.activity;
            }
            intent.removeExtra("source");
        }
        SysApplication.getInstance().tracker.logEvent("FanReplyPV", new EventParams().withPostAndSource(postId, commentId, source));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionHelper, which reports back through onPermissionsGranted or
        // onPermissionsDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Opens the sticker popup when write access to storage is already held. Otherwise it requests
     * the permission under code 300, the same code this method is tagged with.
     */
    @PermissionRequest(300)
    private void checkWriteExternalStorage() {
        String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(this, perms)) {
            setupPopup();
        } else {
            PermissionHelper.requestPermissions(this, 300, perms);
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> permissions) {
        new StringBuilder("onPermissionsGranted:").append(requestCode).append(":").append(permissions.size());
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> permissions) {
        new StringBuilder("onPermissionsDenied:").append(requestCode).append(":").append(permissions.size());
        // The first denial, in the idle state, shows a rationale dialog: confirming moves to
        // loading and asks again, while cancelling moves to done. Any later denial goes straight
        // to done.
        if (permissionState == stateIdle) {
            DialogUtil.showConfirmDialog(this, getString(R.string.permission_storage), getString(R.string.ok), new CancelCallback() {
                @Override
                public final void onConfirm() {
                    setPermissionState(stateLoading);
                }

                @Override
                public final void onCancel() {
                    setPermissionState(stateDone);
                }
            });
        } else {
            setPermissionState(stateDone);
        }
    }

    /**
     * Idle and loading both re-run the permission check. Done replaces the sticker icon with a
     * keyboard icon whose click only focuses the input, so this path does not build the popup.
     */
    final void setPermissionState(int state) {
        permissionState = state;
        switch (state) {
            case stateIdle:
            case stateLoading:
                checkWriteExternalStorage();
                break;
            case stateDone:
                FanFeedReplyActivity.setImageRes(articonButton, R.drawable.keyboard_icon);
                articonButton.setOnClickListener(v -> FanFeedReplyActivity.this.editText.requestFocus());
                break;
        }
    }

    /**
     * Builds the sticker input popup and routes the sticker button and touches on the input
     * through it. The popup's dismiss callback only dismisses it while it is still showing. With
     * the isPopupKeyboard extra set to true, the input is focused and the soft keyboard toggled
     * first.
     */
    final void setupPopup() {
        inputPopup = new AutoBoostPopup(mainCoverLayout, this);
        inputPopup.setup();
        inputPopup.setOnDismissListener(new FanFeedReplyPopupDismissListener(this));
        inputPopup.visibilityListener = new AutoBoostListener() {
            @Override
            public final void onShow() {

            }

            @Override
            public final void onDismiss() {
                if (inputPopup.isShowing()) {
                    inputPopup.dismiss();
                }
            }
        };
        inputPopup.downloadListener = new FanFeedReplyStickerListener(this);
        articonButton.setOnClickListener(new FanFeedReplyInputToggleListener(this));
        editText.setOnTouchListener(new FanFeedReplyTouchDismissListener(this));
        if (getIntent() != null && getIntent().hasExtra("isPopupKeyboard")
                && getIntent().getBooleanExtra("isPopupKeyboard", false)) {
            editText.requestFocus();
            Object inputManager = editText.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (inputManager instanceof InputMethodManager) {
                ((InputMethodManager) inputManager).toggleSoftInput(0, 2);
            }
        }
        // Runs the toggle listener installed just above, so the popup opens as soon as it is
        // ready.
        articonButton.performClick();
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void onBackPressed() {
        // While a reply is expanded, back does not leave the screen. It scrolls to that reply and,
        // 200 ms later, runs FanFeedReplyLoadRunnable.
        if (adapter != null && adapter.expandedPosition != -1) {
            scrollToItem(adapter.expandedPosition);
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new FanFeedReplyLoadRunnable(this), 200);
        } else {
            hideKeyboard();
            ConfigStore.getInstance().values.put(1, 1);
            // When boostChanged is set, only isBoostChange goes back, with no reply details.
            if (boostChanged) {
                Intent intent = getIntent();
                intent.putExtra("isBoostChange", boostChanged);
                setResult(android.app.Activity.RESULT_OK, intent);
            } else if (replyChanged) {
                Intent intent = getIntent();
                List<FanFeedReply> replyList = comment.getMeta().getTopReplies();
                // Walks the top replies from the end and bundles the last artist reply, skipping
                // non-artist entries and stopping at the first match. With no artist reply, or no
                // top replies at all, the reply bundle is left out.
                for (int i = replyList == null ? -1 : replyList.size() - 1; i >= 0; i--) {
                    FanFeedReply reply = replyList.get(i);
                    if (!reply.getUser().getIsArtist()) continue;
                    new StringBuilder("replyBeanToBundle = ").append(reply.toString());
                    Bundle replyBundle = new Bundle();
                    FanFeedUser feedUser = reply.getUser();
                    replyBundle.putInt("accountType", feedUser.getIsArtist() ? 1 : 0);
                    replyBundle.putLong("userId", feedUser.getMemberAppProfileId());
                    replyBundle.putLong("notzzId", reply.getPostId());
                    replyBundle.putLong("commentId", reply.getCommentId());
                    replyBundle.putLong("replyId", reply.getReplyId());
                    replyBundle.putLong("createTime", reply.getCreateTime());
                    replyBundle.putString("articon", FanFeedUtils.parseArticon(reply.getContent().getMetadata()));
                    replyBundle.putString("nickName", feedUser.getDisplayName());
                    replyBundle.putString("userIcon", feedUser.getUserIcon());
                    replyBundle.putString("msg", reply.getContent().getArticle());
                    intent.putExtra("reply", replyBundle);
                    break;
                }
                // These extras go back whenever replies changed, with the comment's current reply
                // count as kept locally.
                intent.putExtra("isReplyChange", replyChanged);
                intent.putExtra("notzzId", comment.getPostId());
                intent.putExtra("commentId", comment.getCommentId());
                intent.putExtra("replyCount", comment.getMeta().getReplyCount());
                setResult(android.app.Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    static void setImageRes(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Posting to the recycler view defers the scroll until pending layout work has run. Nothing
     * happens before the adapter exists. postReply passes -1 and loadReplies passes the item
     * count.
     */
    public final void scrollToItem(int x) {
        if (adapter != null) {
            recyclerView.post(new FanFeedReplyScrollRunnable(this, x));
        }
    }


    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    final void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            Object inputManager = getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (inputManager instanceof InputMethodManager) {
                ((InputMethodManager) inputManager).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Sends a new reply, but only when both ids are above 0. metaData is sent as its JSON string,
     * or as null. The progress dialog stays up until the request answers.
     */
    final void postReply(long postId, long commentId, String article, int type, JSONObject metaData, String sourceTag) {
        if (postId > 0 && commentId > 0) {
            setLoading(true);
            MembershipApi.getInstance().getFanApi().createReply(postId, commentId, new FanFeedContentRequest()
                    .article(article)
                    .type(type)
                    .metadata(metaData == null ? null : metaData.toString()), new ApiResultListener() {
                @Override
                public final void onSuccess(Object result) {
                    if (result instanceof FanFeedReply) {
                        FanFeedReply fanFeedReply = (FanFeedReply) result;
                        FanFeedUser replierUser = fanFeedReply.getUser();
                        // Counts the new reply as engagement on the post, if that post is cached.
                        FanFeedBean feedBean = SysApplication.getInstance().getFanFeedBean(fanFeedReply.getPostId());
                        if (feedBean != null) {
                            feedBean.engagementCount++;
                        }
                        FanFeedCommentMeta commentMeta = comment.getMeta();
                        // The local reply count goes up by one, so loadMore's checks and the
                        // result extras see the new total.
                        commentMeta.setReplyCount(commentMeta.getReplyCount() + 1);
                        // Artist replies are also added to the meta's top replies, which
                        // onBackPressed scans for the bundle it returns.
                        if (replierUser.getIsArtist()) {
                            List<FanFeedReply> topReplies = commentMeta.getTopReplies();
                            if (topReplies == null) {
                                topReplies = new ArrayList<>();
                            }
                            topReplies.add(fanFeedReply);
                            commentMeta.setTopReplies(topReplies);
                        }
                        replies.add(fanFeedReply);
                        if (adapter != null) {
                            FanFeedCommentAdapter2 replyAdapter = adapter;
                            // The insert position is the adapter's list size as read here. A
                            // non-artist who has superstars gets the new row marked as expanded
                            // before the insert. The current user without superstars gets a
                            // SuperStarOptionRunnable 100 ms after the insert.
                            int size = replyAdapter.replies.size();
                            FanFeedUser addedUser = fanFeedReply.getUser();
                            if (addedUser != null && !addedUser.getIsArtist()) {
                                if (addedUser.getSuperstarCount() > 0) {
                                    replyAdapter.expandedPosition = size;
                                    replyAdapter.notifyItemRangeInserted(size, 1);
                                } else {
                                    replyAdapter.notifyItemRangeInserted(size, 1);
                                    if (addedUser.getMemberAppProfileId().longValue() == SysApplication.myProfileId) {
                                        replyAdapter.recyclerView.postDelayed(new SuperStarOptionRunnable(replyAdapter, size, addedUser), 100L);
                                    }
                                }
                            } else {
                                replyAdapter.notifyItemRangeInserted(size, 1);
                            }
                            scrollToItem(-1);
                        }
                        setLoading(false);
                        // Only a successful reply is recorded against the comment cool-down for
                        // sourceTag.
                        CommentCoolDown.getInstance().recordComment(sourceTag);
                        // Broadcasts a data-changed event so other screens listening on the
                        // default bus can refresh.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PostEvent(EventType.notifyDataSetChanged));
                    }
                }

                @Override
                public final void onError(Object result) {
                    // On error only the progress dialog is dismissed, and nothing else in this
                    // method changes.
                    setLoading(false);
                }
            });
        }
    }

    /**
     * Pages in older replies above the ones already loaded. It returns at once while another load
     * runs. It stops the refresh spinner without a request when hasMoreData is false, when top
     * replies are missing, or when they already number at least the reply count.
     */
    public final void loadMore() {
        new StringBuilder("showMore - initRunning: ").append(initRunning).append(", showMoreRunning: ").append(showMoreRunning)
                .append(", hasMoreData: ").append(hasMoreData);
        if (initRunning || showMoreRunning) {
            return;
        }
        if (!hasMoreData) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            FanFeedCommentMeta commentMeta = comment.getMeta();
            List<FanFeedReply> topReplies = commentMeta.getTopReplies();
            if (topReplies == null || topReplies.size() >= commentMeta.getReplyCount()) {
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                showMoreRunning = true;
                mSwipeRefreshLayout.setRefreshing(true);
                // The start position is one past the loaded count, so with 20 replies loaded the
                // request starts at 21.
                MembershipApi.getInstance().fetchFanPageSince(comment.getPostId(), comment.getCommentId(), replies.size() + 1, new ApiResultListener() {
                    @Override
                    public final void onSuccess(Object result) {
                        List<FanFeedReply> more = new ArrayList<>();
                        if (result instanceof FanFeedReplyListResponse) {
                            List<FanFeedReply> replyList = ((FanFeedReplyListResponse) result).getReplyList();
                            if (replyList != null) {
                                for (FanFeedReply reply : replyList) {
                                    // Each item is inserted at the head of both lists, so a page
                                    // lands in reverse order above the loaded replies.
                                    more.add(0, reply);
                                    replies.add(0, reply);
                                }
                            }
                        }
                        int moreSize = more.size();
                        if (moreSize > 0) {
                            int loadedCount = replies.size();
                            FanFeedCommentMeta commentMeta = comment.getMeta();
                            if (commentMeta != null) {
                                // For example, with a reply count of 40, once 40 or more replies
                                // are loaded the count is set to the loaded number and paging
                                // stops.
                                if (loadedCount >= commentMeta.getReplyCount()) {
                                    commentMeta.setReplyCount(loadedCount);
                                    markNoMoreData();
                                }
                            }
                            if (adapter != null) {
                                // The page also goes to the front of the meta's top replies, the
                                // list whose size the guard above compares with the reply count.
                                topReplies.addAll(0, more);
                                adapter.notifyItemRangeInserted(0, moreSize);
                                // Every row is rebound because each existing position moved down
                                // by moreSize.
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            }
                            UserTaggingLocal.INSTANCE.appendData(replies);
                        } else {
                            // An empty page, or a result of another type, also ends paging.
                            markNoMoreData();
                        }
                        onLoadFinished(true);
                    }

                    private void markNoMoreData() {
                        hasMoreData = false;
                        if (adapter != null) {
                            adapter.notifyItemChanged(0);
                        }
                    }

                    @Override
                    public final void onError(Object result) {
                        onLoadFinished(false);
                    }

                    private void onLoadFinished(boolean success) {
                        // The spinner is stopped and showMoreRunning cleared on both outcomes, so
                        // a later scroll or pull can try again.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (loadingMore) {
                            loadingMore = false;
                            recyclerView.loadMoreComplete();
                        }
                        if (!success) {
                            showMoreRunning = false;
                        } else {
                            showMoreRunning = false;
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses both popups and the progress dialog before the window goes away, and drops the
        // references.
        if (inputPopup != null) {
            inputPopup.dismiss();
            inputPopup = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Fan2FanManager.getInstance().release();
        mentionReleased = true;
        // The flag is saved only when no load is in flight. If one is, null is stored and onResume
        // keeps whatever value the static then holds.
        pausedHasMoreData = (initRunning || showMoreRunning) ? null : hasMoreData;
    }

    /**
     * Set in setupViews from the cache or from a fetch. setupBoostButton, getBoostRecord,
     * showBoostPopup and boostComplete all read it, so they need it set.
     */
    public FanFeedBean post = null;

    /**
     * Shows the post's own star count and makes the boost button open the popup.
     */
    final void setupBoostButton() {
        updateStarCount(post.selfSuperstarCount);
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FanFeedReplyActivity.this.showBoostPopup();
            }
        });
    }

    /**
     * Returns the current user's boost record for this post. It checks the cached field first,
     * then the app cache, and otherwise builds a record from the user's profile and stores it in
     * the app cache. An existing record and the post are brought to the larger count: record 3
     * with post 5 sets the record to 5, and record 7 with post 5 sets the post to 7 and updates
     * the view.
     */
    final SuperStarBean getBoostRecord() {
        if (boostRecord == null) {
            boostRecord = SysApplication.getInstance().getSuperStar(1, postId, SysApplication.myProfileId);
        }
        if (boostRecord == null) {
            SuperStarBean temp = new SuperStarBean();
            temp.postId = post.postId;
            temp.userId = SysApplication.myProfileId;
            boostRecord = temp.loadMyProfile();
            SysApplication.getInstance().putSuperStar(1, postId, SysApplication.myProfileId, boostRecord);
        } else {
            int count = post.selfSuperstarCount;
            int myStarCount = boostRecord.starCount;
            if (myStarCount < count) {
                boostRecord.starCount = count;
            } else if (myStarCount > count) {
                post.selfSuperstarCount = myStarCount;
                updateStarCount(myStarCount);
            }
        }
        return boostRecord;
    }

    /**
     * Formats the count for the label and shows the boosted icon only when the count is above 0.
     */
    public final void updateStarCount(int myStarCount) {
        myStarCountView.setText(FanFeedUtils.formatCount(myStarCount, false));
        boostButton.setImageResource(myStarCount > 0 ? R.drawable.superstar_boost : R.drawable.notzz_unlike);
    }

    /**
     * Collapses any expanded reply, reuses a popup that is showing or creates a new one, binds its
     * buttons and places it above the comment input. Calling it again while the popup is open
     * rebinds the buttons with fresh counts.
     */
    final void showBoostPopup() {
        if (adapter != null) {
            adapter.clearExpandedPosition();
        }
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = FanFeedUtils.createBoostPopup(this);
        }
        int selfTopLevel = FanFeedUtils.getSelfTopLevel(FanFeedUtils.getTopFans(post), SysApplication.myProfileId, post.selfSuperstarCount);
        int starCount = FanFeedUtils.getStarBalance();
        FanFeedBoostManager.getInstance().bindPopupButtons(this,
                getBoostRecord(),
                popupWindow,
                selfTopLevel,
                selfTopLevel <= 0 ? null : new BoostListener() {
                    @Override
                    public final void onEvent(BoostEvent boostEvent, HashMap<String, Object> result) {
                        switch (boostEvent) {
                            case onClick:
                                if (result instanceof EventParams) {
                                    SysApplication.getInstance().tracker.logEvent("FanReplyInputBoostMenuItemTap ", ((EventParams) result).withCommentId(commentId));
                                }
                                setLoading(true);
                                break;
                            case onFail:
                                // onFail falls through to onCancel, so the dialog is cleared in
                                // both cases. A no-credit failure reopens the popup first.
                                if (result != null && result.containsKey("isNoCredit")) {
                                    showBoostPopup();
                                }
                            case onCancel:
                                setLoading(false);
                                break;
                        }

                    }

                    @Override
                    public final void onSuccess(int addedStar) {
                        boostComplete();
                    }
                },
                starCount,
                starCount <= 0 ? null : new BoostListener() {
                    @Override
                    public final void onEvent(BoostEvent boostEvent, HashMap<String, Object> result) {
                        switch (boostEvent) {
                            case onClick:
                                if (result instanceof EventParams) {
                                    SysApplication.getInstance().tracker.logEvent("FanReplyInputBoostMenuItemTap ", ((EventParams) result).withCommentId(commentId));
                                }
                                setLoading(true);
                                break;
                            case onFail:
                                if (result != null && result.containsKey("isNoCredit")) {
                                    showBoostPopup();
                                }
                            case onCancel:
                                setLoading(false);
                                break;
                        }

                    }

                    @Override
                    public final void onSuccess(int addedStar) {
                        boostComplete();
                    }
                }, new BoostListener() {
                    @Override
                    public final void onEvent(BoostEvent boostEvent, HashMap<String, Object> result) {
                        switch (boostEvent) {
                            case onClick:
                                if (result instanceof EventParams) {
                                    SysApplication.getInstance().tracker.logEvent("FanReplyInputBoostMenuItemTap ", ((EventParams) result).withCommentId(commentId));
                                }
                                setLoading(true);
                                break;
                            // Only this listener logs the release of a long press, and it leaves
                            // the loading state untouched.
                            case onReleaseLongPress:
                                if (result instanceof EventParams) {
                                    SysApplication.getInstance().tracker.logEvent("FanReplyInputBoostMenuItemPress", ((EventParams) result).withCommentId(commentId));
                                }
                                break;
                            case onFail:
                                if (result != null && result.containsKey("isNoCredit")) {
                                    showBoostPopup();
                                }
                            case onCancel:
                                setLoading(false);
                                break;
                        }

                    }

                    @Override
                    public final void onSuccess(int addedStar) {
                        boostComplete();
                    }
                });
        View contentView = popupWindow.getContentView();
        // measure(0, 0) uses unspecified size specs, so the content reports its natural height
        // before it is shown.
        contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();
        int[] targetLoc = new int[2];
        commentLayout.getLocationInWindow(targetLoc);
        // The popup's top is placed its own height above the top of the input layout, in window
        // coordinates.
        int yPos = targetLoc[1] - popupHeight;
        new StringBuilder("SysApplication.getInstance().getHeightPixels() = ").append(SysApplication.getInstance().heightPixels);
        Resources resources = getResources();
        int navigationBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height",
                "dimen", "android"));
        // When the layout top equals the stored screen height, the full navigation bar height is
        // subtracted; otherwise half of it is. Half the action bar height is then added back. For
        // example, a top of 1800, a popup of 400 and a bar of 120 give 1400 − 60 = 1340 before the
        // action bar step.
        if (SysApplication.getInstance().heightPixels == targetLoc[1]) {
            yPos -= navigationBarHeight;
        } else {
            yPos -= navigationBarHeight / 2;
        }
        TypedValue actionBarSize = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true)) {
            yPos += TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics()) / 2;
        }
        popupWindow.showAtLocation(mainCoverLayout, Gravity.NO_GRAVITY, 0, yPos);
    }

    /**
     * Runs after any successful boost. It refreshes the star display from the post, syncs the
     * boost record, rebinds the list, clears the dialog, shows a toast and reopens the popup with
     * the new counts.
     */
    private void boostComplete() {
        updateStarCount(post.selfSuperstarCount);
        SuperStarBean boostRecord = getBoostRecord();
        int oldRank = boostRecord.rank;
        int newRank = post.superStarList.indexOf(boostRecord) + 1;
        new StringBuilder("originalRank: ").append(oldRank).append(", newRank: ").append(newRank);
        adapter.notifyDataSetChanged();
        setLoading(false);
        ToastUtils.makeText(FanFeedReplyActivity.this, R.string.boost_completed, Toast.LENGTH_SHORT).show();
        showBoostPopup();
    }
}
