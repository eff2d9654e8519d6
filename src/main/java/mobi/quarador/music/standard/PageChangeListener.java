/*
 * Pager listener for the main activity. On each page selection it logs swipe analytics, stores the
 * selected fragment's page name in the static MainActivity.currentPageType and returns a landscape
 * screen to portrait. It then runs that page's tracking, banner visibility and side effects, and
 * records the position in MainActivity.tabCount. On scroll-state changes it hides the feed and
 * live buttons while dragging, then restores or refreshes them once the pager is idle.
 * lastScrollState remembers the previous state, so a settle that starts straight from idle can be
 * told apart.
 */
package mobi.quarador.music.standard;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.greenrobot.eventbus.EventBus;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.callback.ResponseLogCallbackAlt;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.event.ActionEvent;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.SocialMediaFragment;
import mobi.quarador.music.standard.analytics.AnalyticsEventType;
import mobi.quarador.music.standard.analytics.AnalyticsLogger;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

/**
 * Handles page switching logic.
 */
final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    /**
     * Package-visible so ScrollToTopRunnable can reach the activity.
     */
    final MainActivity activity;
    /**
     * State from the previous onPageScrollStateChanged call; it starts at 0, which equals
     * ViewPager.SCROLL_STATE_IDLE.
     */
    private int lastScrollState;

    private PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it only selects this overload over the private constructor.
     */
    PageChangeListener(MainActivity activity, byte unused) {
        this(activity);
    }

    /**
     * Changes the banner only when it is in the opposite state, GONE to VISIBLE or VISIBLE to
     * GONE; an INVISIBLE banner is left as it is.
     */
    private void setBannerVisible(boolean visible) {
        if (visible) {
            if (activity.vMopubBannerAd.getVisibility() == View.GONE) {
                activity.vMopubBannerAd.setVisibility(View.VISIBLE);
            }
        } else {
            if (activity.vMopubBannerAd.getVisibility() == View.VISIBLE) {
                activity.vMopubBannerAd.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance());
        SharedPreferences.Editor editor = preferences.edit();

        // The first_time_open flag is read with a default of false. When set, the selection sends
        // a count of "0" and clears the flag with a synchronous commit; later selections send the
        // event with no value.
        if (preferences.getBoolean("first_time_open", false)) {
            AmplitudeTracker.track("NumOfSwipeRightOrLeft", "0");
            editor.putBoolean("first_time_open", false);
            editor.commit();
        } else {
            AmplitudeTracker.track("NumOfSwipeRightOrLeft");
        }

        // The fragment's 'name' argument picks the branch below. A null name is replaced with an
        // empty string first, because switching on a null String throws NullPointerException; the
        // empty name matches no case.
        Fragment fragment = MainActivity.fragments.get(position);
        MainActivity.currentPageType = fragment.getArguments().getString("name");
        String tag = MainActivity.TAG2;
        new StringBuilder("onPageSelected.... - position: ").append(position).append(" - ").append(MainActivity.currentPageType);
        if (TextUtils.isEmpty(MainActivity.currentPageType)) {
            MainActivity.currentPageType = "";
        }
        // Only a landscape request is changed; other orientations are left as they are.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The footer appears only for the Image page, matched case-insensitively, while the switch
        // below matches names case-sensitively.
        LinearLayout footerLayout = (LinearLayout) activity.findViewById(R.id.footer_layout);
        footerLayout.setVisibility(
                "Image".equalsIgnoreCase(MainActivity.currentPageType) ? View.VISIBLE : View.GONE);

        switch (MainActivity.currentPageType) {
            case "Notzz":
                // tabCount still holds the previously selected position here, so reselecting the
                // same position skips the to-feed analytics event.
                if (position != MainActivity.tabCount) {
                    AnalyticsLogger.instance.log(AnalyticsEventType.TYPE_TO_FEED);
                }
                SysApplication.getInstance().tracker.logEvent("FeedPV");
                if (fragment instanceof NotzzFragment) {
                    ((NotzzFragment) fragment).scrollToFirstItem();
                }
                setBannerVisible(false);
                break;

            case "Action":
                AnalyticsLogger.instance.log(AnalyticsEventType.TYPE_TO_ACTIVITY);
                AmplitudeTracker.track("ACTIVITY_Times");
                // A logged-out user is sent into the login flow, but the rest of this branch still
                // runs.
                if (!SysApplication.isLoggedIn) {
                    ActivityLauncher.runWithLogin(activity, EntryType.TYPE_ACTIVITY_PAGE, null);
                }
                // Type is 1 if the tab had a notify dot and 0 if not. The dot is cleared on the
                // next line, so it must be read first.
                SysApplication.getInstance().tracker.logEvent("ActivityPV", new com.talmetec.EventParams().withType(activity.hasTabNotifyDot(position) ? 1 : 0));
                activity.setTabNotifyDot(position, false);
                EventBus.getDefault().post(new ActionEvent(EventType.scrollToTop));
                setBannerVisible(true);
                SysApplication.getInstance().setAdsActive(true);
                markActivityRead();
                break;

            case "SocialMedia":
                SysApplication.getInstance().tracker.logEvent("HubPV");
                setBannerVisible(false);
                AmplitudeTracker.track("Connect");
                if (fragment instanceof SocialMediaFragment) {
                    SocialMediaFragment socialFragment = (SocialMediaFragment) fragment;
                    // The static fanFeedEnabled flag chooses between the fan feed tab, which also
                    // logs FanPV, and the exclusive page.
                    if (SocialMediaFragment.fanFeedEnabled) {
                        socialFragment.selectTab(R.id.btnFanFeed);
                        SysApplication.getInstance().tracker.logEvent("FanPV");
                        socialFragment.showFanFeed(false);
                    } else {
                        socialFragment.selectTab(R.id.btnExclusive);
                        socialFragment.showExclusivePage();
                    }
                }
                break;

            case "Image":
                AnalyticsLogger.instance.log(AnalyticsEventType.TYPE_TO_PLAYER);
                SysApplication.getInstance().tracker.logEvent("PlayerPV");
                setBannerVisible(true);
                SysApplication.getInstance().setAdsActive(true);
                break;
        }

        // Stored after the switch so the Notzz branch can compare against the previous position on
        // the next selection.
        MainActivity.tabCount = position;
        AmplitudeTracker.flush();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);

        // Read once before the switch; a null feed button counts as not shown.
        boolean fabShown = activity.feedFab != null && activity.feedFab.isShown();

        String tag = MainActivity.TAG2;
        new StringBuilder("onPageScrollStateChanged - ")
                .append(state)
                .append(": page:")
                .append(MainActivity.currentPageType)
                .append(", fab.isShown():")
                .append(fabShown)
                .append(", lastState:")
                .append(lastScrollState);

        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (fabShown) {
                    activity.feedFab.hide(null);
                    activity.liveFab.hide(null);
                }
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // On the feed page, ScrollToTopRunnable shows both buttons again 300 ms later, and
                // the break skips the live button hiding below.
                if ("Notzz".equalsIgnoreCase(MainActivity.currentPageType)) {
                    new Handler().postDelayed(new ScrollToTopRunnable(this), 300);
                    break;
                } else if ("SocialMedia".equalsIgnoreCase(MainActivity.currentPageType)
                        && SocialMediaFragment.fanFeedEnabled) {
                    // With the fan feed enabled, the runnable posts its visible event only if
                    // SocialMedia is still the current page when it runs.
                    new Handler().postDelayed(SocialMediaScrollRunnable.INSTANCE, 300);
                } else {
                    activity.updateFeedFab(false, true);
                }
                // Every idle case except the feed page reaches this line, so the live button stays
                // hidden on those pages.
                activity.setLiveFabVisible(false);
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                // A settle that comes straight from idle, with no drag first, sets both buttons to
                // GONE directly instead of calling hide.
                if (lastScrollState == ViewPager.SCROLL_STATE_IDLE && fabShown) {
                    activity.feedFab.setVisibility(View.GONE);
                    activity.liveFab.setVisibility(View.GONE);
                }
                break;
        }

        // Must run last so the next call compares against this state.
        lastScrollState = state;
    }

    /**
     * Marks the member's activity as read with an empty PUT and does nothing when the profile id
     * is zero or below. For id 42 the URL is the API base, then /activity_ plus the stage name,
     * then /activity/v1/memberAppProfiles/42/activityRead. The call is enqueued, so the page
     * change does not wait for it.
     */
    private void markActivityRead() {
        long memberAppProfileId = SysApplication.memberAppProfileId;
        if (memberAppProfileId <= 0) return;

        String url = EnvironmentManager.getApiUrl() + "/activity_" + EnvironmentManager.getStageName()
                + "/activity/v1/memberAppProfiles/" + memberAppProfileId + "/activityRead";

        // OkHttp rejects a PUT without a body, so an empty byte body with no media type is sent
        // and Content-Length is set to 0 explicitly.
        Request request = new Request.Builder().url(url)
                .method("PUT", RequestBody.create(null, new byte[0]))
                .addHeader("Content-Length", "0")
                .build();

        SysApplication.getInstance().getHttpClient()
                .newCall(request)
                .enqueue(new ResponseLogCallbackAlt());
    }
}
