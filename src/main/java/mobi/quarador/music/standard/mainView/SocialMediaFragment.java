/*
 * A hub screen with a row of tab buttons that swaps one child into the hub container: a fan feed
 * list, an exclusive video list, or a single shared web view for the social and analytics links.
 * The links are read in the constructor from PlaylistManager's shared preferences, with string
 * resources as fallbacks, and tabs whose links are blank are hidden. currentPage records which
 * child is shown (1 fan feed, 2 exclusive, 3 web), so tapping the same tab again skips the
 * fragment transaction. Between onStart and onStop the fragment listens on EventBus to show or
 * hide its tab bar, and it posts FanFeedPageEvent when it switches pages.
 */
package mobi.quarador.music.standard.mainView;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import quarador.android.a601nikitamirzani.R;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.aggregate.PlaylistManager;
import mobi.quarador.music.aggregate.SocialLinks;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.FanFeedPageEvent;
import mobi.quarador.music.standard.event.HubVisibilityEvent;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.util.DisplayKeys;
import mobi.quarador.music.standard.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SocialMediaFragment extends android.support.v4.app.Fragment
  implements android.view.View.OnClickListener
{
  /**
   * The value stored under the name argument by newInstance.
   */
  private static final String socialMediaName = DisplayKeys.SocialMedia.name;
  /**
   * A static switch shared by every instance. When it is false, the fan feed tab is hidden, and
   * the web and exclusive switches post no hub-hide event.
   */
  public static boolean fanFeedEnabled = true;
  /**
   * The host activity, captured in onCreate and later used for touch areas, the long-click
   * listener and the page-view check.
   */
  Activity activity;
  /**
   * Which child is shown: 1 fan feed, 2 exclusive videos, 3 web page, or 0 before the first
   * switch.
   */
  public int currentPage;
  private FanFeedListFragment fanFeedFragment;
  private ImageView analyticsButton;
  private VideoListFragment exclusiveFragment;
  SocialLinks socialLinks;
  private View tabLayout;
  /**
   * Buttons whose selected state follows the tapped tab; the list is rebuilt each time the view is
   * created.
   */
  private List<ImageView> tabButtons = new ArrayList();
  /**
   * A single web child reused for every link tab; later links reload it instead of creating a new
   * one.
   */
  public WebViewFragment webFragment;
  /**
   * Set in onPause so that onResume counts a page view only on a return from a pause.
   */
  private boolean wasPaused;

  /**
   * One event object reused for every hub toggle; its visible field is overwritten before each
   * post.
   */
  FanFeedPageEvent hubToggleEvent = new FanFeedPageEvent();

  /**
   * Binds a tab button: it enlarges the touch area by 10 on each side, adds the button to
   * tabButtons and routes its clicks to onClick.
   */
  private void setupTabButton(View paramView, int paramInt)
  {
    ImageView localImageView = (ImageView)paramView.findViewById(paramInt);
    ViewUtils.expandTouchArea(localImageView, 10, 10, 10, 10, this.activity);
    this.tabButtons.add(localImageView);
    localImageView.setOnClickListener(this);
  }

  /**
   * A null or blank link hides the button; for example, a link made only of spaces trims to empty,
   * so the tab is hidden and receives no click listener.
   */
  private void setupTabButtonIfLinked(View paramView, int paramInt, String paramString)
  {
    if ((paramString != null) && (!TextUtils.isEmpty(paramString.trim())))
    {
      setupTabButton(paramView, paramInt);
      return;
    }
    paramView.findViewById(paramInt).setVisibility(View.GONE);
  }

  /**
   * Position 2 is stored so that onResume can compare it with the host activity's current page
   * before counting a view.
   */
  public static synchronized SocialMediaFragment newInstance()
  {
    SocialMediaFragment localSocialMediaFragment = new SocialMediaFragment();
    Bundle localBundle = new Bundle();
    localBundle.putInt("position", 2);
    localBundle.putString("tabName", SysApplication.getInstance().getString(R.string.FanFeed));
    localBundle.putString("tabNormal", "notzz_tab_social_0");
    localBundle.putString("tabFocus", "notzz_tab_social_1");
    localBundle.putString("name", socialMediaName);
    localSocialMediaFragment.setArguments(localBundle);
    return localSocialMediaFragment;
  }

  /**
   * True only while the fan feed is the child being shown.
   */
  public final boolean isFanFeedShowing()
  {
    return this.currentPage == 1;
  }

  /**
   * Runs on the main thread. The event is ignored when the view does not exist yet or the bar
   * already matches. Hiding also sets the app-wide hub flag to false, but showing does not set it
   * back to true.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onMessageEvent(HubVisibilityEvent paramHubVisibilityEvent)
  {
    boolean bool = paramHubVisibilityEvent.visible;
    if ((this.tabLayout == null) || ((this.tabLayout.getVisibility() == View.VISIBLE) == bool)) {
        return;
    }

    if (bool)
    {
      this.tabLayout.setVisibility(View.VISIBLE);
      return;
    }
    this.tabLayout.setVisibility(View.GONE);
    SysApplication.getInstance().setHubVisible(false);
  }

  public final void onClick(View paramView)
  {
    // The tapped button is marked selected first, and then its page is shown; each web tab passes
    // its own link to the shared web child. Any other id only changes the selection, and
    // PlaylistManager is flushed after every tap.
    int i = paramView.getId();

    selectTab(i);

    switch (i) {
        case R.id.btnAnalytics:
            showWebPage(socialLinks.analyticsLink);
            break;
        case R.id.btnExclusive:
            showExclusivePage();
            break;
        case R.id.btnFaceBook:
            showWebPage(socialLinks.facebookLink);
            break;
        case R.id.btnFanFeed:
            showFanFeed(true);
            break;
        case R.id.btnInstagram:
            showWebPage(socialLinks.instagramLink);
            break;
        case R.id.btnTwitter:
            showWebPage(socialLinks.twitterLink);
            break;
        case R.id.btnWeb:
            showWebPage(socialLinks.webLink);
            break;
        case R.id.btnYoutube:
            showWebPage(socialLinks.youtubeLink);
            break;
    }
    PlaylistManager.getInstance().flush();
  }

  public final void onCreate(Bundle paramBundle)
  {
    SysApplication.getInstance();
    SysApplication.logLifecycle();
    super.onCreate(paramBundle);
    // The activity is kept here because the view setup in onCreateView uses it for touch areas.
    this.activity = getActivity();
    SysApplication.getInstance();
    SysApplication.logLifecycle();
  }

    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SysApplication.getInstance();
        SysApplication.logLifecycle();
        View hub = inflater.inflate(R.layout.hub, container, false);

        wasPaused = false;

        tabLayout = hub.findViewById(R.id.hub_tab_layout);

        // The list is cleared because the view can be created more than once for the same
        // instance, which would otherwise leave stale buttons.
        this.tabButtons.clear();

        if (fanFeedEnabled)
            setupTabButton(hub, R.id.btnFanFeed);
        else
            hub.findViewById(R.id.btnFanFeed).setVisibility(View.GONE);

        setupTabButton(hub, R.id.btnExclusive);
        // The link fields come from the constructor, so they decide which of these five tabs
        // appear.
        setupTabButtonIfLinked(hub, R.id.btnFaceBook, this.socialLinks.facebookLink);
        setupTabButtonIfLinked(hub, R.id.btnTwitter, this.socialLinks.twitterLink);
        setupTabButtonIfLinked(hub, R.id.btnInstagram, this.socialLinks.instagramLink);
        setupTabButtonIfLinked(hub, R.id.btnYoutube, this.socialLinks.youtubeLink);
        setupTabButtonIfLinked(hub, R.id.btnWeb, this.socialLinks.webLink);


        // The analytics button is always registered, whatever its link, and a long press on it
        // copies the link; onResume hides it again.
        analyticsButton = ((ImageView) hub.findViewById(R.id.btnAnalytics));

        tabButtons.add(analyticsButton);

        ViewUtils.expandTouchArea(this.analyticsButton, 10, 10, 10, 10, this.activity);
        analyticsButton.setOnClickListener(this);
        analyticsButton.setOnLongClickListener(new AnalyticsLongClickListener(this));
        SysApplication.getInstance();
        SysApplication.logLifecycle();
        return hub;
    }

    public final void onPause() {
        super.onPause();
        this.wasPaused = true;
    }

    /**
     * Selects the button whose id equals tabId and clears every other one; null entries, such as a
     * missing analytics button, are skipped.
     */
    public final void selectTab(int tabId) {
        for (ImageView button : this.tabButtons)
            if (button != null) {
                button
                        .setSelected(button.getId() == tabId);
            }
    }

    /**
     * Hides the hub bar when fan feed is enabled, then shows the web child. The first time, the
     * url travels in the child's arguments. Later calls set pageInfo.url and reload, whether they
     * switch from another page or the web page is already showing.
     */
    private void showWebPage(String url)
    {
        // Marks a freshly built child so the reload below is skipped; its onCreateView loads the
        // url from the arguments instead.
        int created = 0;
        try
        {
            if (fanFeedEnabled) {
                this.hubToggleEvent.visible = false;
                EventBus.getDefault().post(hubToggleEvent);
            }

            if (this.currentPage != 3) {
                this.currentPage = 3;
                if (this.webFragment == null) {
                    WebViewFragment webFragment = new WebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    webFragment.setArguments(bundle);
                    this.webFragment = webFragment;
                    created = 1;
                }
                // commitNow runs the swap synchronously, before the reload below uses the reused
                // child's web view.
                getChildFragmentManager().beginTransaction().replace(R.id.hub_fragment, this.webFragment).disallowAddToBackStack()
                        .commitNow();
            }

            if ((created == 0) && (this.webFragment != null))
            {
                mobi.quarador.music.standard.domain.WebViewHolder pageInfo = this.webFragment.pageInfo;
                if (pageInfo != null) {
                    pageInfo.url = url;
                }
                this.webFragment.reloadPage();
                return;
            }

        } catch (Exception e) {
            // Any failure is only logged, and by then currentPage may already read 3.
            Log.e("SocialMediaFragment", "goToDefaultPage Exception = " + e);
        }
    }

    public final void onResume() {
        SysApplication.getInstance();
        SysApplication.logLifecycle();
        super.onResume();
        // A page view is counted only after a pause, and only when the host MainActivity is
        // showing this fragment's stored position.
        if (wasPaused) {
            wasPaused = false;
            if ((this.activity instanceof MainActivity)
                    && (((MainActivity) this.activity).getCurrentPosition() == getArguments()
                    .getInt("position"))) {
                SysApplication.getInstance().tracker.track("HubPV");
            }
        }


        // The analytics button is hidden on every resume, even though onCreateView set it up.
        if (analyticsButton != null) {
            analyticsButton.setVisibility(View.GONE);
        }
        SysApplication.getInstance();
        SysApplication.logLifecycle();
    }

    public final void onStart() {
        super.onStart();
        // Registration is tied to start and stop, so tab-bar events reach only a started fragment;
        // the checks keep registering and unregistering from repeating.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Follows the same pattern as the web page but uses currentPage 2; tapping the tab again
     * returns before any transaction.
     */
    public final void showExclusivePage()
    {
        try
        {
            if (fanFeedEnabled)
            {
                this.hubToggleEvent.visible = false;
                EventBus.getDefault().post(hubToggleEvent);
            }
            if (this.currentPage != 2)
            {
                this.currentPage = 2;
                if (this.exclusiveFragment == null)
                    this.exclusiveFragment = new VideoListFragment();

                getChildFragmentManager().beginTransaction().replace(R.id.hub_fragment, this.exclusiveFragment).disallowAddToBackStack().commitNow();
            }
            else
            {
                return;
            }

        } catch (Exception localException) {
            Log.e("SocialMediaFragment", "goToDefaultPage Exception = " + localException);
        }
    }

    public final void showFanFeed(boolean trackView)
    {
        try
        {
            // Shows the hub bar and asks listeners to scroll to the top even when the feed is
            // already showing; only the child swap and the FanPV count are skipped on a repeat.
            this.hubToggleEvent.visible = true;
            EventBus.getDefault().post(this.hubToggleEvent);
            EventBus.getDefault().post(new PostEvent(EventType.scrollToTop));
            if (this.currentPage != 1)
            {
                this.currentPage = 1;
                if (this.fanFeedFragment == null)
                    this.fanFeedFragment = new FanFeedListFragment();

                // Passing false lets a caller switch to the feed without counting a view.
                if (trackView)
                    SysApplication.getInstance().tracker.track("FanPV");

                getChildFragmentManager().beginTransaction().replace(R.id.hub_fragment, this.fanFeedFragment).disallowAddToBackStack().commitNow();
            }
            else
            {
                return;
            }
        } catch (Exception localException) {
            // Failures are only logged here, as they are in the other two page switches.
            Log.e("SocialMediaFragment", "goToDefaultPage Exception = " + localException);
        }
    }

    /**
     * Builds socialLinks from stored preferences, using each string resource when its key is
     * missing. When PlaylistManager has no context yet, the links keep whatever SocialLinks starts
     * with.
     */
    public SocialMediaFragment() {
        PlaylistManager localPlaylistManager = PlaylistManager.getInstance();
        SocialLinks localSocialLinks = new SocialLinks();
        if (localPlaylistManager.context != null)
        {
            // This also replaces the prefs field on the shared PlaylistManager.
            localPlaylistManager.prefs = PreferenceManager.getDefaultSharedPreferences(localPlaylistManager.context);
            localSocialLinks.twitterLink = localPlaylistManager.prefs.getString(PlaylistManager.twitterKey, null);
            localSocialLinks.facebookLink = localPlaylistManager.prefs.getString(PlaylistManager.facebookKey, null);
            localSocialLinks.instagramLink = localPlaylistManager.prefs.getString(PlaylistManager.instagramKey, null);
            localSocialLinks.youtubeLink = localPlaylistManager.prefs.getString(PlaylistManager.youtubeKey, null);
            localSocialLinks.webLink = localPlaylistManager.prefs.getString(PlaylistManager.webKey, null);
            localSocialLinks.analyticsLink = localPlaylistManager.prefs.getString(PlaylistManager.analyticsKey, null);
            // Only null falls back to the resource; a stored value of spaces is kept and hides
            // that tab.
            if (localSocialLinks.twitterLink == null)
                localSocialLinks.twitterLink = localPlaylistManager.context.getString(R.string.twitter_link);

            if (localSocialLinks.facebookLink == null)
                localSocialLinks.facebookLink = localPlaylistManager.context.getString(R.string.facebook_link);

            if (localSocialLinks.instagramLink == null)
                localSocialLinks.instagramLink = localPlaylistManager.context.getString(R.string.instagram_link);

            if (localSocialLinks.youtubeLink == null)
                localSocialLinks.youtubeLink = localPlaylistManager.context.getString(R.string.youtube_link);

            if (localSocialLinks.webLink == null)
                localSocialLinks.webLink = localPlaylistManager.context.getString(R.string.weblink_link);

            if (localSocialLinks.analyticsLink == null)
                localSocialLinks.analyticsLink = localPlaylistManager.context.getString(R.string.analytics_link);
        }
        this.socialLinks = localSocialLinks;
    }
}
