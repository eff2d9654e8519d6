/*
 * Shows a swipe-to-refresh, endlessly scrolling feed of fan posts with video playback and a boost
 * feature. loadPage fetches each page and either replaces the application-wide post list (the
 * first page) or appends to it. It then asks for each post's top-fans bar and, for a logged-in
 * member, the member's own superstar counts. Scroll callbacks schedule per-position work after a
 * delay, and lifecycle callbacks pause and release the shared video player. EventBus events,
 * received between onViewCreated and onDestroyView, drive refreshes, scrolling to top and the
 * boost popup, whose results end in onBoostCompleted.
 */
package mobi.quarador.music.standard.mainView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedSuperstar;
import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;
import io.swagger.client.fanfeed.model.FanFeedSuperstarList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MemberDataListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.FanFeedRefreshEvent;
import mobi.quarador.music.standard.event.HubVisibilityEvent;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.event.SubscriptionEvent;
import mobi.quarador.music.standard.mainView.comment.FanFeedAdapter;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;
import mobi.quarador.music.standard.util.FanFeedBoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.account.ProfileUpdatedEvent;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.extendobject.VideoRecyclerView;
import mobi.quarador.music.standard.util.keyboard.AppBarHelper;
import mobi.quarador.music.standard.util.keyboard.KeyboardListener;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.EndlessScrollListener;
import mobi.quarador.music.standard.util.listener.LoadMoreFooter;
import mobi.quarador.music.standard.util.listener.OnLoadMoreListener;
import mobi.quarador.music.standard.video.VideoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gets pull-to-refresh through onRefresh and reaching the list bottom through onLoadMore; the
 * LoadMoreFooter is handed this fragment as its listener.
 */
public class FanFeedListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    /**
     * Static, so every instance shares it. onPause sets it and onResume logs the page-view event
     * only after a pause. While it is set, loadSuperstarBar does not show the loading indicator,
     * and boost or notify events defer redraws through needsRefresh.
     */
    public static boolean isPaused;
    @BindView(R.id.list_view)
    public VideoRecyclerView recyclerView;
    @BindView(R.id.notzz_list_swipelayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    public AppCallback pendingLogin;
    Activity activity;
    FanFeedAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Set when data changed but no redraw happened, because the fragment was paused or had no
     * view; onResume consumes it with a single notifyDataSetChanged.
     */
    boolean needsRefresh;
    Handler handler = new Handler();
    /**
     * The application's shared list, so posts outlive this fragment's view: onCreateView shows a
     * non-empty list without fetching again. loadPage changes it in place with clear and addAll
     * rather than replacing the reference.
     */
    List<FanFeedBean> posts = SysApplication.getInstance().fanFeedPosts;
    PopupWindow popupWindow;
    /**
     * Holder that raised the last popupBoostWindow event; while it is set, onBoostCompleted
     * rebinds it directly instead of notifying the adapter.
     */
    FanFeedHolder boostHolder;
    /**
     * Start position treated as the first page. onRefresh and onCreateView set it to 1, and
     * loadPage compares each response's start position against it to choose between replace and
     * append.
     */
    int pageIndex = 1;
    /**
     * Start position whose last request returned no rows. It is reset to 0 after any non-empty
     * page. onLoadMore uses it to step past an empty window.
     */
    int serverNoDataPosition;
    private boolean isInitDataLoading;
    private boolean isMoreDataLoading;
    private LoadMoreFooter loadMoreFooter;
    /**
     * Retry budget for loadFanSuperstarBar, shared by all of its calls and reset to 0 on any
     * success.
     */
    int loadRetryCount;
    /**
     * Toggled by the keyboard listener (true when shown, false when hidden) and sent in
     * HubVisibilityEvent when a touch gesture ends.
     */
    boolean isActive = true;
    /**
     * True from onViewCreated until onDestroyView; gates video pausing in setUserVisibleHint and
     * decides whether loadSuperstarBar can update the adapter directly.
     */
    boolean isViewCreated;
    private KeyboardListener keyboardListener;
    RecyclerView.OnScrollListener scrollListener = new EndlessScrollListener() {

        @Override
        @SuppressLint("ApplySharedPref")
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        // Picks the positions that get delayed work. If a partially visible index is reported (0
        // or more), each position from it through the last visible one is scheduled. Otherwise,
        // when the first visible item is also fully visible, only that item is scheduled.
        @Override
        public final void onVisibleRangeChanged(int firstVisibleItem, int firstCompletelyVisibleItem,
                                                int firstPartiallyVisibleItem,
                                                int lastVisibleItem) {
            if (firstPartiallyVisibleItem >= 0) {
                for (int i = firstPartiallyVisibleItem; i <= lastVisibleItem; i++) {
                    scheduleVisiblePosition(i);
                }
            } else if (firstVisibleItem == firstCompletelyVisibleItem) {
                scheduleVisiblePosition(firstVisibleItem);
            } else {
                // Here the first item is cut off, so the window y of the first fully visible
                // item's view decides. With a screen height of 1920 the middle is 960: a top at
                // 1100 picks the cut-off item above it, and a top at 400 picks the fully visible
                // one.
                int middleScreen = SysApplication.getInstance().screenHeight / 2;
                int param[] = new int[2];
                layoutManager.findViewByPosition(firstCompletelyVisibleItem).getLocationInWindow(param);
                if (param[1] > middleScreen) {
                    scheduleVisiblePosition(firstVisibleItem);
                } else {
                    scheduleVisiblePosition(firstCompletelyVisibleItem);
                }
            }
        }

        // Each call posts a new runnable carrying this fragment and the position, to run after
        // 1500 ms. Nothing here removes earlier postings, so fast scrolling queues one per
        // reported position.
        private void scheduleVisiblePosition(final int videoPosition) {
            handler.postDelayed(new SocialMediaNotifyRunnable(FanFeedListFragment.this, videoPosition), 1500);

        }
    };

    // Refreshes the boosted post's views, then shows either the boost dialog or the boost popup again.
    void onBoostCompleted(long postId, boolean showBoostDialog) {
        FanFeedBean post = SysApplication.getInstance().findFanFeedPost(postId);
        if (post != null && adapter != null) {
            // When the popup came from a holder, that holder's star count, fan stars and own count
            // are rebound in place. Otherwise the post's row is looked up in the adapter items and
            // redrawn, and nothing is redrawn if the post is no longer listed.
            if (boostHolder != null) {
                FanFeedHolder holder = boostHolder;
                holder.tvStarCount.setText(String.valueOf(post.superstarCount));
                holder.bindFanStars(post.superStarList);
                holder.refreshMyProfile(post.selfSuperstarCount);
            } else {
                FanFeedAdapter feedAdapter = adapter;
                int index = feedAdapter.items.indexOf(post);
                if (index >= 0) {
                    feedAdapter.notifyItemChanged(index);
                }
            }
        }
        // After the views are updated, the flow goes on either to the dialog, with a click
        // listener for this post, or to the popup again so another boost can be made. The loading
        // indicator is cleared on both paths.
        if (showBoostDialog) {
            SysApplication.getInstance().onBoostDialogShown();
            FanFeedUtils.showBoostDialog(activity, new FeedClickListener(this, postId));
        } else {
            showBoostPopup(postId);
        }
        SysApplication.getInstance().setLoading(false);
    }

    /**
     * Clears the player's remembered position before the list is replaced, so a stored index
     * cannot point at a different post in the new list; a missing manager is skipped.
     */
    static void resetVideoPosition() {
        if (VideoManager.getInstance() != null) {
            VideoManager.getInstance().playingPosition = -1;
        }
    }

    /**
     * Static and given the fragment explicitly. Requests the top-fans bar for the ids in list. On
     * success it writes into the adapter's items when an adapter exists, and into the given list
     * otherwise.
     */
    static void loadFanSuperstarBar(final FanFeedListFragment fragment, final List<FanFeedBean> list) {
        List<Long> postIds = FanFeedUtils.getPostIds(list);
        try {
            MembershipApi.getInstance().fetchFanList(postIds, SysApplication.getSessionId(), new ApiResultListener() {
                @Override
                public final void onSuccess(Object result) {
                    fragment.loadRetryCount = 0;
                    // Nothing is applied when the shared list is empty or the result has another
                    // type. With an adapter, every adapter item is matched against the map, not
                    // only those in list, so rows from earlier pages that appear in the response
                    // are refreshed too.
                    if (fragment.posts != null && fragment.posts.size() > 0 && result instanceof FanFeedSuperstarBarResponse) {
                        LongSparseArray<List<SuperStarBean>> superstarBarMap =
                                FanFeedUtils.toSuperstarMap((FanFeedSuperstarBarResponse) result);
                        if (fragment.adapter != null) {
                            FanFeedAdapter feedAdapter = fragment.adapter;
                            int size = feedAdapter.items.size();
                            for (int i = 0; i < size; i++) {
                                FanFeedBean post = feedAdapter.items.get(i);
                                List<SuperStarBean> superstars = superstarBarMap.get(post.postId);
                                if (superstars != null) {
                                    post.superStarList = superstars;
                                    post.isDownloadTopFans = true;
                                    // A row that is on screen is rebound directly; a row that is
                                    // off screen is only notified, so its next bind shows the new
                                    // fans.
                                    RecyclerView.ViewHolder viewHolder = feedAdapter.recyclerView.findViewHolderForAdapterPosition(i);
                                    if (viewHolder instanceof FanFeedHolder) {
                                        ((FanFeedHolder) viewHolder).bindFanStars(post.superStarList);
                                    } else {
                                        feedAdapter.notifyItemChanged(i);
                                    }
                                }
                            }
                        } else {
                            FanFeedUtils.applySuperstarMap(list, superstarBarMap);
                        }
                    }
                }

                @Override
                public final void onError(Object error) {
                    // Retries with the same list up to three times. The counter is shared and
                    // reset only on success, so overlapping calls draw from the same budget. After
                    // the last failure the bar stays unloaded.
                    if (fragment.loadRetryCount < 3) {
                        fragment.loadRetryCount++;
                        loadFanSuperstarBar(fragment, list);
                    }
                }
            });
        } catch (Exception ex) {
            // This handler only sees exceptions thrown while the request is being issued; failures
            // reported later arrive through onError above.
            Log.e("FanFeedListFragment", "getData - Exception: " + ex);
        }
    }

    /**
     * Returns the member's boost record for a post from the application cache, keyed by 1, the
     * post id and the member profile id. A missing record is created, filled from the member's
     * profile and cached. starCount is overwritten with boostCount on every call, cached records
     * included.
     */
    private static SuperStarBean getOrCreateBoost(long postId, int boostCount) {
        SuperStarBean starBean = SysApplication.getInstance().getSuperStar(1, postId, SysApplication.memberAppProfileId);
        if (starBean == null) {
            starBean = new SuperStarBean();
            starBean.postId = postId;
            starBean.userId = SysApplication.memberAppProfileId;
            starBean = starBean.loadMyProfile();
            SysApplication.getInstance().putSuperStar(1, postId, SysApplication.memberAppProfileId, starBean);
        }

        starBean.starCount = boostCount;
        return starBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Both loading flags start cleared so that the first onCreateView can start a load.
        isInitDataLoading = isMoreDataLoading = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feed_fragment, container, false);
        isPaused = false;
        // A new view starts again from page index 1, so its first response replaces the list
        // instead of appending to it.
        pageIndex = 1;

        ButterKnife.bind(this, rootView);
        tvNoData.setText(String.format(getString(R.string.FanFeedDefaultPost), getString(R.string.FanFeed)));
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity));
        recyclerView.addOnScrollListener(scrollListener);
        // The adapter is built over the shared posts list with its own new Handler, and is given
        // this fragment.
        recyclerView.setAdapter(adapter = new FanFeedAdapter(activity, new Handler(), posts, this));

        loadMoreFooter = new LoadMoreFooter(activity, recyclerView, this);
        // An empty shared list starts a first-page load. isInitDataLoading is cleared just before
        // the call so that initData3's guard cannot skip it. A non-empty list is shown as it is,
        // and the footer gets the same state that finishLoading sets.
        if (posts == null || posts.size() == 0) {
            isInitDataLoading = false;
            initData3();
        } else {
            adapter.notifyDataSetChanged();
            loadMoreFooter.setState(3);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration is guarded because onViewCreated can run again for the same instance.
        // onDestroyView unregisters, so events arrive only while a view exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        isViewCreated = true;
        scrollToTop();

        // The keyboard listener is created and added once per fragment instance, even when the
        // view is recreated.
        if (keyboardListener == null) {
            keyboardListener = new KeyboardListener() {
                @Override
                public void onShown() {
                    isActive = true;
                }

                @Override
                public void onHidden() {
                    isActive = false;
                }
            };
            AppBarHelper.addListener(keyboardListener);
        }

        // Touches are passed to handleTouch, which never consumes them.
        recyclerView.setOnTouchListener(new FeedTouchListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPaused) {
            isPaused = false;
            SysApplication.getInstance().analytics.logEvent("FanPV");
        }

        // Applies a redraw that was deferred while the fragment was paused or had no view.
        if (needsRefresh) {
            needsRefresh = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Nudges the list so that the scroll listener reports the visible range again and
        // schedules work for the items now on screen.
        nudgeRecyclerView();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;

        // The player is paused and released on every pause, so no video keeps running while the
        // fragment is not resumed.
        VideoManager.getInstance().pause();
        VideoManager.getInstance().release();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        isViewCreated = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscriptionEvent event) {
        // The static suppressListRefresh flag lets other code block these full redraws.
        if (adapter != null && !SysApplication.suppressListRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FanFeedRefreshEvent event) {
        new StringBuilder("onAfterLoginEvent - isOnPause: ").append(isPaused);
        // A logout drops any queued login action. Any other refresh event reloads the member's own
        // counts, which runs that action once the reload succeeds.
        if (event.loggedOut) {
            pendingLogin = null;
        } else {
            loadSuperstarBar();
        }
    }

    /**
     * Fetches the member's own superstar count for every post currently held, by name, and does
     * nothing when the list is empty.
     */
    private void loadSuperstarBar() {
        if (posts != null && posts.size() != 0) {
            List<String> postIds = new ArrayList<>();
            for (FanFeedBean post : posts) {
                // Each name is the post id and the member profile id joined by '-' and wrapped in
                // double quotes. Post 42 and profile 7 give "42-7" with the quotes included.
                postIds.add("\"" + post.postId + "-" + SysApplication.memberAppProfileId + "\"");
            }

            if (!isPaused) {
                SysApplication.getInstance().setLoading(true);
            }
            MembershipApi.getInstance().fetchFansByNames(postIds, new ApiResultListener() {
                @Override
                public void onSuccess(Object result) {
                    if (result instanceof FanFeedSuperstarBarResponse) {
                        LongSparseArray<Integer> selfSuperstarCounts = new LongSparseArray<>();
                        // In every returned list, the first entry whose member profile id matches
                        // the current member gives that post's count; posts without such an entry
                        // stay out of the map.
                        for (FanFeedSuperstarList superstarList : (FanFeedSuperstarBarResponse) result) {
                            for (FanFeedSuperstar superstar : superstarList.getSuperstarList()) {
                                if (superstar.getMemberAppProfileId().longValue() == SysApplication.memberAppProfileId) {
                                    selfSuperstarCounts.put(superstarList.getPostId(), superstar.getSuperstar());
                                    break;
                                }
                            }
                        }
                        // With a live view, the adapter applies the counts. Otherwise they are
                        // written to the posts, with 0 for posts missing from the response, and
                        // needsRefresh is set so that onResume redraws.
                        if (isViewCreated && adapter != null) {
                            adapter.refreshStars(selfSuperstarCounts);
                        } else {
                            for (FanFeedBean post : posts) {
                                post.selfSuperstarCount = selfSuperstarCounts.get(post.postId, Integer.valueOf(0)).intValue();
                            }
                            needsRefresh = true;
                        }
                    }

                    // The indicator is cleared only when not paused, matching the condition under
                    // which it was set; onError clears it unconditionally.
                    if (!isPaused) {
                        SysApplication.getInstance().setLoading(false);
                    }

                    // The queued action runs once and only after success; an error leaves it
                    // queued.
                    if (pendingLogin != null) {
                        pendingLogin.execute();
                        pendingLogin = null;
                    }
                }

                @Override
                public void onError(Object error) {
                    SysApplication.getInstance().setLoading(false);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PostEvent postEvent) {
        // A created post or a refresh request reloads the feed from the first page.
        switch (postEvent.action) {
            case createPostSuccess:
            case refresh:
                onRefresh();
                break;
            case boostSuccess:
            case notifyDataSetChanged:
                // While the fragment is visible these events cause no redraw here; while paused
                // they are only marked for onResume.
                if (isPaused) {
                    needsRefresh = true;
                }
                break;
            case scrollToTop:
                scrollToTop();
                break;
            case popupBoostWindow:
                final long postId = postEvent.postId;

                final FanFeedBean post = SysApplication.getInstance().findFanFeedPost(postId);
                if (post != null) {
                    boostHolder = postEvent.holder;
                    // A member with no boost on the post has one boost sent at once (second
                    // argument 1) on a record whose count is set to 0. A member who already
                    // boosted sees the popup with its options instead.
                    if (post.selfSuperstarCount == 0) {
                        FanFeedBoostManager.getInstance().callBoostApi(getOrCreateBoost(postId, 0),
                                1, new BoostListener() {
                                    @Override
                                    public void onEvent(BoostEvent event, HashMap<String, Object> eventData) {
                                        switch (event) {
                                            case onCallApiStart:
                                                SysApplication.getInstance().setLoading(true);
                                                break;
                                            // A no-credit failure reopens the popup only if a
                                            // popup was created earlier. The case then falls
                                            // through, so every failure clears the loading
                                            // indicator just as a cancel does.
                                            case onFail:
                                                if (eventData != null && eventData.containsKey("isNoCredit")) {
                                                    if (popupWindow != null) {
                                                        showBoostPopup(postId);
                                                    }
                                                }
                                            case onCancel:
                                                SysApplication.getInstance().setLoading(false);
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onSuccess(int boostCount) {
                                        // Success refreshes the post's views, then shows the boost
                                        // dialog or the popup depending on shouldShowBoostDialog.
                                        onBoostCompleted(postId, SysApplication.getInstance().shouldShowBoostDialog());
                                    }
                                });
                    } else {
                        showBoostPopup(postId);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden only pauses the player, while onPause also releases it. The
        // isViewCreated check skips calls made before the view exists.
        if (!getUserVisibleHint() && isViewCreated) {
            VideoManager.getInstance().pause();
        }
    }

    /**
     * Returns false so the RecyclerView still gets the touch and keeps scrolling. At the end of
     * each gesture, on up or cancel, the hub visibility event is posted with the current isActive.
     */
    final boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                EventBus.getDefault().post(new HubVisibilityEvent(isActive));
                break;
        }

        return false;
    }

    public final void nudgeRecyclerView() {
        // A one-pixel scroll makes the RecyclerView dispatch a scroll to its listeners, so the
        // visible range is reported again.
        recyclerView.scrollBy(0, 1);
    }

    @Override
    public final void onLoadMore() {
        boolean isRefreshing = swipeRefreshLayout.isRefreshing();
        new StringBuilder("onBottom - isDataLoading: ").append(isInitDataLoading)
                .append(", isRefreshing: ").append(isRefreshing);
        // Nothing starts while either load is running or while the list is empty; an empty list is
        // loaded through initData3 instead.
        if (!isInitDataLoading && !isMoreDataLoading) {
            int size = posts == null ? 0 : posts.size();
            if (size > 0) {
                FanFeedBean lastPost = posts.get(size - 1);
                int nextStartPosition = lastPost.nextStartPosition;
                // If the last request from this same position returned no rows, the start moves
                // ahead by 3, the same 3 passed to getPosts. The new start is stored on the last
                // post so later calls continue from it. For example, next 10 with
                // serverNoDataPosition 10 requests 13; if 13 is empty too, the next call asks for
                // 16.
                if (nextStartPosition == serverNoDataPosition) {
                    new StringBuilder("onBottom - serverNoDataPosition: ").append(serverNoDataPosition);
                    nextStartPosition += 3;
                    lastPost.nextStartPosition = nextStartPosition;
                }

                new StringBuilder("loadMoreData(").append(nextStartPosition).append(") - isInitDataLoading: ").append(isInitDataLoading)
                        .append(", isMoreDataLoading: ").append(isMoreDataLoading);
                if (!isInitDataLoading && !isMoreDataLoading) {
                    // The flag is set before the request so that reaching the bottom again during
                    // it does nothing; finishLoading clears it.
                    isMoreDataLoading = true;
                    loadPage(nextStartPosition);
                }
            }
        }
    }

    /**
     * Starts a first-page load with the refresh spinner unless an initial load is already running;
     * refresh and the first view both go through here.
     */
    private void initData3() {
        new StringBuilder("initData(").append(pageIndex).append(") - isInitDataLoading: ").append(isInitDataLoading)
                .append(", isMoreDataLoading: ").append(isMoreDataLoading);
        if (!isInitDataLoading) {
            isInitDataLoading = true;
            swipeRefreshLayout.setRefreshing(true);
            loadPage(pageIndex);
        }
    }

    private void loadPage(final int nextStartPosition) {
        try {
            MemberDataListener listener = new MemberDataListener() {
                @Override
                public void onLoaded(List<FanFeedBean> elements) {
                    if (elements != null && elements.size() > 0) {
                        // A response counts as the first page when its start position equals
                        // pageIndex at the time it arrives. The list is then replaced, the video
                        // position is reset and the stored boost post is cleared. Any other
                        // position appends: with 6 posts held, 3 new ones are inserted at
                        // positions 6 to 8.
                        if (nextStartPosition == pageIndex) {
                            resetVideoPosition();
                            posts.clear();
                            posts.addAll(elements);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                            SysApplication.getInstance().setBoostPost((FanFeedBean) null);
                        } else {
                            int positionStart = posts.size();
                            posts.addAll(elements);
                            if (adapter != null) {
                                adapter.notifyItemRangeInserted(positionStart, elements.size());
                            }
                        }

                        loadFanSuperstarBar(FanFeedListFragment.this, elements);
                        // A member's own counts come with each page, as after a login.
                        if (SysApplication.isLoggedIn) {
                            loadSuperstarBar();
                        }
                        serverNoDataPosition = 0;
                    } else {
                        // An empty page records its start position so that onLoadMore steps past
                        // it. If it was the first page, pageIndex moves 3 forward, from 1 to 4;
                        // onRefresh and onCreateView set it back to 1.
                        serverNoDataPosition = nextStartPosition;
                        if (nextStartPosition == pageIndex) {
                            pageIndex += 3;
                        }
                    }

                    // Runs after both non-empty and empty results, and onEmpty does the same, so
                    // the loading flags are cleared in every delivered case.
                    finishLoading();
                }

                @Override
                public void onEmpty() {
                    finishLoading();
                }
            };

            MembershipApi membershipApi = MembershipApi.getInstance();
            // Requests posts from nextStartPosition with 3 as the second argument. The listener
            // runs later, so the loading flags stay set until it or onEmpty fires.
            membershipApi.getFanApi().getPosts(nextStartPosition, 3, listener);
        } catch (Exception ex) {
            // A failure to issue the request still clears the flags and the spinner, so later
            // loads are not blocked.
            Log.e("FanFeedListFragment", "getData - Exception: " + ex);
            finishLoading();
        }
    }

    /**
     * The no-data text is shown exactly when the shared list is empty. Both flags are cleared, so
     * ending any load allows both initial loads and more-loads again.
     */
    final void finishLoading() {
        int size = posts == null ? 0 : posts.size();
        tvNoData.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        isInitDataLoading = false;
        isMoreDataLoading = false;
        loadMoreFooter.setState(3);
    }

    @Override
    public final void onRefresh() {
        pageIndex = 1;
        initData3();
    }

    /**
     * Returns early when the post is not in the application data or the activity is gone. A window
     * that is still showing is reused and rebound; a closed one is replaced by a new popup.
     */
    final void showBoostPopup(final long postId) {
        FanFeedBean post = SysApplication.getInstance().findFanFeedPost(postId);
        if (post == null || activity == null || activity.isFinishing()) {
            return;
        }

        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = FanFeedUtils.createBoostPopup(activity);
        }

        int selfSuperstarCount = post.selfSuperstarCount;
        // The free count and the remaining count decide whether the first two options get a
        // listener, and a count of 0 or less passes null. The third listener is always passed and
        // also logs the release of a long press.
        int freeBoostCount = FanFeedUtils.getFreeBoostCount(FanFeedUtils.getSuperstarList(post), SysApplication.memberAppProfileId, selfSuperstarCount);
        int remainFeedBoostCount = FanFeedUtils.getRemainingBoostCount();
        FanFeedBoostManager.getInstance().bindPopupButtons(activity, getOrCreateBoost(post.postId, selfSuperstarCount), popupWindow,
                freeBoostCount, freeBoostCount <= 0 ? null : new BoostListener() {
                    @Override
                    public void onEvent(BoostEvent event, HashMap<String, Object> eventData) {
                        switch (event) {
                            // A click is logged and falls through to show the loading indicator. A
                            // failure reopens the popup on no credit and falls through to clear
                            // the indicator, like a cancel or either dialog being shown.
                            case onClick:
                                SysApplication.getInstance().analytics.logEvent("FanPostBoostMenuItemTap", eventData);
                            case onCallApiStart:
                                SysApplication.getInstance().setLoading(true);
                                break;
                            case onFail:
                                if (eventData != null && eventData.containsKey("isNoCredit")) {
                                    showBoostPopup(postId);
                                }
                            case onCancel:
                            case onShowNoCreditDialog:
                            case onShowConfirmDialog:
                                SysApplication.getInstance().setLoading(false);
                                break;
                            default:
                                break;
                        }
                    }

                    // Each option confirms success with its own message after the post's views are
                    // refreshed.
                    @Override
                    public void onSuccess(int boostCount) {
                        onBoostCompleted(postId, false);
                        ToastUtils.makeText(activity, R.string.boost_completed_to_first, Toast.LENGTH_SHORT).show();
                    }
                }, remainFeedBoostCount, remainFeedBoostCount <= 0 ? null : new BoostListener() {
                    @Override
                    public void onEvent(BoostEvent event, HashMap<String, Object> eventData) {
                        switch (event) {
                            case onClick:
                                SysApplication.getInstance().analytics.logEvent("FanPostBoostMenuItemTap", eventData);
                            case onCallApiStart:
                                SysApplication.getInstance().setLoading(true);
                                break;
                            case onFail:
                                if (eventData != null && eventData.containsKey("isNoCredit")) {
                                    showBoostPopup(postId);
                                }
                            case onCancel:
                            case onShowNoCreditDialog:
                            case onShowConfirmDialog:
                                SysApplication.getInstance().setLoading(false);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(int boostCount) {
                        onBoostCompleted(postId, false);
                        ToastUtils.makeText(activity, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                    }
                }, new BoostListener() {
                    @Override
                    public void onEvent(BoostEvent event, HashMap<String, Object> eventData) {
                        switch (event) {
                            case onClick:
                                SysApplication.getInstance().analytics.logEvent("FanPostBoostMenuItemTap", eventData);
                            case onCallApiStart:
                                SysApplication.getInstance().setLoading(true);
                                break;
                            case onFail:
                                if (eventData != null && eventData.containsKey("isNoCredit")) {
                                    showBoostPopup(postId);
                                }
                            case onCancel:
                            case onShowNoCreditDialog:
                            case onShowConfirmDialog:
                                SysApplication.getInstance().setLoading(false);
                                break;
                            case onReleaseLongPress:
                                SysApplication.getInstance().analytics.logEvent("FanPostBoostMenuItemPress", eventData);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(int boostCount) {
                        onBoostCompleted(postId, false);
                        // A single boost uses its own message; any other count is formatted into
                        // the message together with the currency name, so a count of 5 shows 5.
                        if (boostCount == 1) {
                            ToastUtils.makeText(activity, R.string.boost_completed_add_one, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.makeText(activity, String.format(getString(R.string.boost_completed_add_N),
                                    Integer.valueOf(boostCount), getString(R.string.CurrencySuperstar)), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // The popup is shown at the bottom of the window on every call, including when an existing
        // window is reused.
        popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    private void scrollToTop() {
        if (adapter != null) {
            // The scroll is posted to the RecyclerView's queue so it runs after the current work
            // instead of immediately; it is skipped when there is no adapter.
            recyclerView.post(new FeedScrollRunnable(this));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProfileUpdatedEvent event) {
        // Only a changed name redraws the whole list.
        if (event.nameUpdated) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
