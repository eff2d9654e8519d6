/*
 * Shows an activity feed in a pull-to-refresh RecyclerView and keeps it in step with app events.
 * initData clears the list and starts an Rx load on the io scheduler, and appendInitialData or
 * onInitDataEmpty ends that phase; loadNewData2 then fetches more items, waiting until
 * initialization is over. bindStars gives each bean shared UserBean and SuperStarBean instances,
 * cached by user id and by a "post-user" key, so a later change to a cached star count reaches
 * every row holding it. Star changes that arrive while paused set the static needsStarRefresh
 * flag, which onResume turns into one adapter refresh.
 */
package mobi.quarador.music.standard.mainView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedSuperstar;
import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;
import io.swagger.client.fanfeed.model.FanFeedSuperstarList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.dynamodb.DDBManager;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.ActionType;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.UserBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.ActionEvent;
import mobi.quarador.music.standard.event.BoostEvent;
import mobi.quarador.music.standard.event.BoostEventType;
import mobi.quarador.music.standard.event.EventBoostCountInfo;
import mobi.quarador.music.standard.event.LogoutEvent;
import mobi.quarador.music.standard.mainView.comment.FeedAdapter2;
import mobi.quarador.music.standard.mainView.comment.NotzzActionAdapter;
import mobi.quarador.music.standard.mainView.footer.LoadState;
import mobi.quarador.music.standard.util.DisplayKeys;
import mobi.quarador.music.standard.util.FooterStateHelper;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public final class ActionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String actionName = DisplayKeys.Action.tabName;
    /**
     * Static, so it is shared by every instance; boost events set it while paused, and
     * refreshAdapterIfNeeded and initData clear it.
     */
    public static boolean needsStarRefresh = false;
    /**
     * Static adapter position that the notifyActionItemRead event marks as read; the check there
     * only needs the list to be longer than this value.
     */
    public static int readPosition = -1;
    /**
     * True from the start of initData until appendInitialData or onInitDataEmpty; while it is set,
     * initData does nothing and loadNewData2 defers itself.
     */
    public boolean isInitRunning;
    /**
     * 异步初始化的时候是否发生了加载更多新数据的请求
     */
    public boolean isWaitLoadNewData;
    public NotzzActionAdapter actionAdapter;
    public Handler handler;
    Activity activity;
    LinearLayoutManager layoutManager;
    /**
     * isFinalDownload becomes true when a batch holds fewer than 12 items or the first load is
     * empty; refresh resets it, and it selects the TheEnd or Normal footer.
     */
    boolean isNewDataLoading, isFinalDownload;
    List<NotzzActionBean> actionBeans = new ArrayList<>();
    RecyclerView recyclerView;
    private boolean isPaused;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The listener keeps a reference to this fragment and is attached to the list in onCreateView.
     */
    RecyclerView.OnScrollListener scrollListener = new FeedScrollListener(this);
    /*star bar variable*/
    private LongSparseArray<UserBean> sourceUsers = new LongSparseArray<>();
    /**
     * key: notzzId-sourceUserId
     */
    Map<String, SuperStarBean> sourceUserStars = new HashMap<>();
    /**
     * Quoted keys of deeplink stars first created in the latest bindStars call, such as "\"42-7\""
     * for post 42 and user 7; each call empties it first.
     */
    List<String> deepLinkIds = new ArrayList<>();

    // updates the cached star counts from the loaded superstar bars
    void applySuperstarBar(FanFeedSuperstarBarResponse response) {
        // Only stars already in sourceUserStars are updated, and the count is overwritten rather
        // than raised; posts with no cached star or a null list are skipped.
        for (FanFeedSuperstarList superstarBar : response) {
            long postId = superstarBar.getPostId();
            List<FanFeedSuperstar> superstarList = superstarBar.getSuperstarList();
            if (superstarList != null) {
                for (FanFeedSuperstar superstar : superstarList) {
                    String key = makeKey(postId, superstar.getMemberAppProfileId().longValue());
                    if (sourceUserStars.containsKey(key)) {
                        sourceUserStars.get(key).starCount = superstar.getSuperstar();
                    }
                }
            }
        }
    }

    void loadSuperstarBar() {
        // The emitter runs on the io scheduler, and the result or the error reaches its consumer
        // on the main thread; both consumers hold this fragment.
        io.reactivex.Observable.create(new SuperstarBarEmitter(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SuperstarBarConsumer(this), new SuperstarBarErrorConsumer(this));
    }

    /**
     * The "position" argument of 1 is read back in onResume and compared with the tab that
     * MainActivity is showing.
     */
    public static synchronized ActionFragment newInstance() {
        ActionFragment fragment = new ActionFragment();
        Bundle args = new Bundle();
        args.putInt("position", 1);
        args.putString("tabName", SysApplication.getInstance().getString(R.string.activity));
        args.putString("tabNormal", "notzz_tab_activity_0");
        args.putString("tabFocus", "notzz_tab_activity_1");
        args.putString("name", actionName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The subscription helper gets the result first, then the in-app purchase helper; the
        // boost check runs only if neither of them handles it.
        if (SubsManager.handleActivityResult(requestCode, resultCode, data)) {

        } else if (IapManager.helper != null && IapManager.helper.handleActivityResult(requestCode, resultCode, data)) {

        } else if (resultCode == Activity.RESULT_OK) {
            //IMPORTANT notzz boost
            if (data != null) {
                boolean isBoostChanged = data.getBooleanExtra("isBoostChange", false);
                if (isBoostChanged) {
                    // A changed boost alters star counts, so the whole feed is reloaded and the
                    // star cache is dropped.
                    refresh(true);
                }
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SysApplication.getInstance();
        SysApplication.traceLifecycle();
        super.onCreate(savedInstanceState);
        activity = getActivity();
        handler = new Handler();
        // The load can start before onCreateView, so actionAdapter and the views may still be
        // null; every later step checks for that.
        initData();
        // The isRegistered guard stops a second register call, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        SysApplication.getInstance();
        SysApplication.traceLifecycle();

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SysApplication.getInstance();
        SysApplication.traceLifecycle();
        View rootView = inflater.inflate(R.layout.recycler_view, container, false);
        isPaused = false;
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipelayout);
        emptyView = (TextView) rootView.findViewById(R.id.tvNoData);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // A finished load with no rows shows the empty view; a load still running shows the
        // spinner instead.
        if (isFinalDownload && (actionBeans == null || actionBeans.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (isInitRunning && !swipeRefreshLayout.isRefreshing()) {
            setRefreshingState(true);
        }
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the same actionBeans list, so later changes to it only need notify
        // calls here.
        actionAdapter = new NotzzActionAdapter(activity, actionBeans, this);
        FeedAdapter2 adapter2 = new FeedAdapter2(actionAdapter);
        recyclerView.setAdapter(adapter2);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(scrollListener);


        SysApplication.getInstance();
        SysApplication.traceLifecycle();

        return rootView;
    }

    @Override
    public final void onResume() {
        SysApplication.getInstance();
        SysApplication.traceLifecycle();
        super.onResume();
        SysApplication.getInstance().setActionPageDirty(false);
        // isPaused is set only by onPause, so the page-view event is logged when the user comes
        // back, not on the first show, and only when this tab is the current one.
        if (isPaused) {
            isPaused = false;
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                int position = mainActivity.getCurrentPosition();
                int tabPosition = getArguments().getInt("position");
                if (position == tabPosition) {
                    boolean isTabAN = mainActivity.hasTabNotifyDot(tabPosition);
                    // The event type is 1 when this tab shows its notify dot and 0 otherwise.
                    SysApplication.getInstance().analytics.logEvent("ActivityPV", new EventParams().withType(isTabAN ? 1 : 0));

                }
            }
        }
        // Applies star count changes gathered from boost events while the fragment was paused.
        if (needsStarRefresh) {
            refreshAdapterIfNeeded();
        }
        SysApplication.getInstance();
        SysApplication.traceLifecycle();

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Boost and count events change the star cache only while this flag is set.
        this.isPaused = true;
        SysApplication.getInstance().setActionPageDirty(false);
    }

    void refreshAdapterIfNeeded() {
        // The flag is cleared before the checks, so a change seen during a running load or with an
        // empty list is dropped rather than kept for the next resume.
        needsStarRefresh = false;
        if (isInitRunning) {

        } else if (actionAdapter == null) {

        } else if (actionBeans.size() <= 0) {

        } else {
            // 一有余力就该把这里改成指定Item刷新。
            actionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onRefresh() {
        // When the list is empty, RefreshRunnable runs 500 ms later on a new Handler; otherwise
        // the reload starts at once.
        if (actionBeans.size() == 0) {
            // 延迟500毫秒后再下弹
            new Handler().postDelayed(new RefreshRunnable(this), 500);
        } else {
            refresh(true);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void updateMainTab(boolean showDot) {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            int position = mainActivity.getCurrentPosition();
            // At top means this tab is current and the first visible row is 0.
            boolean isAtTop = position == MainActivity.imageTextPosition &&
                    layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0;
            // Example: a new action arrives while another tab is showing, so isAtTop is false; the
            // list is scrolled to 0 and the dot is set. If this tab is showing and already at the
            // top, the dot is cleared instead.
            if (showDot && !isAtTop) {
                if (position != MainActivity.imageTextPosition) {
                    // 如果当前 Fragment 不是显示的内容，小圆点更新的时候就滑动到顶部
                    scrollTo(0, true);

                }
                mainActivity.setTabNotifyDot(MainActivity.imageTextPosition, true);
            } else {
                if (showDot) {
                    scrollTo(0, false);

                }
                mainActivity.setTabNotifyDot(MainActivity.imageTextPosition, false);
            }
        }
    }

    public final void scrollTo(int position, boolean isMain) {
        // With isMain false the scroll is always posted; with isMain true it is skipped only when
        // the target is 0 and row 0 is already fully visible. Nothing happens before the adapter
        // exists.
        if (actionAdapter != null && (isMain == false || (position != 0 || layoutManager == null || layoutManager.findFirstCompletelyVisibleItemPosition() != 0))) {
            // Posting to the RecyclerView lets pending layout finish before the scroll.
            recyclerView.post(new ScrollToPositionRunnable(this, position));
        }
    }

    final void refresh(final boolean isScrollToTop) {
        new StringBuilder("refreshActionPage(").append(isScrollToTop).append(")");
        try {
            // initData does nothing while a load is running, so during a load this call only
            // resets flags and caches.
            isFinalDownload = false;
            final SysApplication application = SysApplication.getInstance();
            application.clearActionCache();
            // Dropping cached stars makes bindStars create and query them again; without it, old
            // counts stay.
            if (isScrollToTop) sourceUserStars.clear();
            FooterStateHelper.setFooterState(recyclerView, LoadState.Normal);
            initData();
        } catch (Exception e) {
            Log.e("ActionFragment", "refreshActionPage - Exception:" + e);
        }
    }

    private static String makeKey(long key1, long key2) {
        // Joins a post id and a user id, for example 42 and 7 give "42-7"; sourceUserStars and
        // both boost event handlers use this key.
        return key1 + "-" + key2;
    }

    private void bindSourceUser(final NotzzActionBean actionBean, LongSparseArray<UserBean> toLoad) {
        long key = actionBean.getSourceUserId();
        UserBean user = sourceUsers.get(key);
        // A new user is cached and queued for loading; a cached user with no name yet is queued
        // again, at most once per batch.
        if (user == null) {
            user = new UserBean();
            user.userId = key;
            sourceUsers.put(key, user);
            toLoad.put(key, user);
        } else if (TextUtils.isEmpty(user.name)) {
            if (toLoad.get(key) == null)
                toLoad.put(key, user);
        }
        actionBean.sourceUser(user);
    }

    final List<NotzzActionBean> bindStars(final List<NotzzActionBean> actionBeans) {
        if (actionBeans == null || actionBeans.size() == 0)
            return actionBeans;
        LongSparseArray<UserBean> sourceUsersToRefresh = new LongSparseArray<>();
        Map<String, SuperStarBean> sourceUserStarsToRefresh = new HashMap<>();
        deepLinkIds.clear();
        for (NotzzActionBean actionBean : actionBeans) {
            // The type id is used as an index into ActionType.values(), so it must fall within the
            // declared order of the constants.
            ActionType actionType = ActionType.values()[actionBean.getActionTypeId()];
            switch (actionType) {
                case BOOST:
                case REPLY:
                case MENTION: {
                    bindSourceUser(actionBean, sourceUsersToRefresh);
                    final long notzzId = actionBean.getNotzzId();
                    final long sourceUserId = actionBean.getSourceUserId();
                    String key = makeKey(notzzId, sourceUserId);
                    SuperStarBean sourceUserStar;
                    // A cached star instance is reused so every bean for the same post and user
                    // shares one count; only new stars are queued for the star query.
                    if (sourceUserStars.containsKey(key)) {
                        sourceUserStar = sourceUserStars.get(key);
                        actionBean.sourceUserStar(sourceUserStar);
                    } else {
                        sourceUserStar = new SuperStarBean();
                        sourceUserStar.postId = notzzId;
                        sourceUserStar.userId = sourceUserId;
                        // bindSourceUser has just cached this id, so the star and the bean share
                        // the same UserBean.
                        sourceUserStar.userBean = sourceUsers.get(sourceUserId);
                        sourceUserStars.put(key, sourceUserStar);
                        actionBean.sourceUserStar(sourceUserStar);
                        sourceUserStarsToRefresh.put(key, sourceUserStar);
                    }
                    break;
                }
                // Other action types get no source user or star; the position of the default case
                // in the switch has no effect.
                default: {
                    break;
                }
                case DEEPLINK: {
                    bindSourceUser(actionBean, sourceUsersToRefresh);
                    try {
                        // The detail is JSON whose "userInfo" value is itself a JSON string; the
                        // user comes from its memberAppProfileId, and the post comes from the
                        // deeplink's itemId.
                        JSONObject jsonObject = new JSONObject(actionBean.getDetail());
                        final String deeplink = jsonObject.optString("deeplink");
                        final String userInfo = jsonObject.optString("userInfo");
                        final long sourceUserId = new JSONObject(userInfo).optLong("memberAppProfileId");
                        final long notzzId = Long.valueOf(DeepLinkParser.parseDeepLink2(deeplink).itemId);
                        String key = makeKey(notzzId, sourceUserId);
                        SuperStarBean sourceUserStar;
                        if (sourceUserStars.containsKey(key)) {
                            sourceUserStar = sourceUserStars.get(key);
                            actionBean.sourceUserStar(sourceUserStar);
                        } else {
                            sourceUserStar = new SuperStarBean();
                            sourceUserStar.postId = notzzId;
                            sourceUserStar.userId = sourceUserId;
                            // This user id comes from the detail, not from bindSourceUser, so it
                            // may have no cached UserBean and this can be null.
                            sourceUserStar.userBean = sourceUsers.get(sourceUserId);
                            sourceUserStars.put(key, sourceUserStar);
                            actionBean.sourceUserStar(sourceUserStar);
                            // New deeplink stars go into deepLinkIds rather than
                            // sourceUserStarsToRefresh, so the batched query below leaves them
                            // out.
                            deepLinkIds.add("\"" + key + "\"");
                        }
                    } catch (Exception e) {
                        // Bad JSON or an unreadable item id is logged; the bean keeps its source
                        // user but gets no star.
                        Log.e("ActionFragment", "getDeepLinkActionItemPostId - ex: " + e);
                    }
                    break;
                }
            }
        }
        // One batched query for every new or nameless user and every new star in this call; it
        // runs even when both maps are empty.
        DDBManager.instance.queryUserInfoAndStarCount(sourceUsersToRefresh, sourceUserStarsToRefresh);
        return actionBeans;
    }

    private void setEmptyVisible(boolean flag) {
        // The views exist only after onCreateView, and initData can already run from onCreate.
        if (emptyView != null) {
            emptyView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    private void setRefreshingState(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    private void saveLastActionId(final long actionId, boolean updateDot) {
        final SysApplication application = SysApplication.getInstance();
        // A value of 0 or less means nothing is held in memory yet, so the stored value is read,
        // with -1 as the default.
        if (application.lastActionId <= 0L) {
            application.lastActionId = PreferenceManager.getDefaultSharedPreferences(application).getLong("lastActionId", -1L);
        }
        // The id only moves forward: with 100 stored, 105 is saved and may set the dot, while 90
        // changes nothing. apply() writes in the background.
        if (actionId > application.lastActionId) {
            final SysApplication app = SysApplication.getInstance();
            app.lastActionId = actionId;
            PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastActionId", actionId).apply();
            if (updateDot) {
                updateMainTab(true);
            }
        }
    }

    private void initData() {
        new StringBuilder("initData - isInitRunning: ").append(isInitRunning);
        if (isInitRunning) {

        } else {
            isInitRunning = true;
            needsStarRefresh = false;
            setEmptyVisible(false);
            // The list is emptied and the adapter told at once, so old rows do not stay on screen
            // while the new load runs.
            actionBeans.clear();
            if (actionAdapter != null) {
                actionAdapter.notifyDataSetChanged();
            }
            io.reactivex.Observable.create(new CachedActionsEmitter(this))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ListResultConsumer(this), new ErrorConsumer(this));
        }
    }

    final void appendInitialData(final List<NotzzActionBean> actionBeanList) {
        // A batch shorter than 12 is taken to be the last page.
        if (actionBeanList.size() < 12) {
            isFinalDownload = true;
        }
        setRefreshingState(false);
        int position = 1;
        SuperStarBean sourceUserStar;
        for (NotzzActionBean actionBean : actionBeanList) {
            sourceUserStar = actionBean.getSourceUserStar();
            // Non-SERVER actions are kept only when their star has a user name; SERVER actions are
            // always kept.
            if ((actionBean.getActionTypeId() != ActionType.SERVER.code)
                    && (sourceUserStar == null || TextUtils.isEmpty(sourceUserStar.getUserName()))) {

            } else {
                actionBeans.add(actionBean);
                // Only the first kept item updates the last action id; the dot is requested only
                // if that item is unread.
                if (position == 1) {
                    saveLastActionId(actionBean.getId(), !actionBean.isRead());
                    position++;
                }
            }

        }
        if (actionAdapter != null) {
            actionAdapter.notifyDataSetChanged();
        }
        // Cleared before the deferred loadNewData2 call below, which would otherwise defer itself
        // again.
        isInitRunning = false;
        if (actionBeans.size() == 0) {
            setEmptyVisible(true);
        }
        if (isWaitLoadNewData) {
            loadNewData2();
        }

    }

    /**
     * Leaves the same state as appendInitialData does after an empty batch, including running a
     * deferred load.
     */
    final void onInitDataEmpty() {
        isInitRunning = false;
        isFinalDownload = true;
        setRefreshingState(false);
        setEmptyVisible(true);
        if (isWaitLoadNewData) {
            loadNewData2();
        }
    }

    final void appendNewData(final List<NotzzActionBean> result) {
        if (result != null) {
            // Uses the same 12-item page rule and the same name filter as appendInitialData; rows
            // are added at the end one insert at a time.
            if (result.size() < 12) {
                isFinalDownload = true;
            }
            SuperStarBean sourceUserStar;
            for (NotzzActionBean actionBean : result) {
                sourceUserStar = actionBean.getSourceUserStar();
                new StringBuilder().append(actionBeans.size()).append(" : actionBean: ")
                         .append(actionBean);
                if ((actionBean.getActionTypeId() != ActionType.SERVER.code)
                        && (sourceUserStar == null || TextUtils.isEmpty(sourceUserStar.getUserName()))) {

                } else {
                    if (actionBeans.add(actionBean)) {
                        if (actionAdapter != null) {
                            actionAdapter.notifyItemInserted(actionBeans.size() - 1);
                        }
                    } else {
                        new StringBuilder().append(actionBeans.size()).append(" no do notifyItemInserted ");
                    }
                }

            }
            updateFooter();
        }
    }

    final void updateFooter() {
        new StringBuilder("setFooter - isFinalDownload: ").append(isFinalDownload);
        if (isFinalDownload) {
            // The end-of-list footer also takes the activity; the normal footer does not.
            FooterStateHelper.setFooterState(activity, recyclerView, LoadState.TheEnd);
        } else {
            FooterStateHelper.setFooterState(recyclerView, LoadState.Normal);
        }
    }

    public final void loadNewData2() {
        new StringBuilder("loadNewData(), isInitRunning:").append(isInitRunning)
                .append(", isNewDataLoading: ").append(isNewDataLoading).append(", isWaitLoadNewData: ")
                .append(isWaitLoadNewData);
        final boolean isWaitToLoadNewData = isInitRunning;
        // While initialization runs, this call is only recorded; appendInitialData or
        // onInitDataEmpty calls it again when the first load ends.
        if (isWaitToLoadNewData) {
            // 让loadNewData()在数据初始化完成后自动加载数据
            isNewDataLoading = false;
            isWaitLoadNewData = true;
            return;
        }
        // Only one load of new data can run at a time.
        if (isNewDataLoading) {
            return;
        }
        isNewDataLoading = true;
        isWaitLoadNewData = false;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        io.reactivex.Observable.create(new ActionDataEmitter(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LoadNewDataConsumer(this), new LoadErrorConsumer(this));
    }

    final void prependData(final List<NotzzActionBean> result) {
        if (result != null) {
            SuperStarBean sourceUserStar;
            // Walking the result backward and inserting each item at 0 keeps its order: [A, B, C]
            // is inserted as C, B, A, so the list begins A, B, C.
            for (int i = result.size() - 1; i >= 0; i--) {
                NotzzActionBean actionBean = result.get(i);
                sourceUserStar = actionBean.getSourceUserStar();
                new StringBuilder().append(actionBeans.size()).append(" : actionBean: ")
                         .append(actionBean);
                if ((actionBean.getActionTypeId() != ActionType.SERVER.code)
                        && (sourceUserStar == null || TextUtils.isEmpty(sourceUserStar.getUserName()))) {

                } else {
                    actionBeans.add(0, actionBean);
                    if (actionAdapter != null) {
                        int selectedPosition = actionAdapter.selectedPosition;
                        if (selectedPosition >= 0) {
                            // Each row put in above the selected row moves it down one, so the
                            // same item stays selected.
                            actionAdapter.selectedPosition = ++selectedPosition;
                        }
                        actionAdapter.notifyItemInserted(0);
                    }
                }
                // The first result item saves the last action id and sets the dot even when the
                // filter dropped it.
                if (i == 0) {
                    saveLastActionId(actionBean.getId(), true);
                }
            }

            // If the filter left the list empty, this is handled like an empty first load.
            if (actionBeans.size() == 0) {
                isNewDataLoading = false;
                onInitDataEmpty();
            } else {
                isNewDataLoading = false;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(final LogoutEvent event) {
        // Only an event whose success flag is false reloads the feed.
        if (event.success) {

        } else {
            refresh(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(final BoostEvent eventBoostSuccess) {
        // Applied only while paused. Counts only rise, and only stars already cached are touched.
        // Beans share the SuperStarBean instance, so they see the new count at once.
        if (eventBoostSuccess.type == BoostEventType.boostSuccess && isPaused) {
            SuperStarBean starUser = eventBoostSuccess.userStar;
            if (starUser != null) {
                String key = makeKey(starUser.postId, starUser.userId);
                if (sourceUserStars.containsKey(key)) {
                    SuperStarBean star = sourceUserStars.get(key);
                    if (star != null) {
                        int starCount = starUser.starCount;
                        if (starCount > star.starCount) {
                            star.starCount = starCount;
                            ActionFragment.needsStarRefresh = true;
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(final EventBoostCountInfo eventBoostCountInfo) {
        // Same rule as the BoostEvent handler but for any event type: only while paused, only
        // cached stars, and counts only rise.
        if (this.isPaused) {
            String key = makeKey(eventBoostCountInfo.notzzId, eventBoostCountInfo.userId);
            if (sourceUserStars.containsKey(key)) {
                SuperStarBean star = sourceUserStars.get(key);
                if (star != null) {
                    int starCount = eventBoostCountInfo.starCount;
                    if (starCount > star.starCount) {
                        star.starCount = starCount;
                        ActionFragment.needsStarRefresh = true;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(final ActionEvent event) {
        switch (event.type) {
            default:
                break;
            case scrollToTop:
                // With isMain true, nothing happens if row 0 is already fully visible.
                scrollTo(0, true);
                break;
            case notifyActionItemRead:
                if (actionAdapter != null && actionBeans.size() > readPosition) {
                    NotzzActionBean action = actionAdapter.getAction(readPosition);
                    action.setIsRead(1);
                    actionAdapter.notifyItemChanged(readPosition);
                }
                break;
            case refresh:
                refresh(true);
                break;
            case notifyDataSetChanged:
                // Also clears needsStarRefresh, so a later resume does not refresh again.
                refreshAdapterIfNeeded();
                break;
        }

    }


}
