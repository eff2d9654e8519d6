/*
 * Shows the home feed as a pull-to-refresh video list backed by the application-wide feedPosts
 * list, fetching posts from MembershipApi in pages of three. The first page, or a refresh, goes
 * through requestInitialFeed, which replaces the shared list and the adapter's items; reaching the
 * end goes through loadMoreFeed, which appends de-duplicated posts at feedOffset. The
 * isInitLoading and isHistoryLoading flags let one request of each kind run at a time and block
 * paging during an initial load. EventBus messages, registered in onCreate and dropped in
 * onDestroy, trigger reloads, rebinds, scrolling and ad or video updates, and static flags set
 * from outside steer onResume.
 */
package mobi.quarador.music.standard.mainView;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.NativeAd;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedGetPostsResponse;
import io.swagger.client.feed.model.FeedPost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.quarador.music.aggregate.PlaylistManager;
import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.analytics.AnalyticsEventType;
import mobi.quarador.music.standard.analytics.AnalyticsLogger;
import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.event.EventMessage;
import mobi.quarador.music.standard.event.FanFeedRefreshEvent;
import mobi.quarador.music.standard.mainView.comment.FeedAdapter;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.DisplayKeys;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.account.ProfileUpdatedEvent;
import mobi.quarador.music.standard.util.ads.AdConfigUtil;
import mobi.quarador.music.standard.util.ads.AdManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.extendobject.VideoRecyclerView;
import mobi.quarador.music.standard.util.item.ads.FeedAdItem;
import mobi.quarador.music.standard.util.listener.EndlessScrollListener;
import mobi.quarador.music.standard.util.listener.LoadMoreFooter;
import mobi.quarador.music.standard.util.listener.OnLoadMoreListener;
import mobi.quarador.music.standard.video.VideoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotzzFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    private static final String fragmentName = DisplayKeys.Notzz.key;
    /**
     * Static, so they are shared by every instance; onResume reads needRefresh to rebind without
     * reloading and needReload to fetch the first page again, and loadFeed clears needReload when
     * it requests.
     */
    public static boolean needRefresh = false;
    public static boolean needReload = false;
    /**
     * Set in onPause and cleared in onCreateView and onResume, so a true value on resume means the
     * fragment is coming back and the page view is logged again.
     */
    public static boolean isOnPause = false;
    FeedAdapter adapter;
    FragmentActivity activity;
    public AppCallback userSession;
    /**
     * Busy flags, true while a first-page or next-page request is in flight; onDestroy clears
     * both.
     */
    boolean isInitLoading;
    boolean isHistoryLoading;
    /** The running initial load was asked for a guest (with a guest's ticket). */
    boolean isGuestLoading;
    @BindView(R.id.notzz_list_swipelayout)
    SwipeRefreshLayout notzzSwipeRefreshLayout;
    @BindView(R.id.progressBar)
    ProgressBar notzzProgressBar;
    @BindView(R.id.list_view)
    VideoRecyclerView notzzListView;
    /**
     * Created in onCreate, handed to the adapter and used to delay the visible-item checks.
     */
    Handler handler;
    private boolean isViewCreated;
    public LinearLayoutManager layoutManager;
    LoadMoreFooter loadMoreFooter;
    /**
     * Server offset of the next page: reset to 0 on each initial request, set to 3 once the first
     * page reaches the adapter, and raised by 3 on each successful load-more, e.g. 0, then 3, then
     * 6.
     */
    int feedOffset = 0;
    boolean isFinalDownload;
    /**
     * Static; set when a fling starts settling and cleared in onPause.
     */
    static boolean isScrollSettling;
    /**
     * Attached in onCreateView; reports settling flings and queues checks for the items now on
     * screen.
     */
    RecyclerView.OnScrollListener scrollListener = new EndlessScrollListener() {
        @SuppressLint("ApplySharedPref")
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // Only the settling state is handled: it marks the app as not scroll-idle and
                // records the fling in both analytics trackers, while idle and dragging fall to
                // the default.
                case RecyclerView.SCROLL_STATE_SETTLING:
                    isScrollSettling = true;
                    SysApplication.getInstance().setScrollIdle(false);

                    AmplitudeTracker.track("fhsTimes");
                    AnalyticsLogger.instance.log(AnalyticsEventType.TYPE_FEED_UP_DOWN);

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onVisibleRangeChanged(int firstVisibleItem, int lastVisibleItem, int firstVisibleStaggeredItem, int lastVisibleStaggeredItem) {

            // When the staggered range is valid, every position from its first to its last is
            // checked.
            if (firstVisibleStaggeredItem >= 0) {
                for (int postition = firstVisibleStaggeredItem; postition <= lastVisibleStaggeredItem; postition++) {
                    scheduleItemCheck(postition);
                }
            } else {
                // With a single item on screen, it is the only one checked.
                if (firstVisibleItem == lastVisibleItem) {
                    scheduleItemCheck(firstVisibleItem);
                } else {
                    // Otherwise the top edge of the last visible item, in window coordinates, is
                    // compared with half the screen height: with a 1920 px screen the limit is
                    // 960, so a last item starting at 1200 leaves most of the screen to the first
                    // item and the first is checked, while one starting at 700 gets the check
                    // itself.
                    int heightPiece = SysApplication.getInstance().screenHeight / 2;
                    int[] xy = new int[2];
                    (layoutManager.findViewByPosition(lastVisibleItem)).getLocationInWindow(xy);
                    if (xy[1] > heightPiece) {
                        scheduleItemCheck(firstVisibleItem);
                    } else {
                        scheduleItemCheck(lastVisibleItem);
                    }
                }
            }
        }

        // Each check runs 1500 ms later on the fragment's handler.
        private void scheduleItemCheck(int position) {
            handler.postDelayed(new NotzzNotifyRunnable(NotzzFragment.this, position), 1500);
        }
    };

    /**
     * Builds the fragment with its tab arguments; the position 0 stored here is what trackPageView
     * compares with MainActivity's current tab.
     */
    public static synchronized NotzzFragment newInstance() {
        NotzzFragment fragment = new NotzzFragment();
        Bundle args = new Bundle();
        args.putInt("position", 0);
        args.putString("tabName", SysApplication.getInstance().getString(R.string.Home));
        args.putString("tabNormal", "notzz_tab_notzz_0");
        args.putString("tabFocus", "notzz_tab_notzz_1");
        args.putString("name", fragmentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance();
        SysApplication.trace();
        // The activity is captured once here and reused for the layout manager, adapter, footer,
        // toasts and error dialogs.
        activity = getActivity();

        AmplitudeTracker.getInstance().startSession();

        trackPageView();

        handler = new Handler();
        // EventBus rejects a second registration of the same subscriber, so the check comes first;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SysApplication.getInstance();
        SysApplication.trace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SysApplication.getInstance();
        SysApplication.trace();
        View rootView = inflater.inflate(R.layout.feed_fragment, container, false);
        ButterKnife.bind(this, rootView);

        isOnPause = false;
        layoutManager = new LinearLayoutManager(activity);
        notzzListView.setLayoutManager(layoutManager);

        notzzListView.addOnScrollListener(scrollListener);
        // The adapter is built over the application's shared feedPosts, so posts already held
        // there are handed to the new adapter.
        adapter = new FeedAdapter(activity, handler, SysApplication.getInstance().feedPosts, this);
        notzzListView.setAdapter(adapter);

        // Setup refresh listener which triggers new data loading
        notzzSwipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        notzzSwipeRefreshLayout.setOnRefreshListener(this);

        loadMoreFooter = new LoadMoreFooter(activity, notzzListView, this);

        // Not a refresh, so a request is made only when the shared list is empty; otherwise the
        // cached posts stay and only the footer is reset.
        loadFeed(false);
        SysApplication.getInstance();
        SysApplication.trace();
        return rootView;
    }

    @Override
    public final void onRefresh() {

        AmplitudeTracker.track("fhrTimes");
        // A pull resets the config store and bumps the ad refresh counter before forcing a
        // first-page load; if one is already running, requestInitialFeed ignores the pull and that
        // load's end stops the spinner.
        ConfigStore.getInstance().reset();

        AdConfigUtil.refreshCount++;

        loadFeed(true);
    }

    @Override
    public final void onLoadMore() {
        new StringBuilder().append("onLoadMore - isInitLoading: ").append(isInitLoading)
                .append(", isHistoryLoading: ").append(isHistoryLoading)
                .append(", isFinalDownload: ").append(isFinalDownload);

        // Load-more is refused during either load, after the final page, and while the shared list
        // is empty, so it cannot start before the first page is in.
        if (!isInitLoading && !isHistoryLoading && !isFinalDownload
                && SysApplication.getInstance().feedPosts.size() > 0) {
            loadMoreFeed();
        }
    }

    /**
     * Logs FeedPV only when the host is MainActivity and its current tab equals this fragment's
     * position argument, so a feed built off-screen is not counted.
     */
    private void trackPageView() {

        Bundle args = getArguments();
        if (args != null) {
            if (activity instanceof MainActivity) {
                int position = ((MainActivity) activity).getCurrentPosition();
                int argPosition = args.getInt("position");
                if (position == argPosition) {
                    SysApplication.getInstance().analytics.logEvent("FeedPV");
                }
            }
        }

    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void onResume() {
        super.onResume();
        SysApplication.getInstance();
        SysApplication.trace();

        // A true value here means the fragment is returning after onPause rather than starting.
        if (isOnPause) {
            isOnPause = false;
            trackPageView();
        }

        boolean shouldRefreshAdapter = needRefresh;

        // Only runs while currentCommentPost is set. With ids [0, 5, 0, 7, 9, 0] the first and
        // third entries are removed, and the last 0 stays because it comes after the third
        // confirmed id.
        if (!shouldRefreshAdapter && SysApplication.getInstance().currentCommentPost != null) {
            // drop comments without a server id until three confirmed ones have been passed
            Iterator<FeedComment> iterator = SysApplication.getInstance().feedComments.iterator();
            int confirmedCount = 0;
            while (iterator.hasNext() && confirmedCount < 3) {
                if (iterator.next().getCommentId() <= 0L) {
                    iterator.remove();
                    shouldRefreshAdapter = true;
                    continue;
                }
                confirmedCount++;
            }
        }

        // A rebind returns early, so this resume neither reloads nor swaps ads; needRefresh is
        // cleared only on this path, and only when an adapter exists.
        if (shouldRefreshAdapter && adapter != null) {
            needRefresh = false;
            adapter.notifyDataSetChanged();
            nudgeList();
            SysApplication.getInstance();
            SysApplication.trace();
            return;
        }

        // needReload forces a first-page fetch and skips the branches after it.
        if (needReload) {
            loadFeed(true);
        } else if ((!ConfigStore.feedAdsLoaded && !ConfigStore.feedAdsUpdated)
                || ConfigStore.getInstance().tabAdStates.get(1) != 0) {
            // Reached when feed ads are neither loaded nor updated, or tab 1's ad state is
            // non-zero; no ad changes now, and a state of 1 is reset to 0 so a later resume may
            // reach the swap below.
            if (ConfigStore.getInstance().tabAdStates.get(1) == 1) {
                ConfigStore.getInstance().tabAdStates.put(1, 0);
            }
        } else if (adapter != null) {

            // Gives every ad row a fresh feed ad and rebinds just that row; when AdManager returns
            // null the row keeps its old ad.
            FeedAdapter adapterReference = adapter;
            SysApplication.getInstance();
            SysApplication.trace();

            List<Object> itemList = adapterReference.items;
            int itemListSize = itemList.size();
            for (int i = 0; i < itemListSize; i++) {
                Object item = itemList.get(i);
                if (item instanceof FeedAdItem) {
                    NativeAd newAd = AdManager.getInstance().getNativeAd("feed");
                    if (newAd != null) {
                        ((FeedAdItem) item).nativeAd = newAd;
                        adapterReference.notifyItemChanged(i);
                    }
                }
            }
        }

        // Every path through onResume ends in nudgeList, so the visible items are re-evaluated on
        // each resume.
        nudgeList();

        SysApplication.getInstance();
        SysApplication.trace();
    }

    /**
     * Setting currentVideoId to -1 leaves no video marked current before the nudge; runs on each
     * resume and at the end of each first-page load.
     */
    final void nudgeList() {
        if (VideoManager.getInstance() != null) {
            VideoManager.getInstance().currentVideoId = -1;
        }
        // scroll by one pixel so the scroll listener re-evaluates the visible items
        if (notzzListView != null) notzzListView.scrollBy(0, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause for onResume, then the video player is both paused and released.
        isOnPause = true;
        if (isScrollSettling) {
            isScrollSettling = false;
        }

        VideoManager.getInstance().pause();
        VideoManager.getInstance().release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets setUserVisibleHint, which can be called while no view exists, touch the video
        // player only when the view is there.
        isViewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        new StringBuilder().append("setUserVisibleHint - isVisibleToUser: ").append(isVisibleToUser)
                .append(", viewCreated: ").append(isViewCreated);

        // Becoming hidden pauses the video; becoming visible does not resume it here.
        if (!getUserVisibleHint() && isViewCreated) {
            VideoManager.getInstance().pause();
        }

    }

    /**
     * Does nothing when item 0 is already fully visible; otherwise the scroll is posted to the
     * list to run on a later pass of the main loop, and any exception is logged rather than
     * thrown.
     */
    public final void scrollToFirstItem() {
        try {
            if (adapter != null && notzzListView != null) {
                RecyclerView.LayoutManager layoutManager = notzzListView.getLayoutManager();
                boolean isAtTop = false;

                if (layoutManager instanceof LinearLayoutManager) {
                    int firstPos = ((LinearLayoutManager) layoutManager)
                            .findFirstCompletelyVisibleItemPosition();
                    if (firstPos == 0) {
                        isAtTop = true;
                    }
                }

                if (!isAtTop) {
                    notzzListView.post(new NotzzScrollRunnable(this));
                }
            }
        } catch (Exception e) {
            Log.e("NotzzFragment", "scrollMyListViewToPosition err: " + e);
        }
    }

    @Override
    public void onDestroy() {

        // The busy flags are reset first, then the image loader's memory and disk caches are both
        // emptied, so the next feed loads its images again.
        isInitLoading = false;
        isHistoryLoading = false;

        super.onDestroy();

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.clearMemoryCache();
        imageLoader.getDiskCache().clear();

        // The popup and the purchase progress dialog are dismissed only when an adapter exists.
        if (adapter != null) {
            PopupWindow popupWindow = adapter.popupWindow;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            IapManager iapManager = IapManager.instance;
            if (iapManager != null && iapManager.progressDialog != null) {
                iapManager.progressDialog.dismiss();
            }
        }

        // Matches the registration in onCreate, so events stop reaching this instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /// LOAD FEED ///

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FanFeedRefreshEvent event) {

        new StringBuilder().append("onAfterLoginEvent - isOnPause: ").append(isOnPause);

        // Logout or a cancelled sign-in only drops the session and leaves the shown posts in place.
        // Any other refresh event reloads from offset 0.
        if (event.loggedOut) {
            userSession = null;
        } else {
            requestInitialFeed();
        }
    }

    /**
     * A refresh always asks for the first page; otherwise the request is made only when the shared
     * list is null or empty, e.g. after clearFeedPosts. requestInitialFeed still drops it if a
     * first-page load is running.
     */
    private void loadFeed(boolean isRefresh) {
        SysApplication.getInstance();
        SysApplication.trace();

        // When offline, a toast appears and the pull's spinner stops. No loading flag is set, so a
        // later refresh can retry.
        if (!SysApplication.getInstance().isNetworkAvailable()) {
            ToastUtils.makeText(getActivity(), R.string.err_no_internet, 1).show();
            notzzSwipeRefreshLayout.setRefreshing(false);
        } else {

            boolean requestFeed;

            if (isRefresh) {
                requestFeed = true;

            } else {
                int feedSize = 0;
                if (SysApplication.getInstance().feedPosts != null) {
                    feedSize = SysApplication.getInstance().feedPosts.size();
                }

                requestFeed = feedSize == 0;
            }

            if (requestFeed) {
                // Cleared as soon as the request is asked for, even when requestInitialFeed drops
                // it because one is running.
                needReload = false;
                requestInitialFeed();

            } else {

                loadMoreFooter.setState(3);
            }

            SysApplication.getInstance();
            SysApplication.trace();
        }
    }

    /**
     * Only one first-page request runs at a time, and a call while isInitLoading is set is
     * dropped, not queued. isGuestLoading records the login state when the request starts, for
     * finishLoading to compare with the state at the end.
     */
    private void requestInitialFeed() {
        SysApplication.getInstance();
        SysApplication.trace();
        if (!isInitLoading) {
            isInitLoading = true;
            isGuestLoading = !SysApplication.isLoggedIn;
            feedOffset = 0;
            // The centre progress bar appears only when the pull spinner is not already showing.
            if (!notzzSwipeRefreshLayout.isRefreshing()) {
                notzzProgressBar.setVisibility(View.VISIBLE);
            }

            SysApplication.getInstance();
            SysApplication.trace();
            // Offset 0 with a page size of 3.
            MembershipApi.getInstance().fetchContentPage(0, 3, new ApiResultListener() {
                @Override
                public void onSuccess(Object o) {
                    SysApplication.getInstance();
                    SysApplication.trace();
                    if (o instanceof FeedGetPostsResponse) {
                        FeedGetPostsResponse response = (FeedGetPostsResponse) o;
                        List<FeedPost> posts = response.getData();
                        List<FeedPostBean> feedPostBeans = new ArrayList<>();
                        // A null data list yields an empty feed.
                        if (posts != null) {
                            for (FeedPost feedPost : posts) {
                                feedPostBeans.add(new FeedPostBean(feedPost));
                            }
                        }
                        // Dropping currentCommentPost means onResume skips its comment cleanup
                        // until a post's comments are opened again.
                        SysApplication.getInstance().currentCommentPost = null;
                        SysApplication application = SysApplication.getInstance();
                        if (application.feedPosts != null) {
                            application.feedPosts.clear();
                        }
                        application.feedPosts = feedPostBeans;

                        // feedOffset becomes 3 only when an adapter exists; without one it stays 0
                        // from the reset above.
                        if (adapter != null) {
                            adapter.feedPosts.clear();
                            adapter.feedPosts = feedPostBeans;
                            adapter.setItems(FeedAdapter.insertAds(feedPostBeans, 0));
                            feedOffset = 3;
                        }

                        PlaylistManager.getInstance().refresh();
                    }
                    // When this was a guest's load and the user has signed in since, finishLoading
                    // starts the member's load and sets isInitLoading again, so the check below
                    // waits and the parked action runs at the end of that load.
                    finishLoading();
                    // Once the member's list is in, the action a guest's tap parked for the login
                    // runs, once. On error it stays parked.
                    if (!isInitLoading && userSession != null && SysApplication.isLoggedIn) {
                        AppCallback action = userSession;
                        userSession = null;
                        action.execute();
                    }
                }

                @Override
                public void onError(Object o) {
                    SysApplication.getInstance();
                    SysApplication.trace();

                    new StringBuilder().append("onError, o = ").append(o);

                    // Loading state is reset before any dialog; only an ApiException is shown, and
                    // any other error object ends the load without a message.
                    finishLoading();
                    if (o instanceof ApiException) {
                        ApiException e = (ApiException) o;
                        DialogUtil.showApiException(activity, e);
                    }
                }
            });
        }
    }

    /**
     * Common end of every first-page request, success or error. isInitLoading must be false before
     * the guest check below, or requestInitialFeed would drop the member's load.
     */
    private void finishLoading() {
        nudgeList();

        notzzSwipeRefreshLayout.setRefreshing(false);
        if (notzzProgressBar.getVisibility() == View.VISIBLE) {
            notzzProgressBar.setVisibility(View.GONE);
        }
        isInitLoading = false;
        isFinalDownload = false;

        loadMoreFooter.setState(3);
        // A load asked for a guest does not stand in for the member's, who signed in meanwhile.
        if (isGuestLoading && SysApplication.isLoggedIn) {
            // E.g. a guest pulls to refresh and signs in before the reply comes back; the guest's
            // posts are shown and a member request from offset 0 starts right away.
            requestInitialFeed();
        }
    }


    /**
     * Fetches the page at feedOffset and appends only posts whose ids are not in the shared list.
     * On success the offset grows by 3 before the posts are examined, so a page of duplicates
     * still moves paging on.
     */
    final void loadMoreFeed() {
        SysApplication.getInstance();
        SysApplication.trace();
        if (!isInitLoading && !isHistoryLoading && !isFinalDownload) {
            isHistoryLoading = true;

            SysApplication.getInstance();
            SysApplication.trace();

            MembershipApi.getInstance().fetchContentPage(feedOffset, 3, new ApiResultListener() {
                @Override
                public void onSuccess(Object o) {

                    SysApplication.getInstance();
                    SysApplication.trace();
                    feedOffset += 3;

                    FeedGetPostsResponse response = (FeedGetPostsResponse) o;
                    List<FeedPost> posts = response.getData();

                    List<FeedPostBean> addItems = new ArrayList<>();
                    int postSize = 0;

                    List<FeedPostBean> postList = SysApplication.getInstance().feedPosts;

                    if (posts != null) {
                        postSize = posts.size();
                        for (FeedPost feedPost : posts) {

                            boolean isFound = false;

                            // Each fetched post is compared by id with every post in the shared
                            // list; if a page returns A, B and C and A and B are already there,
                            // only C is added.
                            for (FeedPostBean postBean : postList) {
                                if (feedPost.getPostId().equals(postBean.getPostId())) {
                                    isFound = true;
                                    break;
                                }
                            }

                            if (!isFound) {
                                addItems.add(new FeedPostBean(feedPost));
                            }
                        }
                    }

                    if (addItems.size() > 0) {
                        new StringBuilder().append("loadingFeedHistory: ").append(o);
                        if (adapter != null) {
                            // The item count is read before appending, so the insert notice starts
                            // at the first new row. insertAds gets the old post count as its
                            // second argument, and its result goes after the existing items, which
                            // are not rebound.
                            int itemCount = adapter.getItemCount();
                            int beforeSize = adapter.feedPosts.size();
                            adapter.feedPosts.addAll(addItems);
                            new StringBuilder().append("addItems - beforeSize: ").append(beforeSize)
                                    .append(", AddItem.size: ").append(addItems.size())
                                    .append(", finalSize:").append(adapter.feedPosts.size())
                                    .append(", SysApplication.getInstance().getFeedPosts().size():")
                                    .append(SysApplication.getInstance().feedPosts.size());
                            List<Object> newItems = FeedAdapter.insertAds(adapter.feedPosts, beforeSize);
                            adapter.items.addAll(newItems);
                            adapter.notifyItemRangeInserted(itemCount, newItems.size());
                        }
                        isFinalDownload = false;

                    } else {
                        // The page had posts but all were duplicates: the busy flag is cleared so
                        // the nested call passes its guard and fetches the next page at the raised
                        // offset. An empty page ends the load instead.
                        if (postSize > 0) {
                            isHistoryLoading = false;
                            loadMoreFeed();
                            return;
                        }
                    }
                    finishHistoryLoad();
                }

                @Override
                public void onError(Object o) {
                    SysApplication.getInstance();
                    SysApplication.trace();

                    new StringBuilder().append("onError, o = ").append(o);
                    finishHistoryLoad();
                    // feedOffset is unchanged on error, so the next load-more asks for the same
                    // page again.
                    if (o instanceof ApiException) {
                        ApiException e = (ApiException) o;
                        DialogUtil.showApiException(activity, e);
                    }
                }

                // Clears the busy flag so the next onLoadMore can request again, and resets the
                // footer.
                private void finishHistoryLoad() {
                    isHistoryLoading = false;
                    loadMoreFooter.setState(3);
                }


            });

        }
    }

    /**
     * Empties the shared list in place, so a later loadFeed(false) asks for the first page.
     */
    public static void clearFeedPosts() {
        SysApplication.getInstance().feedPosts.clear();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProfileUpdatedEvent event) {
        // Only a name change rebinds the rows.
        if (event.nameUpdated) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {

        switch (event.type) {
            case scrollToTop:
                scrollToFirstItem();
                break;
            case notifyDataSetChanged:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case nativeAdMute:
                if (adapter != null) adapter.muteVideo();
                break;
            case onAdsLoaded:
                if (adapter != null) {
                    // Rebuilds the adapter's whole item list from the shared posts with insertAds
                    // from index 0, instead of patching single rows.
                    final List<Object> items = FeedAdapter.insertAds(SysApplication.getInstance().feedPosts, 0);
                    adapter.setItems(items);
                }
                break;
            case scrollVideo:
                if (notzzListView != null) {
                    // The same one-pixel nudge as nudgeList, but the current video id is kept.
                    notzzListView.scrollBy(0, 1);
                }
                break;
            case forcePlayVideo:
                if (notzzListView != null) {
                    notzzListView.forcePlay(true);
                }
                break;
            default:
                break;
        }

    }
}
