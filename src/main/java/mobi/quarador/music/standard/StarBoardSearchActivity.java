/*
 * Shows the results of a name search among the star users of either a fan feed or a feed post,
 * using the same layout and adapter as the star board. onCreate reads the search name and rank
 * extras and picks the mode from fanFeedId or feedId. It then calls loadStars, which sends a
 * search request chosen by feedType, fills the items list in place and notifies the adapter. The
 * loading flag stops overlapping searches and is cleared in the request callbacks. Leaving goes
 * through onBackPressed: with a selected row it scrolls back to it first, and otherwise it returns
 * RESULT_OK with the starting intent, plus needReload when that is set.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.RefreshEvent2;
import mobi.quarador.music.standard.mainView.comment.StarBoardAdapter;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * starboard search result
 */
public class StarBoardSearchActivity extends BaseActivity {
    SwipeRefreshLayout swipeLayout;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    StarBoardAdapter adapter;
    EditText searchBox;
    /**
     * True while a search request is running; each loadStars branch returns at once when it is
     * set.
     */
    boolean loading;

    /**
     * Set from the fanFeedId or feedId extra; loadStars receives it as a parameter instead of
     * reading this field.
     */
    long feedId;
    /**
     * Taken from the searchName extra; no search runs when that extra is missing.
     */
    String searchQuery;

    /**
     * Passed to the adapter in onCreate; the search callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    List<SuperStarBean> items = new ArrayList<>();
    /**
     * Starts in fan-feed mode; onCreate sets 1 when only a feedId extra is present.
     */
    private int feedType = 2;

    /**
     * Copied from the totalRank and lastRankStar extras in onCreate, with 0 when an extra is
     * absent.
     */
    public int totalRank;
    public int lastRankStar;
    /**
     * Public and not assigned in this class. When it is true as the activity exits, onBackPressed
     * adds a needReload extra to the result, and StarBoardActivity reloads on that extra when the
     * reply matches its reloadRequestCode.
     */
    public boolean needReload;
    private Handler handler;

    /**
     * Creates the layout manager before onCreate attaches it to the RecyclerView.
     */
    public StarBoardSearchActivity() {
        layoutManager = new LinearLayoutManager(this);
    }

    /*
     * Activity Lifecycle
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult(): requestCode ==").append(requestCode).append(", resultCode ==").append(resultCode);
        // Only subscription and purchase results are handled here; unlike the star board, no reply
        // causes a reload.
        if (SubsManager.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (IapManager.helper != null) {
            if (IapManager.helper.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to onBackPressed here and consumed, so the default key handling
        // does not handle it again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While the adapter has a selected row (not -1), back scrolls to it and posts
        // StarBoardSearchAdapterUpdate for 200 ms later instead of leaving.
        if (adapter != null && adapter.selectedPosition != -1) {
            scrollTo(adapter.selectedPosition);
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new StarBoardSearchAdapterUpdate(this), 200);
        }
        else {
            // The caller gets back the intent that started this activity, with its own extras, so
            // it can tell which search returned.
            Intent intent = getIntent();
            if (needReload) {
                intent.putExtra("needReload", true);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_star_list);
        setupHeader(R.string.search);

        searchBox = (EditText) findViewById(R.id.user_search);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.cover_playlist_mag);
        drawable.setBounds(0, 0, 64, 64);
        searchBox.setCompoundDrawables(drawable, null, null, null);
        searchBox.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.main_color), PorterDuff.Mode.SRC_ATOP);
        searchBox.setTypeface(SysApplication.typeface);
        searchBox.setOnEditorActionListener(new StarBoardSearchEditorActionListener(this));

        Intent intent = getIntent();
        // Without a searchName extra nothing is loaded and the list stays empty; fanFeedId takes
        // precedence over feedId.
        if (intent != null && intent.hasExtra("searchName")) {
            searchQuery = intent.getStringExtra("searchName");
            totalRank = intent.getIntExtra("totalRank", 0);
            lastRankStar = intent.getIntExtra("lastRankStar", 0);

            if (intent.hasExtra("fanFeedId")) {
                feedType = 2;
                feedId = intent.getLongExtra("fanFeedId", 0);
                // loadStars runs before the adapter below is created, which is why its callbacks
                // check the adapter for null.
                loadStars(feedId, searchQuery);
            }
            else if (intent.hasExtra("feedId")) {
                feedType = 1;
                feedId = intent.getLongExtra("feedId", 0);
                loadStars(feedId, searchQuery);
            }
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new StarBoardAdapter(this, items));

        swipeLayout.setOnRefreshListener(new StarBoardSearchRefreshListener(this));

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * retrieve searched stars
     */
    final void loadStars(final long feedId, final String searchQuery) {
        // Each branch checks and sets loading itself, so for a feedType other than 1 or 2 the call
        // does nothing, not even set the flag. The list is hidden but items is not cleared before
        // a request.
        if (feedType == 2) {
            // superstar bar of a fan feed
            if (loading) return;
            loading = true;
            recyclerView.setVisibility(View.GONE);
            if (progressBar != null) {
                if (swipeLayout == null || !swipeLayout.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            // Searches the superstar bar of one fan feed by name with the application page size.
            // The parsed map is keyed by feed id, so only the entry for feedId is used.
            MembershipApi.getInstance().getFanApi().searchSuperstars(Collections.singletonList(feedId), SysApplication.getInstance().getPageSize(), searchQuery, new ApiResultListener() {
                @Override
                public void onSuccess(Object result) {
                    // The indicators are hidden inline here, because the activity has no
                    // hideLoading of its own.
                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(false);
                    }
                    if (progressBar != null) {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    if (result instanceof FanFeedSuperstarBarResponse) {
                        HashMap<Long, List<SuperStarBean>> temp = FanFeedUtils.parseSuperstarBar((FanFeedSuperstarBarResponse)result);
                        List<SuperStarBean> beans = temp.get(feedId);
                        // Any non-null list, an empty one included, replaces the items and shows
                        // the list; a null entry leaves the list hidden.
                        if (beans != null && beans.size() >= 0) {
                            items.clear();
                            items.addAll(beans);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            loading = false;
                        }
                        else {
                            loading = false;
                        }
                    }
                }

                @Override
                public void onError(Object error) {
                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(false);
                    }
                    if (progressBar != null) {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    loading = false;
                }
            });
        }
        else if (feedType == 1) {
            // star users of a feed post
            if (loading) return;
            loading = true;
            // Only the post-feed search records this tracker event, once for each request that
            // starts.
            AmplitudeTracker.trackEvent("sss_Times");
            recyclerView.setVisibility(View.GONE);
            if (progressBar != null) {
                if (swipeLayout == null || !swipeLayout.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            // Searches the star users of one post by name, with 0 and the application page size.
            MembershipApi.getInstance().getContentApi().getStarUsersByName(feedId, searchQuery, 0, SysApplication.getInstance().getPageSize(), new ApiResultListener() {
                @Override
                public void onSuccess(Object result) {
                    hideLoading();
                    if (result instanceof FeedGetStarUsersByPostIdResponse) {
                        FeedGetStarUsersByPostIdResponse response = ((FeedGetStarUsersByPostIdResponse)result);
                        List<FeedStarUser> users = response.getData();
                        // A null or empty user list leaves the old items in place but keeps the
                        // list hidden, because it was hidden when the request started.
                        if (users != null && users.size() > 0) {
                            items.clear();
                            for (FeedStarUser user : users) {
                                // Users that toSuperStarBean turns into null are dropped, so the
                                // list can hold fewer rows than the response.
                                SuperStarBean temp = FanFeedUtils.toSuperStarBean(user);
                                if (temp != null) {
                                    items.add(temp);
                                }
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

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
                        DialogUtil.showApiException(StarBoardSearchActivity.this, (ApiException)error);
                    }
                }

                // Private to this callback object, which gives both of its methods a shared way to
                // stop the spinner and hide the progress bar.
                private void hideLoading() {
                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(false);
                    }
                    if (progressBar != null) {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the input method service to hide the soft keyboard for the search box's window, with no
     * flags; nothing happens if the service is unavailable.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(),
                    0);
        }
    }

    /**
     * Posted to the RecyclerView's message queue, so the scroll check runs after the current call
     * returns.
     */
    public final void scrollTo(int posToScroll) {
        recyclerView.post(new StarBoardSearchScrollCheck(this, posToScroll));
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
     * Delivered on the main thread, so the header can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent2 message) {
        updateHeaderStars();
    }
}
