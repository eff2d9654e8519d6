/*
 * Holds the process-wide state that every screen reaches through the static instance. That state
 * covers the signed-in member's id and login flag, each copied into several aliases and persisted
 * to the default preferences, plus the subscription fields, the heart balance and the first-use
 * hint flags. It also keeps in-memory caches of feed posts, fan-feed posts and superstars.
 * onCreate must run first, because ensureInitialized, prefs() and the static getters all read the
 * instance it stores. A finished sign-in goes through handleServiceTicket or setAppLogin into
 * takeMember, then the pending login callback runs once and EventBus events tell the screens to
 * refresh.
 */
package mobi.quarador.music.standard.application;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.okhttp.OkHttpClient;
import com.talmetec.tracking.AnalyticsHub;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.membership.model.ServiceTicket;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.callback.EscapexApi;
import mobi.quarador.music.config.AdConfigCache;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.BaseActivity;
import mobi.quarador.music.standard.DrawerBaseActivity;
import mobi.quarador.music.standard.ads.MopubBannerManager;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.PurchaseBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.ActionEvent;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.FanFeedRefreshEvent;
import mobi.quarador.music.standard.event.HeaderEvent;
import mobi.quarador.music.standard.event.LoginEvent;
import mobi.quarador.music.standard.util.AppDimensions;
import mobi.quarador.music.standard.util.AppSettings;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.deeplink.DeepLink;

import org.greenrobot.eventbus.EventBus;

import quarador.android.a601nikitamirzani.R;

/**
 * The app-wide state: the signed-in user, login and subscription state, the shared post/superstar
 * caches, preferences and the screen sizes. Every screen reads it through getInstance().
 */
public class SysApplication extends Application {

    /**
     * Log tag used by the trace helpers and by logDebugInfo.
     */
    private static final String TAG = "SysApplication";

    /**
     * Set in onCreate; ensureInitialized, initComponents, reset and trimMemory return early while
     * it is still null.
     */
    private static SysApplication instance;
    /**
     * Application context copied in onCreate for callers that want a static Context.
     */
    public static Context appContext;

    // The signed-in member's id. The screens read it under several names; setUserId keeps them equal.
    public static long currentUserId, myUserId, userId, profileId, myProfileId, memberAppProfileId,
            recipientId, currentProfileId, P;
    // Login state under its several names; setLoggedIn keeps them equal.
    public static boolean isLoggedIn, isLogin, loggedIn;
    /**
     * Cleared by prepareLogin and by handleServiceTicket once a ticket arrives.
     */
    public static boolean loginRedirectPending;

    /**
     * Three aliases of one typeface, all starting as the platform default.
     */
    public static Typeface typeface = Typeface.DEFAULT, appTypeface = Typeface.DEFAULT,
            defaultTypeface = Typeface.DEFAULT;
    /**
     * Filled by init from the package version name; it stays empty when the name is null or the
     * package lookup fails.
     */
    public static String appVersion = "";
    public static String appId = "";
    /**
     * Set to the package name by both init and loadAppKey.
     */
    public static String appKey = "";
    public static String appName = "";
    public static String amplitudeKey = "";
    public static String forumId = "";
    /**
     * isAppLink treats any url containing this text as a link that opens inside the app.
     */
    public static String notzzTrigger = "escmigrate=";
    public static String pendingSongName;
    public static String postListQuery;
    public static boolean autoPlayEnabled = true, videoAutoPlay = true;
    public static boolean suppressListRefresh;
    /**
     * One shared Runnable created when the class loads; each run reloads AppConfig when both the
     * application and the config holder exist.
     */
    public static Runnable accountTimerCallback = new AccountTimerCallback();

    /**
     * Random per process: generated once when the class loads and returned unchanged by
     * getSessionId until the process ends.
     */
    private static String sessionId = UUID.randomUUID().toString();
    /**
     * Guards init: ensureInitialized sets it before calling init, and onCreate clears it so each
     * new application object runs init once.
     */
    private static boolean initialized;

    // trackers: one hub for every event name the screens use
    public AnalyticsHub analytics, tracker, eventTracker, logger, eventLogger, lifecycleTracker;

    /**
     * Four aliases for the one dimension holder that initComponents fills.
     */
    public AppDimensions components, dimensions, appDimensions, screenSize;
    /**
     * Inner class instance, so its update method reads this object's activity list.
     */
    public final AppStateTracker appStateTracker = new AppStateTracker();
    /**
     * Its block method sends through eventTracker, so it works only after init has assigned the
     * tracker.
     */
    public final BlockManager blockManager = new BlockManager();
    /**
     * userData and userInfo are two separate maps, not aliases; writing one leaves the other
     * unchanged.
     */
    public final UserData userData = new UserData();
    public final UserData userInfo = new UserData();
    /**
     * Wraps the default preferences; created at the start of init.
     */
    public PreferenceHelper preferenceHelper;
    public MopubBannerManager mopubBannerManager;
    public Object playlistSnapshots;

    /**
     * Screens registered through addActivity and setCurrentActivity; reset clears the list, and
     * updateState and AppStateTracker read it.
     */
    public final List<Activity> activities = new ArrayList<>();
    /**
     * setCurrentActivity sets both activeActivity and currentActivity; setLoading prefers
     * activeActivity when both are present.
     */
    public Activity activeActivity;
    public Activity currentActivity;

    /**
     * Searched first by getPost; currentPost is the fallback when no entry matches.
     */
    public List<FeedPostBean> feedPosts = new ArrayList<>();
    /**
     * Searched by getFanFeed, updated in place by putFanFeed and pruned by hidePost.
     */
    public List<FanFeedBean> fanFeedPosts = new ArrayList<>();
    public List<FeedComment> feedComments = new ArrayList<>();
    public List<PurchaseBean> appProducts;
    public List<PurchaseBean> purchaseProducts;
    /**
     * Cleared by trimMemory to let the drawables go.
     */
    public Map<String, Drawable> groupImages = new HashMap<>();

    /**
     * The last ticket passed to handleServiceTicket; setAppLogin reads it and logout through
     * updateLoginState clears it.
     */
    public ServiceTicket serviceTicket;
    public DeepLink pendingDeepLink;
    /**
     * Held until a login ends; runPendingLogin takes it off the field before running it, so it
     * runs at most once.
     */
    public AppCallback pendingLoginCallback;

    public FeedPostBean currentPost, cachedPost, selectedFeed, currentCommentPost;
    public FeedComment currentComment, pendingComment;
    public FanFeedComment currentFanFeedComment;
    public FanFeedBean currentFanFeed, boostPost;
    public Object currentSource;
    public String currentPage, currentScreen;
    public String campaignId;
    public String promotionUrl;

    /**
     * Three states: null while unknown (no stored key), otherwise the stored flag; isArtist()
     * counts null as false.
     */
    public Boolean isArtist;
    public Boolean showActionDot;
    public boolean notzzPanelShown;
    public long lastActionId;
    /**
     * Three aliases set together by setMusicPlaying.
     */
    public boolean isMusicPlaying, isPlaying, playing;
    /**
     * restorePlayback reads the two ad-pause flags, clears them and records in shouldResumeMusic
     * whether playback should resume.
     */
    public boolean shouldResumeMusic, musicPausedByAd, pausedForAd;
    public boolean noImageTab, notzzLocked, feedActive, debugActivityOpened;
    /**
     * Filled by initComponents from the display metrics; every media height is derived from the
     * screen width.
     */
    public int screenWidth, screenHeight, heightPixels, mainViewHeight, mediaHeight, defaultHeight,
            portraitVideoHeight;

    /**
     * Keyed by the text "type:post:user" that key() builds; a null value can be stored, and
     * getPostSuperStars skips it.
     */
    private final Map<String, SuperStarBean> superStars = new HashMap<>();
    /**
     * Linked set: it keeps the order in which ids were blocked and ignores a repeat;
     * getBlockedUserIds hands out this live set.
     */
    private final Set<Long> blockedUserIds = new LinkedHashSet<>();
    /**
     * Ids passed to hidePost; they stay here after the matching fan-feed entries have been
     * removed.
     */
    private final Set<Long> hiddenPosts = new HashSet<>();
    /**
     * Post ids recorded by recordPostView, each one kept once.
     */
    private final Set<Long> viewedPosts = new HashSet<>();
    /**
     * Null until an action list is set; getCachedActions returns the null as is, while
     * getActionList substitutes an empty list.
     */
    private List<NotzzActionBean> cachedActions;
    /**
     * Created on the first getHttpClient call and reused after that.
     */
    private OkHttpClient httpClient;
    /**
     * At most one progress dialog exists at a time; setLoading creates it and drops it.
     */
    private ProgressDialog loadingDialog;
    /**
     * subscriptionState and subscriptionStatus are stored under their own keys; either one equal
     * to 1 counts as subscribed.
     */
    private int subscriptionState;
    private int subscriptionStatus;
    /**
     * Heart balance: kept as a double in memory but persisted as a whole-number string.
     */
    private double credit;
    /**
     * scrollIdle starts true; every other flag in this group starts false.
     */
    private boolean adsActive, foreground, hubVisible, scrollIdle = true, syncingSuperstar,
            boostRefreshing, actionPageDirty, loginPending, uploadMode;
    /**
     * Stored by setCoverLayout and setupCoverLayout.
     */
    private View coverLayout;

    /**
     * Null until onCreate runs.
     */
    public static SysApplication getInstance() {
        return instance;
    }

    /**
     * getContext and getAppContext both return the application object itself rather than
     * appContext, so both give null before onCreate.
     */
    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before ensureInitialized, which returns without doing anything while the instance
        // is null.
        instance = this;
        appContext = getApplicationContext();
        // a new application object sets itself up (one per process; under Robolectric one per test)
        initialized = false;
        ensureInitialized();
        // the in-house ad SDK starts with the app, so the feed's first load finds it; ad links open through the app's handler
        com.elderix.sdk.ads.AdSdk.getInstance(this, true);
        com.intowow.sdk.NativeAd.setAdUrlLoadingListener(this, new mobi.quarador.music.standard.util.l.AdUrlLoadingHandler(this));
    }

    /** Sets up the app-wide state once; later calls do nothing. */
    public static void ensureInitialized() {
        // Returns when init has already run or when no application object exists yet; a call made
        // before onCreate leaves the flag false, so onCreate still initialises.
        if (initialized || instance == null) {
            return;
        }
        // Set before init runs, so a call that reaches ensureInitialized from inside init returns
        // at once instead of starting init again.
        initialized = true;
        instance.init();
    }

    /**
     * Normally reached through ensureInitialized; calling it directly skips the once-only flag and
     * repeats every load below.
     */
    public void init() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        preferenceHelper = new PreferenceHelper(prefs);
        appName = getString(R.string.app_name);
        appId = getPackageName();
        appKey = getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName can be null; it is kept as an empty string so appVersion is never null
            // after init.
            appVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            // A failed package lookup also leaves an empty version.
            appVersion = "";
        }
        // the image libraries the screens use: UIL for avatars and covers, Fresco for post media
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        // A single hub from primaryTracker serves all six tracker fields.
        AnalyticsHub hub = AnalyticsHub.primaryTracker();
        analytics = tracker = eventTracker = logger = eventLogger = lifecycleTracker = hub;
        // Each config holder is handed this context before its load call.
        AppConfig.instance.context = this;
        AppConfig.instance.load();
        AdConfigCache.instance.context = this;
        AdConfigCache.instance.load();
        // the holders MainActivity.initApp sets up (DynamoDB client, subscriptions)
        if (mobi.quarador.music.dynamodb.DDBManager.instance == null) {
            mobi.quarador.music.dynamodb.DDBManager.instance = new mobi.quarador.music.dynamodb.DDBManager();
        }
        mobi.quarador.music.dynamodb.DDBManager.instance.context = this;
        if (mobi.quarador.music.standard.util.SubsManager.instance == null) {
            mobi.quarador.music.standard.util.SubsManager.instance = new mobi.quarador.music.standard.util.SubsManager();
        }
        mobi.quarador.music.standard.util.SubsManager.instance.context = this;
        // Screen sizes and the stored user are read after the configs have loaded and before the
        // subscription fields.
        initComponents();
        // loadUserIdentity calls setUserId and setLoggedIn, which write the values just read
        // straight back to preferences.
        loadUserIdentity();
        // Both auto-play flags take the stored value, which is true when the key is absent.
        autoPlayEnabled = videoAutoPlay = prefs.getBoolean("autoPlay", true);
        subscriptionStatus = prefs.getInt("subscriptionStatus", 0);
        subscriptionState = prefs.getInt("subscriptionState", 0);
        // Hearts is stored as a string; with no entry it reads "0", so the balance starts at zero.
        credit = Double.parseDouble(prefs.getString("Hearts", "0"));
    }

    /** Reads the screen sizes once into the shared dimension holder. */
    public static void initComponents() {
        SysApplication app = instance;
        // Returns when no application object exists yet.
        if (app == null) {
            return;
        }
        AppDimensions sizes = AppDimensions.getInstance(app);
        app.components = app.dimensions = app.appDimensions = app.screenSize = sizes;
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        app.screenWidth = metrics.widthPixels;
        // screenHeight and heightPixels share the raw display height.
        app.screenHeight = app.heightPixels = metrics.heightPixels;
        app.mediaHeight = app.defaultHeight = app.screenWidth;
        // Four thirds of the width, multiplied before dividing so the integer result is truncated
        // only once: a 1080-pixel width gives 1440.
        app.portraitVideoHeight = app.screenWidth * 4 / 3;
        // The main view, like the media height, uses the screen width as its height.
        app.mainViewHeight = app.screenWidth;
    }

    /** Restores the signed-in user from the preferences. */
    public static void loadUserIdentity() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        // A missing key gives id 0, which isAuthenticated treats as no member.
        instance.setUserId(prefs.getLong("userId", 0L));
        instance.setLoggedIn(prefs.getBoolean("loggedIn", false));
        // isArtist is read only when its key exists, so a flag that was never set stays null
        // (unknown) instead of becoming false.
        String artist = prefs.contains("isArtist") ? String.valueOf(prefs.getBoolean("isArtist", false)) : null;
        instance.isArtist = artist == null ? null : Boolean.valueOf(artist);
    }

    /**
     * initOnce and prepare both only forward to ensureInitialized, so they do nothing after the
     * first initialisation.
     */
    public void initOnce() {
        ensureInitialized();
    }

    public void prepare() {
        ensureInitialized();
    }

    /**
     * True once ensureInitialized has started init for this application object.
     */
    public boolean isReady() {
        return initialized;
    }

    public void loadAppKey() {
        appKey = getPackageName();
    }

    /**
     * Forgets the registered screens and drops any pending login callback without running it.
     */
    public static void reset() {
        if (instance == null) {
            return;
        }
        instance.activities.clear();
        instance.currentActivity = null;
        instance.activeActivity = null;
        instance.pendingLoginCallback = null;
    }

    /**
     * Only the group images are released; the post caches stay.
     */
    public static void trimMemory() {
        if (instance != null) {
            instance.groupImages.clear();
        }
    }

    /**
     * Clears the redirect flag before a new sign-in starts.
     */
    public static void prepareLogin() {
        loginRedirectPending = false;
    }

    // ---- user ----

    public void setUserId(long id) {
        // Every id alias takes the same value, so screens reading any of them agree; the id is
        // persisted so that loadUserIdentity restores it on the next launch.
        currentUserId = myUserId = userId = profileId = myProfileId = memberAppProfileId = recipientId =
                currentProfileId = P = id;
        prefs().edit().putLong("userId", id).apply();
    }

    public void setLoggedIn(boolean value) {
        // The three login aliases are set together and persisted under loggedIn.
        isLoggedIn = isLogin = loggedIn = value;
        prefs().edit().putBoolean("loggedIn", value).apply();
    }

    /**
     * Logging in only sets the flag. Logging out also zeroes the id, account id, ticket, hearts
     * and both subscription fields, so isAuthenticated and isSubscribed both turn false.
     */
    public void updateLoginState(boolean value) {
        setLoggedIn(value);
        if (!value) {
            setUserId(0L);
            UserSession.instance.setAccountId(null);
            serviceTicket = null;
            // setCredit also posts a header event, so the header shows the zero balance.
            setCredit(0);
            setSubscriptionStatus(0);
            setSubscriptionState(0);
        }
    }

    /** The naming screen's end of a login: a named member is in, and what waited for the login goes on. */
    public void setAppLogin(boolean value) {
        setLoggedIn(value);
        // The member is taken only on a login whose ticket carries a member profile id; unlike
        // handleServiceTicket, any non-null id counts here.
        if (value && serviceTicket != null && serviceTicket.getMemberAppProfileId() != null) {
            takeMember(serviceTicket);
        }
        // The waiting callback runs only when value is true; on false it is dropped.
        runPendingLogin(value);
    }

    public void updateAccountState(boolean loggedInNow) {
        // Logging out forgets the artist flag in memory and in preferences, so on the next launch
        // it reads as unknown.
        if (!loggedInNow) {
            isArtist = null;
            prefs().edit().remove("isArtist").apply();
        }
        // Then picks a current screen again if none is set.
        updateState();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Needs both the login flag and a positive id; a login flag together with id 0 is not
     * authenticated.
     */
    public boolean isAuthenticated() {
        return loggedIn && currentUserId > 0;
    }

    public boolean isGuestMode() {
        return uploadMode;
    }

    public void setLoginPending(boolean pending) {
        loginPending = pending;
    }

    /**
     * Keeps the ticket of a finished login; a member's ticket (a guest's has none) logs the member in,
     * and the screens hear that the member is in. What waited for the login goes on for a member, and
     * with a guest's ticket when nobody asked to sign in (no entry type); a cancelled sign-in drops it.
     */
    public void handleServiceTicket(ServiceTicket ticket, Activity activity) {
        // Stored even when null, which leaves setAppLogin with no ticket to take a member from.
        serviceTicket = ticket;
        // A member needs a non-null, positive profile id; a ticket without one is a guest's.
        boolean member = ticket != null && ticket.getMemberAppProfileId() != null && ticket.getMemberAppProfileId() > 0;
        // A guest ticket or a null ticket turns the login flag off.
        setLoggedIn(member);
        if (member) {
            // takeMember stores the new id before the LoginEvent below is posted, so receivers of
            // that event can read it.
            takeMember(ticket);
        }
        loginRedirectPending = false;
        // The event only says whether any ticket arrived, from a member or a guest.
        EventBus.getDefault().post(new LoginEvent(ticket != null));
        // Reads as member || (ticket present && entry type none). With a member, for example id
        // 42, the callback runs; with a guest ticket it runs only when no sign-in was asked for;
        // with a null ticket it is dropped. In every case the field is cleared.
        runPendingLogin(member || ticket != null && MembershipApi.getInstance().getSessionState().entryType == EntryType.TYPE_NONE);
        if (member) {
            // Only a member's login refreshes the fan feed and the action list.
            EventBus.getDefault().post(new FanFeedRefreshEvent());
            EventBus.getDefault().post(new ActionEvent(EventType.refresh));
        }
    }

    private void runPendingLogin(boolean run) {
        // The field is cleared before the callback runs, so a callback that queues a new pending
        // callback keeps it, and no callback runs twice.
        AppCallback callback = pendingLoginCallback;
        pendingLoginCallback = null;
        if (run && callback != null) {
            callback.execute();
        }
    }

    /** The logged-in member of the ticket: id, name and picture, its EMS account, then its EMS profile. */
    private void takeMember(ServiceTicket ticket) {
        // setUserId comes first because the account id below is built from the static userId it
        // sets.
        setUserId(ticket.getMemberAppProfileId());
        // A null nickname or picture leaves the stored one in place.
        keepProfile(ticket.getNickName(), ticket.getPicture());
        UserSession.instance.setAccountId(String.valueOf(userId));
        EscapexApi.subscribe(true, null);
    }

    /** Keeps the member's nickname and picture (a null one stays as it was) where getUserName and getMyIcon read them. */
    public void keepProfile(String nickName, String picture) {
        // One editor applies both writes together.
        SharedPreferences.Editor editor = prefs().edit();
        if (nickName != null) {
            editor.putString("myNickName", nickName);
        }
        if (picture != null) {
            editor.putString("myIcon", picture);
        }
        editor.apply();
    }

    /**
     * Only posts a fan-feed refresh event.
     */
    public void onAccountSetupFinished() {
        EventBus.getDefault().post(new FanFeedRefreshEvent());
    }

    /**
     * Empty string when no token is stored.
     */
    public String getLoginToken() {
        return prefs().getString("loginToken", "");
    }

    public String getRequestParam() {
        return getLoginToken();
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Empty until keepProfile stores a nickname; the three aliases below return the same value.
     */
    public String getUserName() {
        return prefs().getString("myNickName", "");
    }

    public String getNickName() {
        return getUserName();
    }

    public String getMyName() {
        return getUserName();
    }

    public String getDisplayName() {
        return getUserName();
    }

    /**
     * Empty until keepProfile stores a picture; the three aliases below return the same value.
     */
    public String getMyIcon() {
        return prefs().getString("myIcon", "");
    }

    public String getAvatarUrl() {
        return getMyIcon();
    }

    public String getMyAvatarUrl() {
        return getMyIcon();
    }

    public String getUserAvatar() {
        return getMyIcon();
    }

    /**
     * Persisting the flag lets loadUserIdentity bring it back as known rather than null.
     */
    public void setMusician(boolean musician) {
        isArtist = musician;
        prefs().edit().putBoolean("isArtist", musician).apply();
    }

    public boolean isArtist() {
        // Null counts as not an artist.
        return isArtist != null && isArtist;
    }

    public boolean isArtistAccount() {
        return isArtist();
    }

    public boolean isAdmin() {
        // Artists count as admins, so isModerator and hasNoTextLimit are also true for them.
        return prefs().getBoolean("admin", false) || isArtist();
    }

    public boolean isModerator() {
        return isAdmin();
    }

    public boolean isRestricted() {
        return prefs().getBoolean("restricted", false);
    }

    public boolean isRegionLocked() {
        return prefs().getBoolean("regionLocked", false);
    }

    public static boolean hasResolvedRegion() {
        // True once any non-empty region string is stored.
        return !TextUtils.isEmpty(prefs().getString("region", ""));
    }

    public boolean isDebugMode() {
        // Reads the debuggable bit from the application info.
        return (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getServerHint() {
        // Empty when the setting is absent.
        String env = AppSettings.getString("DebugEnv");
        return env == null ? "" : env;
    }

    // ---- subscription (unpaid until a purchase or the server says otherwise) ----

    public void setSubscriptionState(int state) {
        // Persisted so that init restores it on the next launch.
        subscriptionState = state;
        prefs().edit().putInt("subscriptionState", state).apply();
    }

    public void setSubscriptionStatus(int status) {
        subscriptionStatus = status;
        prefs().edit().putInt("subscriptionStatus", status).apply();
    }

    public boolean isSubscribed() {
        // Either field equal to 1 counts; the default 0 and every other value mean unsubscribed.
        // All the badge, premium and superfan checks below give this same answer.
        return subscriptionState == 1 || subscriptionStatus == 1;
    }

    public boolean isNotSubscribed() {
        return !isSubscribed();
    }

    public boolean needsSubscription() {
        return isNotSubscribed();
    }

    public boolean isSuperfan() {
        return isSubscribed();
    }

    public boolean isPremium() {
        return isSubscribed();
    }

    public boolean hasBadge() {
        return isSubscribed();
    }

    public boolean hasFanBadge() {
        return isSubscribed();
    }

    public boolean hasMyBadge() {
        return isSubscribed();
    }

    public boolean hasNoTextLimit() {
        // True for artists and for users with the stored admin flag.
        return isArtist() || isAdmin();
    }

    public boolean isBlurEnabled() {
        // Blur applies exactly when the user is not subscribed.
        return isNotSubscribed();
    }

    // ---- credits ----

    public void setCredit(double value) {
        credit = value;
        // Stored truncated toward zero: 12.7 is saved as "12", while credit keeps 12.7 until a
        // later launch reads back "12". The header is then told to reset its stars.
        prefs().edit().putString("Hearts", String.valueOf((long) value)).apply();
        EventBus.getDefault().post(new HeaderEvent(EventType.resetHeaderStars));
    }

    /** Stores a new heart balance; true when it grew. */
    public boolean updateHeart(double value) {
        // Strictly greater: from 10, a value of 15 returns true while 10 or 8 returns false; the
        // new balance is stored either way.
        boolean added = value > credit;
        setCredit(value);
        return added;
    }

    public void updateStarBalance(double value) {
        setCredit(value);
    }

    public long getStarCount() {
        // Truncates the balance, so 12.7 hearts gives 12.
        return (long) credit;
    }

    public String getStars() {
        return String.valueOf((long) credit);
    }

    public double getBoostSpeed() {
        return 1.0d;
    }

    public static double getBoostAcceleration() {
        return 2.0d;
    }

    // ---- first-use hints ----

    private boolean firstTime(String key) {
        // A hint counts as first-time until its key is stored as true; no method here stores
        // false, so each hint stays marked until the app data is cleared.
        return !prefs().getBoolean(key, false);
    }

    private void mark(String key) {
        prefs().edit().putBoolean(key, true).apply();
    }

    public boolean isFirstStar() {
        return firstTime("firstStarShown");
    }

    public void onFirstStarShown() {
        mark("firstStarShown");
    }

    public boolean isFirstBoost() {
        return firstTime("firstBoostShown");
    }

    public void setFirstBoostShown() {
        mark("firstBoostShown");
    }

    public boolean shouldShowBoostDialog() {
        return firstTime("boostDialogShown");
    }

    public void onBoostDialogShown() {
        mark("boostDialogShown");
    }

    public boolean isFirstAutoBoost() {
        return firstTime("firstAutoBoostShown");
    }

    public void markFirstAutoBoostShown() {
        mark("firstAutoBoostShown");
    }

    public boolean shouldShowSuperstarIntro() {
        return firstTime("superstarIntroShown");
    }

    public void markSuperstarIntroShown() {
        mark("superstarIntroShown");
    }

    public boolean needsSuperstarExplain() {
        return firstTime("superstarExplainShown");
    }

    public void setSuperstarExplainShown() {
        mark("superstarExplainShown");
    }

    public boolean isAutoBoost() {
        // Off unless setAutoBoost has stored true.
        return prefs().getBoolean("autoBoost", false);
    }

    public void setAutoBoost(boolean value) {
        prefs().edit().putBoolean("autoBoost", value).apply();
    }

    public boolean isAutoBoostEnabled() {
        return isAutoBoost();
    }

    public void setAutoBoostEnabled(boolean value) {
        setAutoBoost(value);
    }

    public boolean isLongPressEnabled() {
        return true;
    }

    public static void onCommentsShown() {
    }

    // ---- superstars, keyed by (board type, post, user) ----

    private static String key(int type, long postId, long userId) {
        // For example key(0, 42, 7) gives "0:42:7".
        return type + ":" + postId + ":" + userId;
    }

    public SuperStarBean getSuperStar(int type, long postId, long userId) {
        // Null when no bean is stored for that triple; the four aliases below return the same
        // lookup.
        return superStars.get(key(type, postId, userId));
    }

    public SuperStarBean getSuperstar(int type, long postId, long userId) {
        return getSuperStar(type, postId, userId);
    }

    public SuperStarBean getSuperStarBean(int type, long postId, long userId) {
        return getSuperStar(type, postId, userId);
    }

    public SuperStarBean findSuperStar(int type, long postId, long userId) {
        return getSuperStar(type, postId, userId);
    }

    public SuperStarBean getBoostUser(int type, long postId, long userId) {
        return getSuperStar(type, postId, userId);
    }

    public void putSuperStar(int type, long postId, long userId, SuperStarBean bean) {
        // Replaces any bean already stored for the same triple.
        superStars.put(key(type, postId, userId), bean);
    }

    public void putSuperstar(int type, long postId, long userId, SuperStarBean bean) {
        putSuperStar(type, postId, userId, bean);
    }

    public void putSuperStarBean(int type, long postId, long userId, SuperStarBean bean) {
        putSuperStar(type, postId, userId, bean);
    }

    public void putBoostUser(int type, long postId, long userId, SuperStarBean bean) {
        putSuperStar(type, postId, userId, bean);
    }

    public void clearSuperStars(int type, long postId) {
        // The trailing colon keeps post ids apart: clearing type 0, post 4 uses the prefix "0:4:"
        // and leaves "0:42:7" untouched.
        String prefix = type + ":" + postId + ":";
        // Removing through the iterator lets entries go during the walk without a
        // ConcurrentModificationException.
        Iterator<String> keys = superStars.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith(prefix)) {
                keys.remove();
            }
        }
    }

    /** The superstars of an artist post, biggest first. */
    public List<SuperStarBean> getPostSuperStars(long postId) {
        List<SuperStarBean> list = new ArrayList<>();
        // Only board type 0 is read here.
        String prefix = "0:" + postId + ":";
        for (Map.Entry<String, SuperStarBean> e : superStars.entrySet()) {
            if (e.getKey().startsWith(prefix) && e.getValue() != null) {
                list.add(e.getValue());
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<SuperStarBean>() {
            @Override
            public int compare(SuperStarBean a, SuperStarBean b) {
                // Descending by star count: beans with 5, 9 and 2 stars come back as 9, 5, 2.
                return b.starCount - a.starCount;
            }
        });
        return list;
    }

    // ---- posts ----

    public FeedPostBean getPost(long postId) {
        // The list is searched first, and the first post with a matching id wins.
        for (FeedPostBean post : feedPosts) {
            // Posts with no id are skipped; the Long is unboxed for the comparison.
            if (post != null && post.getPostId() != null && post.getPostId() == postId) {
                return post;
            }
        }
        // Falls back to currentPost, then to null.
        return currentPost != null && currentPost.getPostId() != null && currentPost.getPostId() == postId
                ? currentPost : null;
    }

    public FeedPostBean findFeedPost(long postId) {
        return getPost(postId);
    }

    public FeedPostBean getCachedPost(long postId) {
        return getPost(postId);
    }

    public FeedPostBean findFeed(Long postId) {
        // A null id returns null instead of being unboxed.
        return postId == null ? null : getPost(postId);
    }

    public List<FeedPostBean> getFeedPosts() {
        // Returns the live list, so changes made by callers alter the cache.
        return feedPosts;
    }

    public void setCurrentFeed(FeedPostBean post) {
        currentPost = post;
    }

    public FanFeedBean getFanFeed(long postId) {
        // The loaded list is searched first, then currentFanFeed.
        for (FanFeedBean post : fanFeedPosts) {
            if (post != null && post.postId == postId) {
                return post;
            }
        }
        return currentFanFeed != null && currentFanFeed.postId == postId ? currentFanFeed : null;
    }

    public FanFeedBean getFanFeedBean(long postId) {
        return getFanFeed(postId);
    }

    public FanFeedBean getFanFeedPost(long postId) {
        return getFanFeed(postId);
    }

    public FanFeedBean findFanFeedPost(long postId) {
        return getFanFeed(postId);
    }

    public FanFeedBean getCachedFanFeed(long postId) {
        return getFanFeed(postId);
    }

    public void putFanFeed(FanFeedBean post) {
        // A null post is ignored.
        if (post == null) {
            return;
        }
        // The first entry with the same id is replaced in place and keeps its position.
        for (int i = 0; i < fanFeedPosts.size(); i++) {
            if (fanFeedPosts.get(i).postId == post.postId) {
                fanFeedPosts.set(i, post);
                return;
            }
        }
        // not in the fan feed's list, which loads its own first page while empty
        currentFanFeed = post;
    }

    public void putFanFeedBean(FanFeedBean post) {
        putFanFeed(post);
    }

    public void setCurrentFanFeed(FanFeedBean post) {
        currentFanFeed = post;
    }

    public void setCurrentPost(FanFeedBean post) {
        currentFanFeed = post;
    }

    public void setBoostPost(FanFeedBean post) {
        boostPost = post;
    }

    public void recordPostView(FanFeedBean post) {
        if (post != null) {
            // The set ignores a second view of the same post.
            viewedPosts.add(post.postId);
        }
    }

    public Object findSource(long postId) {
        // A fan-feed post wins when both caches hold the id; otherwise the result is the feed post
        // or null.
        return getFanFeed(postId) != null ? (Object) getFanFeed(postId) : getPost(postId);
    }

    public void hidePost(long postId) {
        // Remembered even when no fan-feed entry matches.
        hiddenPosts.add(postId);
        // Every matching entry is removed, not only the first; the iterator allows removal during
        // the walk.
        Iterator<FanFeedBean> it = fanFeedPosts.iterator();
        while (it.hasNext()) {
            if (it.next().postId == postId) {
                it.remove();
            }
        }
    }

    public long getCurrentCommentId() {
        // 0 when there is no current comment or it has no id.
        return currentComment != null && currentComment.getCommentId() != null ? currentComment.getCommentId() : 0L;
    }

    // ---- blocked users ----

    public Set<Long> getBlockedUserIds() {
        return blockedUserIds;
    }

    public void blockUser(long id) {
        // Blocking an id twice leaves a single entry.
        blockedUserIds.add(id);
    }

    public void addBlockedUser(long id) {
        blockUser(id);
    }

    public void unblockUser(long id) {
        blockedUserIds.remove(id);
    }

    // ---- activity list ----

    public List<NotzzActionBean> getCachedActions() {
        return cachedActions;
    }

    public List<NotzzActionBean> getActionList() {
        // The empty list is new on each call and never stored, so anything added to it is lost.
        return cachedActions == null ? new ArrayList<NotzzActionBean>() : cachedActions;
    }

    public void setCachedActions(List<NotzzActionBean> actions) {
        cachedActions = actions;
    }

    /**
     * Does the same as setCachedActions.
     */
    public void saveActionList(List<NotzzActionBean> actions) {
        cachedActions = actions;
    }

    public void clearActionCache() {
        cachedActions = null;
    }

    public void setActionPageDirty(boolean dirty) {
        actionPageDirty = dirty;
    }

    public void setNotzzPanelShown(boolean shown) {
        notzzPanelShown = shown;
    }

    // ---- screen state ----

    public void addActivity(Activity activity) {
        // No duplicate check here, unlike setCurrentActivity.
        activities.add(activity);
    }

    public void setCurrentActivity(DrawerBaseActivity activity) {
        currentActivity = activity;
        activeActivity = activity;
        // The screen is registered only once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void setForeground(boolean value) {
        foreground = value;
    }

    public void setHubVisible(boolean visible) {
        hubVisible = visible;
    }

    public void setScrollIdle(boolean idle) {
        scrollIdle = idle;
    }

    public void setAdsActive(boolean active) {
        adsActive = active;
    }

    public void setSyncingSuperstar(boolean syncing) {
        syncingSuperstar = syncing;
    }

    public void setBoostRefreshing(boolean refreshing) {
        boostRefreshing = refreshing;
    }

    public boolean isUploadMode() {
        return uploadMode;
    }

    public void setUploadMode(boolean upload) {
        uploadMode = upload;
    }

    /** The app is closing: set by the close broadcasts (NotificationReceiver) before destroyApp. */
    public boolean isExiting;

    /** The main screen is showing (set in its onResume/onPause; cleared when the app is torn down). */
    public boolean isForeground;

    /**
     * Writes the public isForeground, not the private foreground flag that setForeground and
     * AppStateTracker maintain.
     */
    public void setActive(boolean value) {
        isForeground = value;
    }

    public void setMusicPlaying(boolean value) {
        isMusicPlaying = isPlaying = playing = value;
    }

    public void restorePlayback(boolean resume) {
        // Resume only when asked and the music had been paused for an ad: resume true with only
        // pausedForAd set gives true. Both flags are cleared whatever the result.
        shouldResumeMusic = resume && (musicPausedByAd || pausedForAd);
        musicPausedByAd = false;
        pausedForAd = false;
    }

    /** Shows or hides the shared progress dialog on the current screen. */
    public void setLoading(boolean loading) {
        // Uses the active screen first, then the current one.
        Activity activity = activeActivity != null ? activeActivity : currentActivity;
        if (loading) {
            // A second show request while a dialog exists does nothing, and no dialog is created
            // without a screen that is still running.
            if (loadingDialog == null && activity != null && !activity.isFinishing()) {
                loadingDialog = new ProgressDialog(activity);
                // Not cancelable, so only setLoading(false) removes it.
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } else if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Dropped even when it was no longer showing, so the next request builds a fresh
            // dialog.
            loadingDialog = null;
        }
    }

    public void updateState() {
        // Picks the most recently registered screen only when none is current.
        if (currentActivity == null && !activities.isEmpty()) {
            currentActivity = activities.get(activities.size() - 1);
        }
    }

    public void checkState() {
        updateState();
    }

    /**
     * Loads the config again, as the account timer does.
     */
    public void reloadConfig() {
        AppConfig.instance.load();
    }

    /** True while the config's header promotion runs; keeps its campaign and image url. */
    public boolean isPromoEnabled() {
        AppConfig.Promotion promotion = AppConfig.instance.getPromotionConfig();
        // Campaign and url are copied on every call, even when the promotion is not active at the
        // current time.
        campaignId = promotion.getCampaign();
        promotionUrl = promotion.getUrl();
        return promotion.isActive(System.currentTimeMillis());
    }

    public void setCoverLayout(View view) {
        coverLayout = view;
    }

    public void setupCoverLayout(View view) {
        setCoverLayout(view);
    }

    public void applyLayout(LinearLayout layout) {
        if (layout != null) {
            // Sets only the minimum width, to the screen width.
            layout.setMinimumWidth(screenWidth);
        }
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.625 is 42.0, so 42.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public int getScaledHeight(int dp) {
        return dpToPx(dp);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getDisplayWidth() {
        return screenWidth;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public int getMainImageHeight() {
        // The same as the screen width, matching mainViewHeight.
        return screenWidth;
    }

    public int getPageSize() {
        // A fixed page size of 20 items.
        return 20;
    }

    /** The ad keywords of the app (MoPub's comma-separated form). */
    public String getKeywords() {
        // The app name alone serves as the keyword string.
        return appName;
    }

    // ---- device and client ----

    public String getDeviceUdid() {
        // The platform's per-device id is used when it is present.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // Otherwise a UUID is generated once and stored under deviceId, so later calls and
            // launches return the same value.
            id = prefs().getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs().edit().putString("deviceId", id).apply();
            }
        }
        return id;
    }

    public String getClientIdentifier() {
        // Package name and device id joined by a colon.
        return getPackageName() + ":" + getDeviceUdid();
    }

    public String getClientVersion() {
        return appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPackageName() {
        return getPackageName();
    }

    public String getExternalPath() {
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; a folder named
        // after the app under the storage root is used instead, and its path is returned without
        // the folder being created.
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), appName);
        }
        return dir.getAbsolutePath();
    }

    public OkHttpClient getHttpClient() {
        // Built on first use with 30-second connect and read timeouts and reused afterwards.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
            httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
            httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        }
        return httpClient;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isUxCamEnabled() {
        return false;
    }

    public static boolean isHeartsMenuHidden() {
        return false;
    }

    /** A link of this app's own web site or server. */
    public static boolean isInternalUrl(String url) {
        // Null or empty urls are never internal.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String site = instance.getString(R.string.ourwebsite);
        // Accepts the backend host or any of its subdomains: "api.backend.example" ends with
        // ".backend.example", but "notbackend.example" passes neither test because of the leading
        // dot. The site string from resources also counts when the url begins with it and the
        // hosts match.
        return host != null && (host.equals("backend.example") || host.endsWith(".backend.example")
                || url.startsWith(site) && host.equals(Uri.parse(site).getHost()));
    }

    public static boolean isInternalLink(String url) {
        return isInternalUrl(url);
    }

    /** A link that opens a page inside the app (it carries the deep-link trigger). */
    public static boolean isAppLink(String url) {
        // Null is never an app link; any url containing notzzTrigger is one.
        return url != null && url.contains(notzzTrigger);
    }

    public String capitalize(String text) {
        // Null or empty text comes back as is; "song" becomes "Song", upper-cased with US rules so
        // that the device locale does not change the letter.
        return TextUtils.isEmpty(text) ? text : text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
    }

    // ---- tracing (debug logging only) ----

    public static void trace() {
        // The trace helpers log at verbose level only.
        Log.v(TAG, "trace");
    }

    public static void endTrace() {
        Log.v(TAG, "endTrace");
    }

    public static void traceLifecycle() {
        Log.v(TAG, "lifecycle");
    }

    public static void logLifecycle() {
        Log.v(TAG, "lifecycle");
    }

    public void logDebugInfo() {
        // Logs the id, the login flag and the subscription state at debug level.
        Log.d(TAG, "user " + currentUserId + " loggedIn " + loggedIn + " subscribed " + isSubscribed());
    }

    private static SharedPreferences prefs() {
        // Reads the instance that onCreate stored.
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    // ---- nested helpers ----

    /** The default preferences, read by the cool-down counters. */
    public static final class PreferenceHelper {
        public final SharedPreferences preferences;

        PreferenceHelper(SharedPreferences preferences) {
            this.preferences = preferences;
        }
    }

    /** Profile data kept for the signed-in user; cleared at logout. */
    public static final class UserData extends HashMap<String, Object> {
        public boolean needsReload;
    }

    /** Follows whether any of the app's screens is on screen. */
    public final class AppStateTracker {
        public boolean foreground;

        public void update() {
            // Starts false and turns true if any registered screen is unfinished and holds window
            // focus.
            foreground = false;
            for (Activity a : activities) {
                if (a != null && !a.isFinishing() && a.hasWindowFocus()) {
                    foreground = true;
                }
            }
            // Copies the result into the application's private foreground flag.
            setForeground(foreground);
        }
    }

    /** Sends a report chosen in the block-reason dialog as the tracking event its caller names. */
    public final class BlockManager {
        public void block(String event, com.talmetec.EventParams reason) {
            // The event name and reason are passed to the shared tracker unchanged.
            eventTracker.track(event, reason);
        }
    }

    /** Called by the account timer each time it fires: reloads the config for a long-lived session. */
    static final class AccountTimerCallback implements Runnable {
        @Override
        public void run() {
            // Skips the reload when the application or the config holder is missing.
            if (instance != null && AppConfig.instance != null) {
                AppConfig.instance.load();
            }
        }
    }

    /**
     * Notes the start-up fan-feed fetch and announces it. The shared fan-feed list is left to the
     * fan feed itself, which loads its own first page with the superstar bars.
     */
    public static final class FanFeedRefreshCallback implements mobi.quarador.music.api.MemberDataListener {
        private final SysApplication application;

        public FanFeedRefreshCallback(SysApplication application) {
            this.application = application;
        }

        @Override
        public void onLoaded(List<FanFeedBean> elements) {
            // Only the fetch time is stored, under fanFeedHideTime; the elements themselves are
            // not kept.
            PreferenceManager.getDefaultSharedPreferences(application).edit()
                    .putLong("fanFeedHideTime", System.currentTimeMillis()).apply();
            // The refresh event lets the fan feed load its own page.
            EventBus.getDefault().post(new FanFeedRefreshEvent());
        }

        @Override
        public void onEmpty() {
            // An empty result is handled like a load with no elements, so the time and the event
            // are recorded too.
            onLoaded(new ArrayList<FanFeedBean>());
        }
    }

    /** Shows the banner view once an ad is in and hides it when none can be had. */
    public static final class MopubBannerViewCallbackImpl implements MopubBannerManager.BannerViewCallback {
        private final SysApplication application;

        public MopubBannerViewCallbackImpl(SysApplication application) {
            this.application = application;
        }

        @Override
        public void onBannerLoaded(View view) {
            // Marks ads active before the view is shown.
            application.setAdsActive(true);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBannerFailed(View view) {
            // Marks ads inactive and hides the view so it takes no space.
            application.setAdsActive(false);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /** Shows the promotion header image once it has loaded. */
    public static final class PromotionImageLoadingListener
            extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
        private final SysApplication application;

        public PromotionImageLoadingListener(SysApplication application) {
            this.application = application;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Shown only for an ImageView whose bitmap was decoded.
            if (view instanceof ImageView && loadedImage != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            // Any view is hidden when loading fails.
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
