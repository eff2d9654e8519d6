/*
 * Shows a ranked list of star users for either a fan feed or a feed post, chosen by which intent
 * extra is present. onCreate wires the views, reads the feed id, and either shows superstar
 * entries already cached for a fan feed or calls loadFeed. loadFeed empties and hides the list,
 * sends one of two API requests chosen by feedType, and passes the result to showItems. The
 * loading flag stops a second request from starting while one is running, and each success, error
 * and no-request path clears it again. showItems fills the items list the adapter draws from, then
 * marks and scrolls to the current user's row. The activity registers with EventBus in onCreate,
 * unregisters in onDestroy, and refreshes the adapter or header stars when events arrive.
 */
package mobi.quarador.music.standard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.ApiException;
import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;
import io.swagger.client.feed.model.FeedGetStarUsersByPostIdResponse;
import io.swagger.client.feed.model.FeedStarUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.event.RefreshEvent2;
import mobi.quarador.music.standard.event.SuperstarChangeEvent;
import mobi.quarador.music.standard.mainView.comment.StarBoardAdapter;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.config.ConfigStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fan star list
 */
public class StarBoardActivity extends BaseActivity {

    SwipeRefreshLayout swipeLayout;
    private ProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    StarBoardAdapter adapter;
    EditText searchBox;
    /**
     * True while a request started by loadFeed is running; loadFeed returns at once when it is
     * set.
     */
    boolean loading;
    /**
     * Read from the application once, when the activity object is constructed, and used as the
     * page size for the fan-feed request.
     */
    private int pageSize =  SysApplication.getInstance().getPageSize();
    /**
     * Set from the fanFeedId or feedId extra in onCreate, and stays 0 if neither extra is present.
     */
    long feedId;
    /**
     * 2 selects the superstar bar of a fan feed and 1 the star users of a feed post; with any
     * other value loadFeed sends no request.
     */
    int feedType;
    /**
     * Passed to the adapter in onCreate; loadFeed and showItems change it in place and then call
     * notifyDataSetChanged.
     */
    List<SuperStarBean> items = new ArrayList<>();
    /**
     * Created on the first back press that has a selected row, and used to delay the adapter
     * update.
     */
    private Handler handler;
    /**
     * A RESULT_OK reply to this request code that carries a needReload extra makes
     * onActivityResult reload the list.
     */
    private final int reloadRequestCode = 100;

    /**
     * Starts in fan-feed mode; onCreate switches feedType to 1 when only a feedId extra is
     * present.
     */
    public StarBoardActivity() {
        layoutManager = new LinearLayoutManager(this);
        feedType = 2;
    }

    /**
     * The subscription helper and then the purchase helper see the result first, and if either
     * handles it the method returns; only otherwise can a reload be triggered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SubsManager.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // The purchase helper is asked only when it has been set.
        if (IapManager.helper != null) {
            if (IapManager.helper.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == reloadRequestCode) {
                if (data.hasExtra("needReload")) {
                    loadFeed();
                }
            }
        }
    }

    /*
     * Activity Lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_star_list);
        setupHeader(R.string.starboard);

        searchBox = (EditText) findViewById(R.id.user_search);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // The search icon gets explicit 64 by 64 bounds, because setCompoundDrawables draws each
        // drawable with the bounds already set on it.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.cover_playlist_mag);
        drawable.setBounds(0, 0, 64, 64);
        searchBox.setCompoundDrawables(drawable, null, null, null);
        searchBox.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.main_color), PorterDuff.Mode.SRC_ATOP);
        searchBox.setTypeface(SysApplication.typeface);
        searchBox.setOnEditorActionListener(new StarBoardEditorActionListener(this));

        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created before the intent is read, so showItems and loadFeed find it in
        // place.
        recyclerView.setAdapter(adapter = new StarBoardAdapter(this, items));

        Intent intent = getIntent();
        if (intent != null) {
            // fanFeedId takes precedence over feedId. A fan feed cached in the application is
            // shown without a network call, and loadFeed runs only when there is none; a cached
            // feed with a null or empty superStarList leaves the list empty and starts no request.
            if (intent.hasExtra("fanFeedId")) {
                feedType = 2;
                feedId = intent.getLongExtra("fanFeedId", 0);
                FanFeedBean temp = SysApplication.getInstance().getFanFeed(feedId);
                if (temp != null) {
                    showItems(temp.superStarList);
                }
                else {
                    loadFeed();
                }
            } else if (intent.hasExtra("feedId")) {
                feedType = 1;
                feedId = intent.getLongExtra("feedId", 0);
                loadFeed();
            }
        }

        swipeLayout.setOnRefreshListener(new StarBoardRefreshListener(this));

        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stops the pull-to-refresh spinner and hides the progress bar, skipping any view that is
     * null; called from both request callbacks and from showItems.
     */
    final void hideLoading() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
        if (progressBar != null) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The progress bar is shown only when the swipe spinner is not already running, so a
     * pull-to-refresh does not show two indicators. The list is hidden and emptied before the
     * request, and only showItems makes it visible again.
     */
    final void loadFeed() {
        if (loading) return;
        loading = true;
        if (progressBar != null) {
            if (swipeLayout == null || !swipeLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        recyclerView.setVisibility(View.GONE);
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Only the one feed id is sent. The parsed map is keyed by feed id, so only the entry for
        // feedId is used.
        if (feedType == 2) {
            // superstar bar of a fan feed
            MembershipApi.getInstance().fetchFanList(Collections.singletonList(feedId), pageSize, new ApiResultListener() {
                @Override
                public void onSuccess(Object result) {
                    hideLoading();
                    if (result instanceof FanFeedSuperstarBarResponse) {
                        HashMap<Long, List<SuperStarBean>> temp = FanFeedUtils.parseSuperstarBar((FanFeedSuperstarBarResponse)result);
                        // The long feedId is boxed to a Long key; a missing entry gives null,
                        // which showItems treats like an empty list.
                        List<SuperStarBean> beans = temp.get(feedId);
                        showItems(beans);
                        FanFeedBean feedBean = SysApplication.getInstance().getFanFeed(feedId);
                        // The fetched stars are saved onto the application's FanFeedBean, and the
                        // notifyDataSetChanged event is then posted; this activity's own PostEvent
                        // handler acts only on boostSuccess, so the event does nothing here.
                        FanFeedUtils.saveSuperStars(feedBean, beans);
                        EventBus.getDefault().post(new PostEvent(EventType.notifyDataSetChanged));
                    }
                    // When the result has another type, the list stays empty and hidden, because
                    // loadFeed hid it before the request.
                    loading = false;
                }

                @Override
                public void onError(Object error) {
                    hideLoading();
                    loading = false;
                }
            });
        }
        else if (feedType == 1) {
            // star users of a feed post
            MembershipApi.getInstance().getContentApi().getStarUsers(feedId, 0, SysApplication.getInstance().getPageSize(), new ApiResultListener() {
                @Override
                public void onSuccess(Object result) {
                    hideLoading();
                    if (result instanceof FeedGetStarUsersByPostIdResponse) {
                        FeedGetStarUsersByPostIdResponse response = ((FeedGetStarUsersByPostIdResponse)result);
                        List<FeedStarUser> users = response.getData();
                        if (users != null && users.size() > 0) {
                            List<SuperStarBean> beans = new ArrayList<>();
                            for (FeedStarUser user : users) {
                                SuperStarBean temp = FanFeedUtils.toSuperStarBean(user);
                                if (temp != null) {
                                    beans.add(temp);
                                }
                            }
                            showItems(beans);
                            FanFeedUtils.saveSuperStars(SysApplication.getInstance().getCachedFanFeed(feedId), beans);
                        }
                    }
                    loading = false;
                }

                @Override
                public void onError(Object error) {
                    hideLoading();
                    loading = false;

                    // Only an ApiException shows a dialog; any other error object ends without a
                    // message.
                    if (error instanceof ApiException) {
                        DialogUtil.showApiException(StarBoardActivity.this, (ApiException)error);
                    }
                }
            });
        }
        else {
            // No request is made for this feedType, so the indicators and the flag are reset at
            // once.
            hideLoading();
            loading = false;
        }
    }


    /**
     * A null or empty beans list only hides the indicators and leaves the list as it was.
     * Otherwise items is replaced, and the first entry whose userId equals the current user's id
     * becomes the adapter's selected position and is scrolled to. For example, if the current user
     * is the third entry, selectedPosition becomes 2.
     */
    private void showItems(List<SuperStarBean> beans) {
        hideLoading();
        if (beans != null && beans.size() > 0) {
            items.clear();
            items.addAll(beans);
            // find current user
            for (SuperStarBean bean : beans) {
                if (bean.userId == SysApplication.currentUserId) {
                    // find user rank
                    if (adapter != null) {
                        // indexOf returns the index of the first element equal to bean.
                        adapter.selectedPosition = items.indexOf(bean);
                        scrollTo(adapter.selectedPosition);
                        break;
                    }
                }
            }
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The scroll is posted to the RecyclerView's message queue, so it runs after the current call
     * has returned, which in showItems is after notifyDataSetChanged.
     */
    public final void scrollTo(int posToScroll) {
        recyclerView.post(new StarBoardScrollCheck(this, posToScroll));
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void onBackPressed() {
        // Runs on every back press, whether or not the activity closes.
        ConfigStore.getInstance().values.put(1, 1);
        // While the adapter has a selected row (not -1), back scrolls to that row and posts
        // StarBoardAdapterUpdate for 200 ms later instead of closing; the activity closes only
        // when there is no selection.
        if (adapter != null && adapter.selectedPosition != -1) {
            scrollTo(adapter.selectedPosition);
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new StarBoardAdapterUpdate(this), 200);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // This matches the registration in onCreate, so EventBus stops delivering events to the
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * EventBus delivers these on the main thread, so each handler can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent2 message) {
        updateHeaderStars();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostEvent message) {
        if (message.type == EventType.boostSuccess) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SuperstarChangeEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
