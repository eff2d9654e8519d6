/*
 * Hosts the app's main screen: a header, a footer music player, a sliding playlist drawer and a
 * tab pager of feed, action, social and optional image pages. initApp resets and rewires many
 * shared singletons (playlist, config, DynamoDB client, media controller, analytics queue, Spotify
 * login, billing), then setupViews binds the views and builds the tabs. Work that needs a laid-out
 * window waits for the first focus gain after initApp, which starts the music service, restores a
 * song and handles the launch intent; later intents arrive through onNewIntent. Static tab
 * positions let back presses, notifications, deep links and EventBus handlers switch pages. The
 * created and destroyed flags gate lifecycle callbacks and make destroyApp's teardown run once.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amplitude.api.Amplitude;
import com.talmetec.EventParams;
import com.talmetec.Source;
import com.talmetec.UserProfile;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.intowow.sdk.NativeAd;
import com.intowow.sdk.AdListener;
import com.intowow.sdk.AdError;
import com.intowow.sdk.Ad;
import com.mopub.mobileads.MoPubView;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationResponse;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.Spotify;
import com.uxcam.UXCam;

import quarador.android.a601nikitamirzani.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import mobi.quarador.music.account.AccountTimer;
import mobi.quarador.music.aggregate.FeedManager;
import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.aggregate.PermissionRequest;
import mobi.quarador.music.aggregate.PlaylistManager;
import mobi.quarador.music.aggregate.adapter.PlaylistAdapter;
import mobi.quarador.music.aggregate.model.PlaylistGroupItem;
import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.api.CentralizeLoginActivity;
import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.dynamodb.DDBManager;
import mobi.quarador.music.standard.ads.MopubBannerManager;
import mobi.quarador.music.standard.analytics.AnalyticsLogger;
import mobi.quarador.music.standard.analytics.EventFlushQueue;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.cache.PlaylistSnapshots;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.environment.RegionSettings;
import mobi.quarador.music.standard.event.ActionEvent;
import mobi.quarador.music.standard.event.AuthResult;
import mobi.quarador.music.standard.event.AuthResultEvent;
import mobi.quarador.music.standard.event.DeepLinkSwitchEvent;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.FanFeedPageEvent;
import mobi.quarador.music.standard.event.FeedRefreshEvent;
import mobi.quarador.music.standard.event.HeaderEvent;
import mobi.quarador.music.standard.event.LoginEvent;
import mobi.quarador.music.standard.event.PlaylistRefreshEvent;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.event.SubscriptionEvent;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.mainView.ForwardClickListener;
import mobi.quarador.music.standard.mainView.ImageFragment;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.PlayPanelPage;
import mobi.quarador.music.standard.mainView.PlayPauseClickListener;
import mobi.quarador.music.standard.mainView.PlayPanelClickListener;
import mobi.quarador.music.standard.mainView.PreviousClickListener;
import mobi.quarador.music.standard.mainView.ResetItemRunnable;
import mobi.quarador.music.standard.mainView.SeekBarLayout;
import mobi.quarador.music.standard.mainView.SocialMediaFragment;
import mobi.quarador.music.standard.mainView.OpenClickListener;
import mobi.quarador.music.standard.mainView.WebViewFragment;
import mobi.quarador.music.standard.service.ComeFromChannel;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.streaming.EnvConfigLoader;
import mobi.quarador.music.standard.streaming.LoginManager;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.ActivityResultHandler;
import mobi.quarador.music.standard.util.ActivityUtils;
import mobi.quarador.music.standard.util.AnalyticsHelper;
import mobi.quarador.music.standard.util.AppVisibilityTracker;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FabTintUtil;
import mobi.quarador.music.standard.util.FragmentListHolder;
import mobi.quarador.music.standard.util.IabHelper;
import mobi.quarador.music.standard.util.SubsSetupCallback;
import mobi.quarador.music.standard.util.MediaControllerHolder;
import mobi.quarador.music.standard.util.MultiDirectionSlidingDrawer;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.ads.AdConfigUtil;
import mobi.quarador.music.standard.util.ads.AdManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.keyboard.AppBarHelper;
import mobi.quarador.music.standard.util.audio.AudioModeHelper;
import mobi.quarador.music.standard.util.audio.HeadsetPlugReceiver;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;
import mobi.quarador.music.standard.util.deeplink.DeepLink;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;
import mobi.quarador.music.standard.util.extendobject.ScrollAwareFABBehavior;
import mobi.quarador.music.standard.util.live.LiveStreamHelper;
import mobi.quarador.music.standard.util.reminder.ReminderManager;
import mobi.quarador.music.standard.util.spotify.SpotifyCancelListener;
import mobi.quarador.music.standard.util.spotify.SpotifyDropListener;
import mobi.quarador.music.standard.util.spotify.SpotifyLaterListener;
import mobi.quarador.music.standard.util.spotify.SpotifyLoginPrompt;
import mobi.quarador.music.standard.util.spotify.SpotifySignInListener;
import mobi.quarador.music.standard.video.VideoManager;
import mobi.quarador.music.standard.video.VideoSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends DrawerBaseActivity implements PermissionCallbacks
{

	/**
	 * ButterKnife fills these fields in setupViews, so they are null until it has run; onClick
	 * below is bound the same way.
	 */
	@BindView(R.id.backpress_image_btn)
	Button btMenu;
	@BindView(R.id.tvHeaderStars)
	TextView tvHeaderStars;
	@BindView(R.id.footer_layout_first)
	PlayPanelLayout vFooterPlayer;
	@BindView(R.id.header_layout)
	ConstraintLayout vHeader;
	@BindView(R.id.emoji)
	ImageView ivEmoji;
	@BindView(R.id.superfan)
	ImageView ivSuperFanBadge;
	@BindView(R.id.ads_layout_main)
	View vMopubBannerAd;
	@BindView(R.id.handle)
	ImageView ivPlaylistHandle;
	@BindView(R.id.content)
	ExpandableListView lvPlaylist;
	@BindView(R.id.slidingdraw)
	MultiDirectionSlidingDrawer playlistDrawer;
	@BindView(R.id.ivPromotion)
	ImageView ivPromotion;

	/**
	 * Main-thread handler created in initApp and used to post header-star and FAB-image refreshes;
	 * onDestroy clears it and sets it to null, after which updateHeaderStars and resetFabImage do
	 * nothing.
	 */
	private Handler handler;

	/**
	 * Read only here: onPause toggles the playlist drawer when this is true, and the open_playlist
	 * deep link is skipped while it is true.
	 */
	boolean playlistOpen = false;
	ProgressDialog progressDialog;

	/**
	 * Set true once destroyApp has released the shared players and services; onNewIntent rebuilds
	 * the views when it sees this set and then clears it.
	 */
	boolean destroyed;
	/**
	 * Stays false until the last step of initApp, so onResume, onPause, onStart, onStop and
	 * onDestroy skip their work for an activity whose setup never finished; onNewIntent reruns
	 * initApp while it is false.
	 */
	private boolean created;

	/**
	 * Activity intent held until write-storage permission is confirmed; see setPendingIntent and
	 * checkWriteExternalStorageContain.
	 */
	private Intent pendingIntent;

	/**
	 * Set to this activity in initApp and cleared in onDestroy, so getInstance returns null
	 * outside that span.
	 */
	private static MainActivity instance = null;
	protected final static String TAG2 = MainActivity.class.getSimpleName();

	/**
	 * Allow-list for openPreferenceStream: every class descriptor read from the preference file
	 * must be one of these names. java.lang.Number is needed because deserializing an Integer,
	 * Long or Float also resolves its serializable superclass. Any other name, or any proxy class,
	 * stops the read with InvalidClassException.
	 */
	private static final Set<String> PREFERENCE_FILE_CLASSES = new HashSet<>(Arrays.asList(
		"java.util.HashMap", "java.util.LinkedHashMap", "java.util.HashSet",
		"java.lang.String", "java.lang.Number", "java.lang.Boolean",
		"java.lang.Float", "java.lang.Integer", "java.lang.Long"));

	/**
	 * Written only by IntowowAdListener.onAdLoaded, which sets it to true and never back.
	 */
	public static boolean loggedIn;

	/**
	 * Shares the list object held in FragmentListHolder.fragments once
	 * loadSharedPreferencesFromFile has built the tabs; getFragment bounds-checks against it.
	 */
	public static List<Fragment> fragments;
	/**
	 * True after initApp; the first onWindowFocusChanged with focus consumes it, so that method's
	 * startup block runs once per initApp and later focus changes return early.
	 */
	private boolean createInited;

	private HeadsetPlugReceiver headsetReceiver;
	/**
	 * Copied from SysApplication.pendingSongName; when non-null that song is played instead of
	 * restoring the last one, and onPause clears it.
	 */
	private String assignedSongName;
	/**
	 * Tab indexes taken from each fragment's "position" argument in loadSharedPreferencesFromFile,
	 * or -1 when that fragment type is absent: adPosition for SocialMediaFragment,
	 * imageTextPosition for ActionFragment, notzzPosition for NotzzFragment, playlistPosition for
	 * ImageFragment.
	 */
	public static int adPosition;
	public static int imageTextPosition;
	public static int notzzPosition;
	public static int playlistPosition;
	/**
	 * Compared with "Notzz" and "SocialMedia" to decide which floating buttons show; in the code
	 * shown, setupFabs sets it to "Notzz" only when NotzzFragment sits at index 0.
	 */
	public static String currentPageType;
	public static int tabCount;
	/**
	 * Default page for showDefaultPage and the -1 menu extras: the Notzz tab when it exists,
	 * otherwise playlistPosition.
	 */
	private static int mainPosition;
	/**
	 * Last emoji visibility asked for, kept so the emoji comes back when the superfan badge is
	 * hidden again.
	 */
	private boolean emojiVisible;
	/**
	 * Set to false in initApp; while false, restoreLastSong runs whenever no song name is pending.
	 */
	private boolean firstLaunch;

	TabLayout tabLayout;
	ViewPager viewPager;

	/**
	 * Last ad reported by IntowowAdListener.onAdLoaded; onDestroy destroys it when non-null.
	 */
	public static NativeAd nativeAd = null;

	FloatingActionButton feedFab;
	FloatingActionButton liveFab;
	private View cameraButton;

	int currentPage;

	/**
	 * Forwards the system low-memory callback to the application's trimMemory.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		SysApplication.getInstance();
		SysApplication.trimMemory();
	}

	/**
	 * created is cleared before initApp, so callbacks that fire during setup skip their work until
	 * initApp sets it at its end. Registration is guarded because EventBus throws when an object
	 * is registered twice, and loadSharedPreferencesFromFile registers this activity again under
	 * the same guard.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		SysApplication.getInstance();
		// UXCam starts only when the application enables it, using the key from string resources.
		if(SysApplication.isUxCamEnabled()){
			UXCam.startWithKey(getString(R.string.uxcam_key));
		}

		created = false;
		
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}

		initApp();
		SysApplication.getInstance();
		SysApplication.ensureInitialized();
	}

	/**
	 * Loads local music at once when write storage is already granted, otherwise asks for it under
	 * request code 102; the askWriteExternalStorage header event also lands here.
	 */
	@PermissionRequest(102)
	public void askWriteExternalStorage() {
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if(PermissionHelper.hasPermissions(this, perms)) {
			PlaylistStore.getInstance().loadLocalMusic();
		} else {
			PermissionHelper.requestPermissions(this, 102, perms);
		}
	}
	
	/**
	 * Can run more than once: onNewIntent calls it again while created is false. For that reason
	 * the steps below replace or shut down what an earlier run left behind (DynamoDB client,
	 * flush-timer looper, banner manager) instead of assuming a fresh process.
	 */
	private void initApp()
	{
		SysApplication.getInstance();
		SysApplication.ensureInitialized();

        instance = this;

		handler = new Handler();

		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		// The layout is inflated into the drawer base's content frame before setupViews, because
		// ButterKnife.bind and the findViewById calls there need these views.
		getLayoutInflater().inflate(R.layout.fragmentactivity_main_new, contentFrame);

		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		destroyed = false;

		// Resets the playlist manager to empty, not-loaded state and subscribes it to EventBus;
		// destroyApp unsubscribes it.
		PlaylistManager pm = PlaylistManager.getInstance();
		pm.packageName = pm.context.getPackageName();
		pm.preferences = PreferenceManager.getDefaultSharedPreferences(pm.context);
		pm.items = new ArrayList<>();
		pm.loaded = false;

		if (!EventBus.getDefault().isRegistered(pm)) {
			EventBus.getDefault().register(pm);
		}

		EnvConfigLoader envConfigLoader = EnvConfigLoader.instance;
		SysApplication.getInstance();
		SysApplication.ensureInitialized();
		envConfigLoader.load();
		// The download URL template from resources has its %%env%% and %%appName%% placeholders
		// replaced; with env "prod" and app name "demo", ".../%%env%%/%%appName%%/..." becomes
		// ".../prod/demo/...".
		envConfigLoader.loadConfig(
			envConfigLoader.context.getString(R.string.soundcloudid_s3_download_url)
			.replace("%%env%%", EnvironmentManager.getConfigEnv())
			.replace("%%appName%%", SysApplication.appName)
		);
		
		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		DDBManager ddbManager = DDBManager.instance;
		SysApplication.getInstance();
		SysApplication.ensureInitialized();
		// The identity pool comes from the current environment, while the Cognito provider itself
		// is fixed to the US_EAST_1 region; the DynamoDB client's region is set separately below.
		String poolId = EnvironmentManager.getEnv().getIdentityPoolId();
		CognitoCachingCredentialsProvider credentialsProvider =
			new CognitoCachingCredentialsProvider(ddbManager.context, poolId, Regions.US_EAST_1);
		// A client left by an earlier initApp run is shut down before being replaced.
		if (ddbManager.client != null) {
			ddbManager.client.shutdown();
			ddbManager.client = null;
		}
		ddbManager.client = new AmazonDynamoDBClient(credentialsProvider);
		Regions regions = EnvironmentManager.getRegion();
		// The region's string form is also stored in the user profile, so it matches the region
		// given to the client.
		UserProfile.getInstance().region = regions.toString();
		ddbManager.client.setRegion(Region.getRegion(regions));

		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		// The holder is initialized only on first use, but a new MediaController and AudioManager
		// are assigned on every run.
		if (MediaControllerHolder.instance == null) {
			MediaControllerHolder.getInstance().init(getApplicationContext());
		}
		MediaControllerHolder controllerHolder = MediaControllerHolder.instance;
		controllerHolder.mediaController = new MediaController(controllerHolder.context);
		controllerHolder.audioManager = (AudioManager) controllerHolder.context.getSystemService("audio");

		AnalyticsLogger analyticsLogger = AnalyticsLogger.instance;
		// All three limits derive from one config value: queueLimit is baseInterval plus 10, while
		// batchSize and flushLimit equal it. A baseInterval of 20 gives a queue limit of 30 and
		// batch and flush sizes of 20.
		int baseInterval = AppConfig.config.eventConfig.baseInterval;
		analyticsLogger.queueLimit = baseInterval + 10;
		analyticsLogger.batchSize = baseInterval;
		analyticsLogger.flushLimit = baseInterval;

		VideoManager.getInstance().init(getApplicationContext());
		VideoManager videoManager = VideoManager.getInstance();
		// Video playback flags are reset and position -1 marks no current position; destroyApp
		// later nulls VideoManager.instance, and getInstance is called again here on the next run.
		videoManager.playing = false;
		videoManager.prepared = false;
		videoManager.paused = false;
		videoManager.currentPosition = -1L;
		videoManager.session = new VideoSession();

		EventFlushQueue flushQueue = EventFlushQueue.getInstance();
		SysApplication.getInstance();
		SysApplication.ensureInitialized();
		flushQueue.flushDuration = AppConfig.config.eventConfig.flushDuration.intValue();
		// A looper left by an earlier run is quit so its timer thread stops before a new one is
		// started.
		if (flushQueue.handler != null) {
			flushQueue.handler.getLooper().quit();
		}
		// A dedicated HandlerThread drives the flush timer; the first message (what = 1) fires
		// after 1000 ms, and destroyApp removes pending what = 1 messages.
		HandlerThread timerThread = new HandlerThread("EventFlushQueueTimer");
		timerThread.start();
		flushQueue.lastFlushTime = 0L;
		flushQueue.handler = new EventFlushQueue.TimerHandler(flushQueue, timerThread.getLooper());
		flushQueue.handler.sendEmptyMessageDelayed(1, 1000L);
		AnalyticsLogger.instance.start();

		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		// Reuses or creates the Spotify login manager, binds it to this activity and zeroes its
		// reconnect, retry and fail counters.
		if (LoginManager.getInstance() == null) {
			LoginManager.create();
		}
		LoginManager loginManager = LoginManager.getInstance();
		loginManager.activity = this;
		loginManager.clientId = AppConfig.config.clientConfig.spotifyClientId;
		loginManager.handler = new Handler();
		loginManager.initialized = false;
		loginManager.reconnectCount = 0;
		loginManager.retryCount = 0;
		loginManager.failCount = 0;
		loginManager.audioManager = (AudioManager) getSystemService("audio");

		SubsManager subsManager = SubsManager.instance;
		SysApplication.getInstance();
		SysApplication.ensureInitialized();
		subsManager.productId = AppConfig.config.skuConfig.subsData;
		subsManager.handler = new Handler();
		// The billing helper is built with the base64 public key from resources; setup is
		// asynchronous and reports through SubsSetupCallback.
		subsManager.helper = new IabHelper(subsManager.context,
			subsManager.context.getString(R.string.base64EncodedPublicKey));
		subsManager.helper.enableDebugLogging(false);
		subsManager.helper.startSetup(new SubsSetupCallback(subsManager));

		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		// Views are bound only after every manager above is configured, since the tab fragments
		// and buttons built there read them.
		setupViews();
		
		firstLaunch = false;
		createInited = true;

		AccountTimer.start(SysApplication.accountTimerCallback);

		// Only non-guests prefetch page 1 of fan posts. The prefetch is skipped if the feed was
		// hidden within the last 24 hours, that is 86,400,000 ms. Hidden 23 hours ago gives
		// 82,800,000, which is not above the limit, so no fetch; -1 means never hidden and always
		// fetches.
		if (!MembershipApi.getInstance().isGuest()) {
			SysApplication application = SysApplication.getInstance();
			long lastFanFeedHideTime =
				PreferenceManager.getDefaultSharedPreferences(application).getLong("fanFeedHideTime", -1);
			if (lastFanFeedHideTime < 0 || (System.currentTimeMillis() - lastFanFeedHideTime > (24 * 3600)*1000)) {
				MembershipApi membershipApi = MembershipApi.getInstance();
				SysApplication.FanFeedRefreshCallback refreshCallback = new SysApplication.FanFeedRefreshCallback(application);
				membershipApi.getFanApi().getPosts(1, application.getPageSize(), refreshCallback);
			}
		}

		((SysApplication) getApplication()).initOnce();

		// Handles the launch action here; onNewIntent has its own copy of this routing for later
		// intents.
		if (getIntent().getAction() != null)
		{
			String action2 = getIntent().getAction();
			if (action2.equals(BroadcastActions.actionStartArtIconPage))
			{
				// For the sticker-page shortcut, the stored "directShare" preference picks the
				// channel to log and the "ClickFrom" extra picks the shortcut event before the
				// sticker screen opens.
				trackComeFromChannel(PreferenceManager.getDefaultSharedPreferences(this).getString("directShare", ""));
				trackShortcutLaunch(getIntent().getStringExtra("ClickFrom"));
				ArticonActivity.fromDirectShare = true;
				startActivity(new Intent(this, ArticonActivity.class).
					putExtra("directShare", getIntent().getStringExtra("directShare")));
			} else if (action2.equals(BroadcastActions.actionStartArtIconCrossApp)) {
				// A cross-app sticker request runs only with a non-empty sticker name; the task
				// gets a non-cancelable progress dialog plus the account and sticker name.
				String stickerName = getIntent().getStringExtra("sticker_crossapp");
				if (!TextUtils.isEmpty(stickerName)) {
					ProgressDialog dialog = new ProgressDialog(this);
					dialog.setCancelable(false);

					Map textPairs = new HashMap<>();
					textPairs.put("account", UserSession.instance.getAccount());
					textPairs.put("stickername", stickerName);
    
					new ArticonStateCheckTask(this, dialog, textPairs).execute();
				}
			}
		} 

		// Ad config is loaded, then the feed and video placements are preloaded.
		AdConfigUtil.getInstance().load();
		AdManager.getInstance().preload(this, "feed");
		AdManager.getInstance().preload(this, "video");

		SysApplication application = SysApplication.getInstance();
		MoPubView mopubBannerAd = (MoPubView) findViewById(R.id.mopubBannerAd);
		// Each run replaces the application-wide banner manager with one bound to this activity's
		// banner view; onDestroy destroys its ad view and clears it.
		application.mopubBannerManager = new MopubBannerManager(application, mopubBannerAd,
			application.getString(R.string.MOPUB_BANNER_KEY),
			new SysApplication.MopubBannerViewCallbackImpl(application));
		MopubBannerManager bannerManager = application.mopubBannerManager;
		if (bannerManager.adView != null) {
			bannerManager.adView.loadAd();
		}

		// Marks setup complete; every lifecycle callback that checks created starts doing its work
		// from here on.
		created = true;
		SysApplication.getInstance();
		SysApplication.ensureInitialized();
	}

	/**
	 * A cross-app notification launch opens the Notzz tab if it exists; every other case,
	 * including a -1 notzzPosition, falls back to mainPosition.
	 */
	private void showDefaultPage() {
		final Intent intent = getIntent();
		final String action = intent.getAction();
		if (BroadcastActions.actionStartNotifCrossApp.equals(action) && notzzPosition != -1) {
			// set main position to notzz
			setCurrentPage(notzzPosition);
		} else {
			// set main position to default
			setCurrentPage(mainPosition);
		}
	}

	// Used by the page callbacks: true while the social media page shows the fan feed
	boolean isFanFeedPageShowing() {
		if (getCurrentPosition() == adPosition) {
			Fragment fragment = getFragment(adPosition);
			if (fragment instanceof SocialMediaFragment
				&& ((SocialMediaFragment) fragment).isFanFeedShowing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs on the main thread and dispatches header requests. playlistDrawerOpen toggles only when
	 * the drawer is closed, because animateToggle flips the current state.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(HeaderEvent event)
	{
		switch (event.type) {
			case resetHeaderStars:
				updateHeaderStars();
				break;
			case resetFabImage:
				resetFabImage(event.showGif);
				break;
			case resetHeaderBadge:
				updateSuperFanBadge();
				break;
			case playlistDrawerOpen:
				if (!playlistDrawer.opened)
				{
					playlistDrawer.animateToggle();
				}
				break;
			case showMusicSyncDot:
				this.setActionDot(true);
				break;
			case askWriteExternalStorage:
				this.askWriteExternalStorage();
				break;
			default:
				break;
		}
	}

	/**
	 * Refreshes the FAB image and superfan badge after a subscription change; the feed FAB is
	 * redrawn without animation only while the Notzz page is current.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(SubscriptionEvent event)
	{
		this.resetFabImage(event.showGif);
		this.updateSuperFanBadge();
		if ("Notzz".equalsIgnoreCase(currentPageType)) {
			updateFeedFab(true, false);
		}
	}

	/**
	 * A null argument leaves that badge as it is. The superfan badge wins over the emoji: (true,
	 * true) shows only the badge, and a later (null, false) hides the badge and shows the emoji
	 * again because emojiVisible is still true.
	 */
	void setBadgeVisibility(Boolean emoji, Boolean superFanBadge) {
		if (emoji != null) {
			ivEmoji.setVisibility(emoji ? View.VISIBLE : View.GONE);
			this.emojiVisible = emoji;
		}
		if (superFanBadge != null) {
			ivSuperFanBadge.setVisibility(superFanBadge ? View.VISIBLE : View.GONE);
		}
		if (ivSuperFanBadge.getVisibility() == View.VISIBLE) {
			ivEmoji.setVisibility(View.GONE);
		} else {
			if (emojiVisible) {
				ivEmoji.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The menu button and the left header area share one path: if the navigation view is showing,
	 * the drawer closes; otherwise the login item and region title are refreshed before it opens.
	 */
	@OnClick({ R.id.backpress_image_btn, R.id.header_layout_left, R.id.emoji, R.id.header_layout_middle,
		R.id.ivPromotion, R.id.superfan })
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.backpress_image_btn:
			case R.id.header_layout_left:
				AmplitudeTracker.logEvent("MenuButton_withoutN");
                AmplitudeTracker.logMenuClick();
				if(drawerHolder.navigationView.isShown()) {
					drawerHolder.drawerLayout.closeDrawers();
                    break;
				} else {
		            drawerHolder.updateLoginItem();
					String region = RegionSettings.getDisplayRegion();
					drawerHolder.setMenuItemTitle(
						drawerHolder.navigationView.getMenu().findItem(R.id.nav_region_check),
						region
					);
					drawerHolder.drawerLayout.openDrawer(drawerHolder.navigationView);
                    break;
				}
			case R.id.emoji:
				SysApplication.getInstance().eventTracker.track("HeaderStickerTap");
                AmplitudeTracker.logEventProperty("EMOJI_WIDGET", "1");
				AmplitudeTracker.getInstance().track();
				startActivity(new Intent(this, ArticonActivity.class));
				break;
			// The heart/credit area and the promotion image both open HistoryActivity at the
			// center-star entry; the promotion path also logs the campaign id.
			case R.id.header_layout_middle:
				SysApplication.getInstance().eventTracker.track("HeaderCreditTap",
					new EventParams().withStars(String.valueOf(app.getStarCount())));
                AmplitudeTracker.logEvent("ClicksOnHeartLogo");
                AmplitudeTracker.logHeartClick();
				ActivityLauncher.launchActivity(this, HistoryActivity.class,
					EntryType.TYPE_CENTER_STAR);
				break;
			case R.id.ivPromotion:
				SysApplication.getInstance().eventTracker.track("HeaderCreditTap",
					new EventParams().withStars(String.valueOf(app.getStarCount()))
					.withCampaign(app.campaignId));
				ActivityLauncher.launchActivity(this, HistoryActivity.class,
					EntryType.TYPE_CENTER_STAR);
				break;
			case R.id.superfan:
				SysApplication.getInstance().eventTracker.track("HeaderSubscriptionTap");
				ActivityLauncher.launchActivity(this, SubscribeActivity.class,
					EntryType.TYPE_FEED_CORNER_SUPERFAN);
				break;
			default:
				break;
		}
	}

	/**
	 * The superfan badge shows only when subscriptions are both enabled and visible in config and
	 * the user is neither a guest nor restricted.
	 */
	private void updateSuperFanBadge() {
		if (AppConfig.config.skuConfig.enabled && AppConfig.config.skuConfig.visible &&
		    !SysApplication.getInstance().isGuestMode() && !SysApplication.getInstance().isRestricted()) {
			setBadgeVisibility(null, true);
		} else {
			setBadgeVisibility(null, false);
		}
	}

	/**
	 * Does nothing when there is no playlist tab (playlistPosition is -1). The tab dot is changed
	 * only when its state differs, because setTabNotifyDot with true replays the scale animation
	 * each time.
	 */
	public final void setActionDot(boolean show)
	{
		// Show NotifyDot
		if (playlistPosition >= 0)
		{
			if (show != hasTabNotifyDot(playlistPosition))
			{
				setTabNotifyDot(playlistPosition, show);	
			}

			// Action main button NotifyDot
			View actionDot = findViewById(R.id.dot);
			if(actionDot != null)
			{
				boolean isVisible = actionDot.getVisibility() == View.VISIBLE;
				if(show != isVisible) {
					actionDot.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Teardown runs only when initApp finished. Order matters: this activity leaves EventBus
	 * before destroyApp releases players, and the static view references in PlayPanelLayout and
	 * SeekBarLayout are nulled so they stop pointing at this activity's views.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if(created)
		{
			if (nativeAd != null) {
				nativeAd.destroy();
			}

			AmplitudeTracker.logAppEnd();
			Amplitude.getInstance().logEvent("AppEnd", null);

			SysApplication application = SysApplication.getInstance();
			if (application.mopubBannerManager != null) {
				MopubBannerManager bannerManager = application.mopubBannerManager;
				if (bannerManager.adView != null) {
					bannerManager.adView.destroy();
					bannerManager.adView = null;
				}
				application.mopubBannerManager = null;
			}

			if (EventBus.getDefault().isRegistered(this))
			{
				EventBus.getDefault().unregister(this);
			}

			destroyApp();

			// The reminder dialog is held statically, so it is closed and cleared here.
			if (ReminderManager.dialog != null)
			{
				ReminderManager.dialog.dismiss();
				ReminderManager.dialog.cancel();
	    		ReminderManager.dialog = null;
			}

			if (this.handler != null) {
				this.handler.removeCallbacksAndMessages(null);
				this.handler = null;
			}

			SysApplication.getInstance();
			SysApplication.reset();

			instance = null;

			contentFrame = null;
			PlayPanelLayout.playButton = null;
			PlayPanelLayout.skipButton = null;
			PlayPanelLayout.closeButton = null;
			SeekBarLayout.musicSeekBar = null;
			SeekBarLayout.musicTime = null;
			SeekBarLayout.musicTimeTotal = null;
			AppBarHelper.setAppBarLayout(null);
			NotzzFragment.clearFeedPosts();
			app.currentActivity = null;

			// Registered in setupViews; the headset receiver exists only once onWindowFocusChanged
			// has run, hence its null check.
			unregisterReceiver(this.notificationReceiver);

			if (this.headsetReceiver != null)
			{
				unregisterReceiver(this.headsetReceiver);
			}
		}
	}

	/**
	 * Safe to call more than once: created must be set and destroyed not yet set, and destroyed is
	 * set at the end. It stops and clears the playlist, leaves EventBus, stops the flush tick,
	 * releases the Spotify player, video manager and billing, drops the tab list and stops the
	 * music service.
	 */
	public final void destroyApp()
	{
		if (created)
		{
			if (!destroyed)
			{
				app.setActive(false);

				PlaylistStore.getInstance().stopPlayback();
				PlaylistStore.getInstance().clearQueue();
				PlaylistStore.getInstance().release();

				PlaylistManager pm = PlaylistManager.getInstance();
				if (EventBus.getDefault().isRegistered(pm))
				{
					EventBus.getDefault().unregister(pm);
				}

				// Only the pending flush-timer messages are removed here; the timer thread's
				// looper is quit on the next initApp.
				EventFlushQueue.getInstance().handler.removeMessages(1);

				LoginManager manager = LoginManager.getInstance();
				// Spotify release is wrapped so any failure is logged and teardown continues with
				// video and billing.
				try {
					if (manager.player != null && !manager.player.isShutdown()) {
						manager.player.pause(manager);
						manager.player.removeConnectionStateCallback(manager);
						manager.player.removeNotificationCallback(manager);
						manager.player = null;
					}
					manager.handler.removeCallbacks(manager.progressRunnable);
					manager.audioManager.abandonAudioFocus(manager.audioFocusListener);
					Spotify.destroyPlayer(manager);
					LoginManager.instance = null;
				} catch (Exception e) {
					Log.e("SpotifyMusic", "release - ex: " + e);
				}

				VideoManager videoManager = VideoManager.getInstance();
				videoManager.stopPlayback();
				videoManager.release();
				videoManager.currentPosition = -1L;
				VideoManager.instance = null;

				SubsManager.instance.dispose();

				// Clearing and nulling the shared list makes loadSharedPreferencesFromFile build a
				// fresh list next time.
				FragmentListHolder.fragments.clear();
				FragmentListHolder.fragments = null;

				// The service first receives the stop-self action through startService and is then
				// stopped directly.
				Intent intent = new Intent(this, MusicService.class);
				intent.setAction(BroadcastActions.actionStopSelf);
				startService(intent);

				stopService(intent);

				destroyed = true;
			}
		}
	}

	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
	}

	/**
	 * Registered for global broadcasts in setupViews and unregistered in onDestroy.
	 */
	private final BroadcastReceiver notificationReceiver = new NotificationReceiver(this);

	/**
	 * Registered with LocalBroadcastManager in onResume and unregistered in onPause.
	 */
	private BroadcastReceiver notifyEnableReceiver = new NotifyEnableReceiver(this);

	/**
	 * Back is always consumed, in priority order: close the navigation drawer, close the playlist
	 * drawer through its handle, go back in the social page's web view, return the action page to
	 * its selected item, otherwise jump to tab 0. Only on tab 0 is the task moved to the
	 * background, so from tab 2 one back gives tab 0 and a second hides the app without finishing
	 * it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		int currentItem = getCurrentPosition();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean shouldMoveBack = false;
			if(drawerHolder.drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerHolder.drawerLayout.closeDrawers();
			} else if(playlistDrawer.opened) {
				ivPlaylistHandle.performClick();
			} else {
				boolean handledAdFragment = false;
				if(currentItem == adPosition && adPosition != -1) {
					Fragment adFragment = getFragment(adPosition);
					if(adFragment instanceof SocialMediaFragment) {
						SocialMediaFragment smFragment = (SocialMediaFragment) adFragment;
						// Social page 3 is the embedded web view; back is used there only when the
						// fragment has one.
						if(smFragment.currentPage == 3 &&
							smFragment.webFragment != null)
						{
							WebViewFragment webViewFragment = smFragment.webFragment;
							// go back only while the web view is away from its original page
							if (webViewFragment.webView.canGoBack()
								&& !webViewFragment.webView.getUrl().equals(webViewFragment.pageInfo.url)) {
								webViewFragment.webView.goBack();
								handledAdFragment = true;
							}
						}
					}
				}
				boolean handledImageActionFragment = false;
				if(!handledAdFragment && currentItem == imageTextPosition && imageTextPosition != -1) {
					Fragment iActionFragment = getFragment(imageTextPosition);
					if(iActionFragment instanceof ActionFragment) {
					    ActionFragment actionFragment = (ActionFragment) iActionFragment;
						// With an item selected, the list scrolls to it and ResetItemRunnable runs
						// 200 ms later on the fragment's handler, which is created here if
						// missing.
						if(actionFragment.actionAdapter != null &&
							actionFragment.actionAdapter.selectedPosition != -1)
						{
							actionFragment.scrollTo(actionFragment.actionAdapter.selectedPosition, true);
							if(actionFragment.handler == null) {
								actionFragment.handler = new Handler();
							}
							actionFragment.handler.postDelayed(new ResetItemRunnable(actionFragment), 200L);
							handledImageActionFragment = true;
						}
					}
				}
				if(!handledAdFragment && !handledImageActionFragment) {
					if(currentItem > 0) {
						setCurrentPage(0);
					} else {
						shouldMoveBack = true;
					}
				}
			}

			if (shouldMoveBack) {
				moveTaskToBack(true);
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * If setup never finished, a new intent simply reruns initApp. Otherwise views are rebuilt
	 * after a teardown, login is enforced, menu extras pick a page, a pending song or the last one
	 * plays, and the action is routed.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		if(created == false) {
			initApp();
		}
		else {
			if (destroyed)
			{
				setupViews();
			}

			redirectToLogin();

			// An extra of -1 means the main page with the playlist drawer opened if closed;
			// "menuToMain" of 2 just selects tab 2. "goToMainPage" below behaves the same.
			if (intent.hasExtra("menuToMain")) {
				int menuItemPos = intent.getIntExtra("menuToMain", mainPosition);
				setCurrentPage(menuItemPos == -1 ? mainPosition : menuItemPos);

				if (menuItemPos == -1 && !playlistDrawer.opened)
				{
					playlistDrawer.animateToggle();
				}
			} 
			else if (intent.hasExtra("goToMainPage")) 
			{
				int menuItemPos = intent.getIntExtra("goToMainPage", mainPosition);
				setCurrentPage(menuItemPos == -1 ? mainPosition : menuItemPos);

				if (menuItemPos == -1 && !playlistDrawer.opened) {
					playlistDrawer.animateToggle();
				}
			}
	
			assignedSongName = SysApplication.pendingSongName;
	
			if (assignedSongName != null) 
			{
				PlaylistStore.getInstance().playSong(assignedSongName);
			}
			else if(!firstLaunch) {
				PlaylistStore.getInstance().restoreLastSong();
			}
	
			// Cleared once views are rebuilt and playback restored, so destroyApp can tear down
			// again later.
			destroyed = false;
	
			if (intent.getAction() != null)
			{
				String intentAction = intent.getAction();
				if (intentAction.equals(BroadcastActions.actionStartArtIconPage)) {
					trackComeFromChannel(PreferenceManager.getDefaultSharedPreferences(this).getString("directShare", ""));
					trackShortcutLaunch(intent.getStringExtra("ClickFrom"));
					startActivity(new Intent(this, ArticonActivity.class).
						putExtra("directShare", intent.getStringExtra("directShare")));	
				} else if(intentAction.equals(BroadcastActions.actionGcmForNotification)) {
					// Notification launches clear the launcher badge count before routing by
					// gcmFunction.
					ShortcutBadger.removeCount(getApplicationContext());
					handleGcmAction(intent);
				} else if(Intent.ACTION_VIEW.equals(intentAction)) {
					handleViewIntent(intent);
				}
			} 
			showDefaultPage();
			
			// show the optional reminder dialog
			ReminderManager reminderManager = ReminderManager.getInstance();
			try
			{
				// isDestroyed exists only from API 17, so older versions skip that check; the
				// reminder is shown only when the OPTIONAL_NOTIFICATION extra has exactly that
				// value, and the dialog is stored statically so onDestroy can dismiss it.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed() )
				{
					if(this != null && !isFinishing()){
						if(intent.getStringExtra("OPTIONAL_NOTIFICATION") != null && intent.getStringExtra("OPTIONAL_NOTIFICATION").equals("OPTIONAL_NOTIFICATION")){
							ReminderManager.dialog = new AlertDialog.Builder(this)
									.setCancelable(false)
									.setTitle(getString(R.string.reminder_optional_dialog_title))
									.setMessage(getString(R.string.reminder_optional_dialog_message))
									.setNegativeButton(getString(R.string.reminder_optional_dialog_btn_later), new ReminderManager.LaterClickListener(reminderManager))
									.setPositiveButton(getString(R.string.reminder_optional_dialog_btn_ok), new ReminderManager.ConfirmClickListener(reminderManager, this))
									.create();
							ReminderManager.dialog.show();
						}
					}
				}
			}
			catch(Exception e)
			{
				// the optional reminder is skipped when it cannot be shown
			}
		}
	}

	/**
	 * Acts only on the notification action. "playlist" selects the playlist tab and posts the
	 * drawer opening to the drawer's queue so it runs after layout; "notzz" marks the feed for
	 * refresh and switches only if that tab exists.
	 */
	private void handleGcmAction(Intent intent) {
		if (intent != null && intent.getAction() != null
			&& intent.getAction().equals(BroadcastActions.actionGcmForNotification))
		{
			SysApplication.getInstance().eventTracker.track("Notification");
			if(intent.hasExtra("gcmFunction")) {
			    final String gcmAction = intent.getStringExtra("gcmFunction");
				switch(gcmAction) {
					case "playlist":
						setCurrentPage(MainActivity.playlistPosition);
						playlistDrawer.post(new PlaylistDrawerOpenRunnable(this));
						break;
					case "notzz":
						AmplitudeTracker.logEventProperty("Feed_Post","Open_App");
						if(notzzPosition != -1) {
							NotzzFragment.needRefresh = true;
							setCurrentPage(MainActivity.notzzPosition);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	// get sharing pref from sharing preference file, then set up the tabs
	private void loadSharedPreferencesFromFile() {
		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		// The file lives at <external path>/.escapex/ImageTextSharingPref and holds one serialized
		// Map. The editor's clear is applied only by commit, so a missing, unreadable or rejected
		// file logs an error and leaves the current preferences untouched. Values that are not
		// Boolean, Float, Integer, Long or String are skipped.
		String extPath = SysApplication.getInstance().getExternalPath();
		String romPath = extPath + File.separator + ".escapex" + File.separator + "ImageTextSharingPref";

		File prefFile = new File(romPath);
		ObjectInputStream input = null;
		try {
			input = openPreferenceStream(new FileInputStream(prefFile));
			SharedPreferences.Editor editor = this.getSharedPreferences("ImageTextSharingPref", 0).edit();
			editor.clear();

			Map entries = (Map) input.readObject();
			for (Object entry : entries.entrySet()) {
				Object v = ((Map.Entry) entry).getValue();
				String key = (String) ((Map.Entry) entry).getKey();

				if (v instanceof Boolean)
					editor.putBoolean(key, (Boolean) v);
				else if (v instanceof Float)
					editor.putFloat(key, (Float) v);
				else if (v instanceof Integer)
					editor.putInt(key, (Integer) v);
				else if (v instanceof Long)
					editor.putLong(key, (Long) v);
				else if (v instanceof String)
					editor.putString(key, ((String) v));
			}
			editor.commit();
		} catch (FileNotFoundException e) {
			Log.e(TAG2, "loadSharedPreferencesFromFile - FileNotFoundException");
		} catch (IOException ex) {
			Log.e(TAG2, "loadSharedPreferencesFromFile - IOException");
		} catch (ClassNotFoundException e) {
			Log.e(TAG2, "loadSharedPreferencesFromFile - ClassNotFoundException");
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ex) {
					Log.e(TAG2, "loadSharedPreferencesFromFile - IOException");
				}
			}
		}

		// Tabs are rebuilt in fixed order: Notzz, action, social and, unless noImageTab is set,
		// image.
		if (FragmentListHolder.fragments == null) {
			FragmentListHolder.fragments = new ArrayList<Fragment>();
		} else {
			FragmentListHolder.fragments.clear();
		}

		FragmentListHolder.fragments.add(NotzzFragment.newInstance());
		FragmentListHolder.fragments.add(ActionFragment.newInstance());
		FragmentListHolder.fragments.add(SocialMediaFragment.newInstance());
		boolean noImageTab = SysApplication.getInstance().noImageTab;
		if (!noImageTab) {
			FragmentListHolder.fragments.add(ImageFragment.newInstance());
		}

		fragments = FragmentListHolder.fragments;

		// The page listener is attached before the adapter is set, and the TabLayout takes its
		// tabs from the pager.
		final TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.addOnPageChangeListener(new PageChangeListener(this, (byte) 0));
		viewPager.setAdapter(adapter);

		// Give the TabLayout the ViewPager
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();

		// The tab strip's layout weight equals the tab count, so four tabs give weight 4.
		layoutParams.weight = fragments.size();
		tabLayout.setLayoutParams(layoutParams);

		cameraButton = findViewById(R.id.vCamera);
		// The camera button shows only when the fan feed is enabled and the user is not a guest;
		// the LoginEvent handler reapplies the same rule.
		cameraButton.setVisibility(
			(SocialMediaFragment.fanFeedEnabled && !SysApplication.getInstance().isGuestMode()) ?
				View.VISIBLE : View.GONE
		);
		cameraButton.setOnClickListener(new CameraFabClickListener(this));

		// With a single page the tab strip is hidden; otherwise the adapter draws the tab icons.
		if (fragments.size() == 1) {
			tabLayout.setVisibility(View.GONE);
		} else {
			adapter.setupTabIcons();
		}

		setupFabs();

		playlistDrawer.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));

		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}

		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		// Positions are reset to -1 first so that fragment types missing from the list stay -1;
		// with noImageTab set, playlistPosition stays -1. Each position comes from the fragment's
		// "position" argument, not its list index.
		if(fragments != null) {
			playlistPosition = -1;
			notzzPosition = -1;
			adPosition = -1;
			imageTextPosition = -1;

			for(Fragment fragment : fragments) {
				if(fragment instanceof ImageFragment) {
					playlistPosition = fragment.getArguments().getInt("position");
				} else if(fragment instanceof NotzzFragment) {
					notzzPosition = fragment.getArguments().getInt("position");
				} else if(fragment instanceof ActionFragment) {
					imageTextPosition = fragment.getArguments().getInt("position");
				} else if(fragment instanceof SocialMediaFragment) {
					adPosition = fragment.getArguments().getInt("position");
				}
			}
		}

		// mainPosition is the Notzz tab if present, otherwise the playlist tab; if both are -1 it
		// equals notzzPosition and takes the first branch.
		mainPosition = notzzPosition != -1 ? notzzPosition : playlistPosition;

		// On a Notzz main page the footer player and banner are hidden and the feed and live
		// buttons are offered; otherwise the reverse.
		if (mainPosition == notzzPosition)
		{
			findViewById(R.id.footer_layout).setVisibility(View.GONE);
			findViewById(R.id.ads_layout_main).setVisibility(View.GONE);
			updateFeedFab(true, true);
			setLiveFabVisible(true);
		} else {
			findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.ads_layout_main).setVisibility(View.VISIBLE);
			updateFeedFab(false, true);
			setLiveFabVisible(false);
		}
	}

	/**
	 * Wraps the stream so that resolveClass accepts only names in PREFERENCE_FILE_CLASSES and
	 * every proxy class is refused; a refusal surfaces as an IOException, which the caller logs.
	 */
	private static ObjectInputStream openPreferenceStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!PREFERENCE_FILE_CLASSES.contains(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in preference file");
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new InvalidClassException("Unexpected proxy class in preference file");
			}
		};
	}

	/**
	 * ButterKnife.bind must come first, since every bound field used below is null before it.
	 */
	private void setupViews() {
		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		ButterKnife.bind(this);

		btMenu.setBackgroundResource(R.drawable.cover_menu);
		// Header star text is sized in pixels at one twenty-fifth of the display width, so a width
		// of 1080 gives about 43 px.
		tvHeaderStars.setTextSize(TypedValue.COMPLEX_UNIT_PX, (displayWidth / 25));

		// With the emoji enabled, an empty URL shows the bundled emoji right away; otherwise the
		// image loader's listener handles it once the image loads.
		boolean emojiEnabled = AppConfig.config.emojiConfig.enabled == 1;
		String emojiUrl = AppConfig.config.emojiConfig.emojiUrl;
		if (emojiEnabled) {
			if(TextUtils.isEmpty(emojiUrl)) {
				setBadgeVisibility(true, null);
			} else {
				ImageLoader.getInstance().displayImage(emojiUrl, ivEmoji, new MainActivityImageLoadingListener(this));
			}
		} else {
			setBadgeVisibility(false, null);
		}
		updateSuperFanBadge();

		// The promotion image is shown only when the application enables it; the header
		// constraints are changed and applied before the image loads.
		if (app.isPromoEnabled()) {
			ConstraintSet constraintSet = new ConstraintSet();
			constraintSet.clone(this.vHeader);
			constraintSet.clear(6, 6);
			constraintSet.clear(7, 7);
			constraintSet.applyTo(this.vHeader);
			ImageLoader.getInstance().displayImage(
				app.promotionUrl, this.ivPromotion,
				new SysApplication.PromotionImageLoadingListener(app));
			this.ivPromotion.setVisibility(View.VISIBLE);
		} else {
			this.ivPromotion.setVisibility(View.GONE);
		}

		IntentFilter filter = new IntentFilter();
		// The receiver listens for the fixed close action and for two actions prefixed with this
		// package name; the close broadcast then goes out with this package name as its extra.
		filter.addAction(BroadcastActions.actionCloseActive);
		filter.addAction(getPackageName() + BroadcastActions.relativeActionLyricsChange);
		filter.addAction(getPackageName() + BroadcastActions.relativeActionCloseActive);
		registerReceiver(this.notificationReceiver, filter);
		sendBroadcast(new Intent(BroadcastActions.actionCloseActive)
			.putExtra(BroadcastActions.actionCloseActive, getPackageName()));

		// Builds the tabs and floating buttons; it needs the header bound above.
		loadSharedPreferencesFromFile();

		SysApplication.getInstance().setCoverLayout(findViewById(R.id.main_cover_layout));
	
		AppBarHelper.setAppBarLayout((AppBarLayout)findViewById(R.id.appBarLayout));
	
		PlayPanelLayout footerPlayer = this.vFooterPlayer;
		(PlayPanelLayout.playButton = (ImageButton) footerPlayer.findViewById(R.id.btnPlay))
			.setOnClickListener(new PlayPauseClickListener(footerPlayer));
		(PlayPanelLayout.skipButton = (ImageButton) footerPlayer.findViewById(R.id.btnNext))
			.setOnClickListener(new ForwardClickListener(footerPlayer));
		(PlayPanelLayout.closeButton = (ImageButton) footerPlayer.findViewById(R.id.btnPrevious))
			.setOnClickListener(new PreviousClickListener(footerPlayer));
		View btnSyncSong = footerPlayer.findViewById(R.id.btnSyncSong);
		btnSyncSong.getBackground()
			.setColorFilter(footerPlayer.getResources().getColor(R.color.secondary_color),
			PorterDuff.Mode.MULTIPLY);
		btnSyncSong.setOnClickListener(new OpenClickListener(footerPlayer));
		footerPlayer.findViewById(R.id.btnPlaylist)
			.setOnClickListener(new PlayPanelClickListener(footerPlayer));
		this.vFooterPlayer.setBtnPlaylistClickListener(new PlaylistDrawerCallback(this));

		SeekBarLayout seekBarLayout = (SeekBarLayout)findViewById(R.id.footer_layout_pb);
		// Seek bar and time labels are also published statically for the playback code and nulled
		// in onDestroy.
		SeekBarLayout.musicSeekBar = (SeekBar) seekBarLayout.findViewById(R.id.musicPB);
		SeekBarLayout.musicTime = (TextView) seekBarLayout.findViewById(R.id.music_time);
		SeekBarLayout.musicTimeTotal = (TextView) seekBarLayout.findViewById(R.id.music_time_total);

		lvPlaylist.setDivider(null);
		// Opening and closing the playlist drawer expand and collapse the app bar through these
		// callbacks.
		playlistDrawer.setOnDrawerOpenListener(new AppBarExpandCallback(this));
		playlistDrawer.setOnDrawerCloseListener(new AppBarCollapseCallback(this));

		SysApplication.getInstance();
		SysApplication.ensureInitialized();
	}

	/**
	 * A pending deep link is dispatched once the playlist has refreshed, as well as in onResume.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(PlaylistRefreshEvent event) {
		handleDeepLink();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(PostEvent event) {
		// After a post is created the social tab is selected, unless it is already current.
		if(event.type == EventType.createPostSuccess
			&& getCurrentPosition() != adPosition
		)
		{
			setCurrentPage(adPosition);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FeedRefreshEvent event)
	{
		if (getCurrentPosition() != event.position) {
			setCurrentPage(event.position);
		}
	}

	@Override
	public final void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	/**
	 * Logs the write-storage denial as a property, then a general permission-denied event; other
	 * denied permissions log only the general event.
	 */
	@Override
	public final void onPermissionsDenied(int requestCode, List<String> perms) {
		for(String perm : perms) {
			if(perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				AmplitudeTracker.logEventProperty("PC_Permission", perm);
			}
		}

		AmplitudeTracker.logPermissionDenied();
	}

	/**
	 * The pending deep link is consumed once: it is dispatched with the deep-link source and then
	 * cleared, so onResume and the playlist refresh do not dispatch it twice.
	 */
	private void handleDeepLink() {
		DeepLink deepLink = SysApplication.getInstance().pendingDeepLink;
		if (deepLink != null) {
			DeepLinkParser.dispatchPage2(this, deepLink, Source.deeplink);
			SysApplication.getInstance().pendingDeepLink = null;
		}
	}
  
	// Make sure user is logged in
	private void redirectToLogin() {
		// The pending flag is set before LoginActivity starts.
		if(!SysApplication.isLoggedIn) {
			SysApplication.loginRedirectPending = true;
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * Returns null when the list is missing or the index is out of range, so a -1 tab position
	 * safely gives null.
	 */
	public static Fragment getFragment(int index) {
		if (fragments != null && index >= 0 && index < fragments.size()) {
			return fragments.get(index);
		}

		return null;
	}

	public final int getCurrentPosition() {
		return viewPager == null ? -1 : viewPager.getCurrentItem();
	}

	/**
	 * Negative positions are ignored, so absent tabs (-1) never switch pages. The change is posted
	 * to the pager's queue so it happens after pending layout.
	 */
	private void setCurrentPage(int position) {
		if (viewPager != null && position >= 0) {
			viewPager.post(new PageSelectRunnable(this, position));
		}
	}

	/**
	 * The feed button shows only when asked, on the Notzz page, and when the image tab exists or
	 * the user is a guest. The icon is upload for guests, pause while music plays and play
	 * otherwise. With animate set, the scroll behaviour is applied before the visibility change;
	 * otherwise after it.
	 */
	public final void updateFeedFab(boolean show, boolean animate) {
		if (feedFab != null) {
			if(show
				&& "Notzz".equalsIgnoreCase(currentPageType)
				&& (!SysApplication.getInstance().noImageTab || SysApplication.getInstance().isGuestMode())
			)
			{
				feedFab.setImageResource(
					SysApplication.getInstance().isGuestMode() ? R.drawable.notzz_nav_upload : (SysApplication.getInstance().isMusicPlaying ? R.drawable.notzz_nav_pause : R.drawable.notzz_nav_play));
				FabTintUtil.tintFloatingButton(feedFab);
				bindFeedFabClick();
				
				if (animate) {
					showFeedFab(true);
					feedFab.setVisibility(View.VISIBLE);
				} else {
					feedFab.setVisibility(View.VISIBLE);
					showFeedFab(true);
				}
			} else {
				if (animate) {
					showFeedFab(false);
					feedFab.setVisibility(View.GONE);
				} else {
					feedFab.setVisibility(View.GONE);
					showFeedFab(false);
				}
			}
		}
	}

	/**
	 * Showing resets any scroll offset and attaches a fresh scroll-aware behaviour; hiding
	 * detaches it so scrolling cannot bring the button back.
	 */
	private void showFeedFab(boolean show) {
		if (feedFab != null) {
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) feedFab.getLayoutParams();
			if (show) {
				feedFab.setTranslationY(0f);
				ScrollAwareFABBehavior.show(feedFab);
				if (layoutParams != null) {
					layoutParams.setBehavior(new ScrollAwareFABBehavior(this, null));
				}

				feedFab.setImageResource(
					SysApplication.getInstance().isGuestMode() ? R.drawable.notzz_nav_upload : (SysApplication.getInstance().isMusicPlaying ? R.drawable.notzz_nav_pause : R.drawable.notzz_nav_play));
				FabTintUtil.tintFloatingButton(feedFab);
				bindFeedFabClick();
			} else {
				if (layoutParams != null) {
					if (layoutParams.getBehavior() != null) {
						layoutParams.setBehavior(null);
					}
				}
			}
		}
	}

	/**
	 * Finds the Notzz tab; only at index 0 does it make "Notzz" the current page type. The feed
	 * button is then shown only if that fragment exists, and the live button is offered with its
	 * own checks.
	 */
	private void setupFabs() {
		int position = -1;
		for (Fragment fragment : fragments) {
			if (fragment instanceof NotzzFragment) {
				position = fragment.getArguments().getInt("position");
				if (position == 0) {
					currentPageType = "Notzz";
				}
				break;
			}
		}
	
		feedFab = (FloatingActionButton) findViewById(R.id.feed_fab);
		FabTintUtil.tintFloatingButton(feedFab);

		if(SysApplication.getInstance().isGuestMode()) {
		    feedFab.setImageResource(R.drawable.notzz_nav_upload);
			FabTintUtil.tintFloatingButton(feedFab);
	    }
		updateFeedFab(position >= 0, true);
	
		liveFab = (FloatingActionButton) findViewById(R.id.fab_live);
		FabTintUtil.tintFloatingButton(liveFab);
		setLiveFabVisible(true);
	}

	private void bindFeedFabClick() {
		if (feedFab != null) {
			feedFab.setOnClickListener(new NotzzClickListener(this));
		}
	}

	/**
	 * Without a network an OK-only notice shows. If the live-stream app with the given package is
	 * not installed, an install prompt shows; otherwise its launch URL, when non-empty, is opened
	 * with ACTION_VIEW. The dialogs use the helper's context, not this activity.
	 */
	static void openLiveStream() {
        AmplitudeTracker.logEventProperty("BROADCAST","1");
        AmplitudeTracker.getInstance().track();
		if(SysApplication.getInstance().isNetworkAvailable()) {
			LiveStreamHelper liveStreamHelper = LiveStreamHelper.getInstance();
			if (!liveStreamHelper.isAppInstalled("com.esc.android.golive")) {
				liveStreamHelper.message = liveStreamHelper.context.getResources().getString(R.string.golive_install_message);
				liveStreamHelper.buttonText = liveStreamHelper.context.getString(R.string.golive_install_button);
				new AlertDialog.Builder(new ContextThemeWrapper(liveStreamHelper.context, R.style.liveStreamDialog))
					.setCancelable(true)
					.setMessage(liveStreamHelper.message)
					.setPositiveButton(liveStreamHelper.buttonText,
						new LiveStreamHelper.InstallClickListener(liveStreamHelper, "com.esc.android.golive"))
					.show();
			} else {
				String launchUrl = liveStreamHelper.getLaunchUrl();
				if (!TextUtils.isEmpty(launchUrl)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(launchUrl));
					liveStreamHelper.context.startActivity(intent);
				}
			}
		} else {
			LiveStreamHelper liveStreamHelper = LiveStreamHelper.getInstance();
			liveStreamHelper.message = liveStreamHelper.context.getResources().getString(R.string.err_no_internet);
			liveStreamHelper.buttonText = liveStreamHelper.context.getString(R.string.ok);
			new AlertDialog.Builder(new ContextThemeWrapper(liveStreamHelper.context, R.style.liveStreamDialog))
				.setCancelable(true)
				.setMessage(liveStreamHelper.message)
				.setPositiveButton(liveStreamHelper.buttonText, new LiveStreamHelper.DismissClickListener(liveStreamHelper))
				.show();
		}
	}

	/**
	 * The live button shows only on the Notzz page, with live streaming enabled (value 1) and in
	 * guest mode; otherwise it is hidden and its scroll behaviour detached.
	 */
	public final void setLiveFabVisible(boolean show) {
		if (liveFab != null) {
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) liveFab.getLayoutParams();
			if(show
				&& "Notzz".equalsIgnoreCase(currentPageType)
				&& AppConfig.config.clientConfig.liveEnabled == 1
				&& SysApplication.getInstance().isGuestMode()
			)
			{
				liveFab.setTranslationY(0f);
				ScrollAwareFABBehavior.show(liveFab);
				if (layoutParams != null) {
					layoutParams.setBehavior(new ScrollAwareFABBehavior(this, null));
				}
				liveFab.setOnClickListener(v -> openLiveStream());
			} else {
				liveFab.hide();
				if (layoutParams != null) {
					if (layoutParams.getBehavior() != null) {
						layoutParams.setBehavior(null);
					}
				}
			}
		}
	}

	/**
	 * For the action tab the dot state is also saved in the application and in the
	 * "isShowActionDot" preference. Showing animates the dot in; hiding sets it GONE. Tabs without
	 * a custom view are left alone.
	 */
	public final void setTabNotifyDot(int nTabIdx, boolean show) {
		if(nTabIdx == imageTextPosition && nTabIdx >= 0)
		{
			SysApplication application = SysApplication.getInstance();
			application.showActionDot = show;
			PreferenceManager.getDefaultSharedPreferences(application)
				.edit().putBoolean("isShowActionDot", show).apply();
		}

		TabLayout.Tab tab = tabLayout.getTabAt(nTabIdx);
		if (tab != null) {
			View customView = tab.getCustomView();
			if(customView != null) {
				View notifyIcon = customView.findViewById(R.id.notify_icon);
				if(show) {
					animateNotifyDot(notifyIcon);
				} else {
					notifyIcon.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * True only when the tab exists and has a custom view whose notify icon is visible.
	 */
	public final boolean hasTabNotifyDot(int nTabIdx) {
		boolean res = false;
		TabLayout.Tab tab = tabLayout.getTabAt(nTabIdx);
		if (tab != null) {
			View customView = tab.getCustomView();
			if(customView != null) {
				View notifyIcon = customView.findViewById(R.id.notify_icon);
				if(notifyIcon != null &&
					notifyIcon.getVisibility() == View.VISIBLE)
				{
					res = true;
				}
			}
		}

		return res;
	}

	/**
	 * The dot scales from 0 to 1.2 about its own centre over 500 ms; it is made visible before the
	 * animation starts, and the listener receives the icon.
	 */
	void animateNotifyDot(View notifyIcon) {
		if(notifyIcon != null) {
			ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.2f, 0f, 1.2f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(500);
			scaleAnimation.setAnimationListener(new MainActivityAnimationListener(this, notifyIcon));
			notifyIcon.setVisibility(View.VISIBLE);
			notifyIcon.startAnimation(scaleAnimation);
		}
	}
	 
	/**
	 * For non-guests the feed button turns into the add-post button with the fan-post click
	 * handler. Hiding restores the Notzz click binding so the button works again once shown.
	 */
	private void setPostFabVisible(boolean show) {
		if (feedFab != null) {
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) feedFab.getLayoutParams();
			if(show && !SysApplication.getInstance().isGuestMode()) {
				feedFab.setTranslationY(0f);
				ScrollAwareFABBehavior.show(feedFab);
				if (layoutParams != null) {
					layoutParams.setBehavior(new ScrollAwareFABBehavior(this, null));
				}
				feedFab.setImageResource(R.drawable.notzz_nav_add);
				FabTintUtil.tintFloatingButton(feedFab);
				feedFab.setOnClickListener(new FanFabClickListener(this));
			} else {
				feedFab.hide();
				if (layoutParams != null) {
					if (layoutParams.getBehavior() != null) {
						layoutParams.setBehavior(null);
					}
				}
				bindFeedFabClick();
			}
		}
	}

	/**
	 * On the social page the post button follows whether the fan feed is visible; on the Notzz
	 * page it is hidden.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FanFeedPageEvent event)
	{
		if("SocialMedia".equals(currentPageType)) {
			setPostFabVisible(event.visible);
		} else if("Notzz".equals(currentPageType)) {
			setPostFabVisible(false);
		}
	}

	/**
	 * After a login change the camera button is re-evaluated, and on the social page the post
	 * button follows the first SocialMediaFragment's fan-feed state.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(LoginEvent event)
	{
		if (SocialMediaFragment.fanFeedEnabled && !SysApplication.getInstance().isGuestMode()) {
			cameraButton.setVisibility(View.VISIBLE);
		} else {
			cameraButton.setVisibility(View.GONE);
		}

		if("SocialMedia".equalsIgnoreCase(currentPageType)) {
			for (Fragment f : fragments) {
				if (f instanceof SocialMediaFragment) {
					SocialMediaFragment smf = (SocialMediaFragment) f;
					setPostFabVisible(smf.isFanFeedShowing());
					break;
				}
			}
		}
	}

	/**
	 * Opens the upload screen only when the cooldown allows another post; otherwise it logs the
	 * limit and shows a confirm dialog.
	 */
	final void startFanFeedPost() {
		if (CommentCoolDown.getInstance().canUploadFanFeed()) {
			startActivity(new Intent(this, FanFeedUploadActivity.class));
		} else {
			SysApplication.getInstance().eventTracker.track("FanFeedPostLimitArrive");
			DialogUtil.showConfirmDialog(this, getString(R.string.cool_down_wording_post), getString(R.string.ok), null);
		}
	}

	/**
	 * Any earlier reminder is dismissed before a new one is built. The content text has
	 * {ARTIST_NAME} replaced with the app name, and tapping outside does not close the dialog.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void driveSpotifyReminder(SpotifyLoginPrompt event)
	{
		AmplitudeTracker.logEventProperty("SPOTIFY_SOURCE", String.valueOf(event.source));

		SpotifyLoginPrompt.dismissDialog();

		SpotifyLoginPrompt.dialog = new Dialog(this);
		SpotifyLoginPrompt.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SpotifyLoginPrompt.dialog.setContentView(R.layout.spotify_reminder_dialog);
		SpotifyLoginPrompt.dialog.setCanceledOnTouchOutside(false);
		SpotifyLoginPrompt.dialog.setOnCancelListener(new SpotifyCancelListener());
		TextView tvSpContent = (TextView) SpotifyLoginPrompt.dialog.findViewById(R.id.tv_spotify_content);
		String content = getString(R.string.spotify_content).replace("{ARTIST_NAME}", getString(R.string.app_name));
		tvSpContent.setText(content);
		Button btnSignIn = (Button) SpotifyLoginPrompt.dialog.findViewById(R.id.btn_sign_in_to_spotify);
		btnSignIn.setOnClickListener(new SpotifySignInListener());
		Button btnNoPaying = (Button) SpotifyLoginPrompt.dialog.findViewById(R.id.btn_i_dont_have_a_premium_account);
		btnNoPaying.setOnClickListener(new SpotifyDropListener());
		Button btnLater = (Button) SpotifyLoginPrompt.dialog.findViewById(R.id.btn_later_spotify);
		btnLater.setOnClickListener(new SpotifyLaterListener());
		SpotifyLoginPrompt.dialog.show();

		AmplitudeTracker.getInstance().track();
	}

	/**
	 * The refresh is posted, so it runs after the current event finishes; nothing happens after
	 * onDestroy has nulled the handler.
	 */
	private void updateHeaderStars() {
		if(this.handler != null) {
			this.handler.post(new TextViewRefreshRunnable(this, tvHeaderStars));
		}
	}

	private static void trackComeFromChannel(String challengeName) {
		// Every channel whose key equals the name is logged.
		for (ComeFromChannel comeFromChannel : ComeFromChannel.values())
		{
			if(comeFromChannel.channelKey.equals(challengeName)) {
    			AmplitudeTracker.logEventProperty("ComeFromChannel", comeFromChannel.trackingName);
			}			
		}
	}

	private static void trackShortcutLaunch(String shortcutIndex) {
		// Only shortcut index "3" is logged, as a control-panel channel.
		if(!TextUtils.isEmpty(shortcutIndex)
			&& "3".equals(shortcutIndex))
		{
			AmplitudeTracker.logEventProperty("ComeFromChannel", "ControlPannel");
		}
	}

	/**
	 * The showGif flag rides on the runnable posted to the main handler.
	 */
	private void resetFabImage(boolean showGif) {
		if(handler != null) {
			MainActivityRunnable runnable = new MainActivityRunnable(this);
			runnable.showGif = showGif;
			handler.post(runnable);
		}
	}

    /**
     * Work runs only once setup finished. Music flagged to resume is restarted (through the audio
     * helper when the volume is muted, otherwise through the service). The config store is
     * refreshed on the Notzz page when its entry at index 1 is 0. Then the feed manager is
     * attached, the local receiver registered, the badge cleared and any pending deep link
     * dispatched.
     */
    @Override
	protected void onResume()
	{	
		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		super.onResume();

		SysApplication.getInstance();
		SysApplication.ensureInitialized();

		if (created) {
			ViewUtils.trace("refactory");

			app.currentActivity = this;
			app.isForeground = true;
			
			if ((!app.isMusicPlaying) && (app.shouldResumeMusic)) {
				app.shouldResumeMusic = false;

				AudioModeHelper.getInstance();
				if(AudioModeHelper.isVolumeMuted(this)) {
					AudioModeHelper.getInstance();
					AudioModeHelper.resumeMusicService(this);
				}
				else
				{
					Intent intent = new Intent(getApplicationContext(), MusicService.class);
					intent.setAction(BroadcastActions.actionResumeMusic);
					startService(intent);
				}
			}
			
			if (currentPageType == null || "Notzz".equalsIgnoreCase(currentPageType)) {
				if(ConfigStore.getInstance().values.get(1) == 0) {
					ConfigStore.getInstance().refresh();
				}
			}
	
			if (FeedManager.instance == null) {
				FeedManager.getInstance().init(getApplicationContext());
			}
			FeedManager.instance.attach(this);

			AppVisibilityTracker.onForeground();
			updateHeaderStars();

			SysApplication.getInstance().setForeground(true);

			LocalBroadcastManager.getInstance(this).registerReceiver(
				notifyEnableReceiver, new IntentFilter("notify_enable_wait"));

			ShortcutBadger.removeCount(getApplicationContext());
			handleDeepLink();

			SysApplication.getInstance();
			SysApplication.ensureInitialized();
		}
	}

	/**
	 * Returns early unless the window gained focus and createInited is set; the flag is cleared
	 * below, so this startup block runs once per initApp.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		SysApplication.getInstance();
		SysApplication.ensureInitialized();
		SysApplication.getInstance();
		SysApplication.ensureInitialized();
		if (!hasFocus
			|| !createInited)
		{
			return;
		}

		ActivityUtils.setupWindow(this);
		this.startService(new Intent(getApplicationContext(), MusicService.class)
			.setAction(BroadcastActions.actionInitService));

		// The playlist adapter's snapshots are loaded into the application before the list is
		// redrawn, and the refreshing flag is cleared.
		FeedManager.instance.setFirstLaunch(firstLaunch);
		FeedManager.instance.attach(this);
		PlaylistAdapter playlistAdapter = FeedManager.instance.adapter;
		((SysApplication) playlistAdapter.context.getApplicationContext()).playlistSnapshots =
			PlaylistSnapshots.load(playlistAdapter.context);
		FeedManager.instance.adapter.notifyDataSetChanged();
		PlaylistManager.getInstance().refreshing = false;

		createInited = false;

		showDefaultPage();

		// Launch-time notification and view intents are handled here, after the pager exists;
		// later ones come through onNewIntent.
		handleGcmAction(getIntent());
		handleViewIntent(getIntent());

		if (AppConfig.config.clientConfig.locationEnabled == 1)
		{
			checkLocation();	
		}

		// A pending song name wins; without one the last song is restored, since firstLaunch is
		// false after initApp.
		assignedSongName = SysApplication.pendingSongName;

		if(assignedSongName != null) {
			PlaylistStore.getInstance().playSong(assignedSongName);
		} else if(!firstLaunch) {
			PlaylistStore.getInstance().restoreLastSong();
		}

		// Registered here and unregistered in onDestroy when non-null.
		headsetReceiver = new HeadsetPlugReceiver();
		IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, headsetFilter);

		SysApplication.getInstance();
		SysApplication.loadUserIdentity();
		// A logged-in user without a membership ticket is sent to centralized login with type 1
		// and entry 0 when a Facebook access token exists; otherwise the login-pending flag is
		// cleared.
		if(SysApplication.isLoggedIn && TextUtils.isEmpty(MembershipApi.getInstance().getTicket())) {
			if(AccessToken.getCurrentAccessToken() != null) {
				final Intent intent = new Intent(this, CentralizeLoginActivity.class);
				intent.putExtra("EXTRA_LOGIN_TYPE", 1);
				intent.putExtra("EXTRA_ENTRY_TYPE", 0);
				startActivity(intent);
			} else {
				SysApplication.getInstance().setLoginPending(false);
			}
		}

		// A "dropboxBundle" extra selects the dropbox action. Otherwise the start action is used,
		// and sticker or notification launches add articonStopMusic when gcmFunction is absent or
		// "notzz"; gcmFunction "playlist" leaves music alone.
		Intent serviceIntent = new Intent(getApplicationContext(), MusicService.class);
		if(getIntent().getBundleExtra("dropboxBundle") != null) {
			serviceIntent.setAction(BroadcastActions.actionDropbox);
		}
		else {
			serviceIntent.setAction(BroadcastActions.actionStartService);
				String action = getIntent().getAction();
				if(!TextUtils.isEmpty(action) && (action.equals(BroadcastActions.actionStartArtIconPage)
					|| action.equals(BroadcastActions.actionStartArtIconCrossApp)
					|| action.equals(BroadcastActions.actionStartNotifCrossApp)
					|| action.equals(BroadcastActions.actionGcmForNotification)))
				{
					if(!getIntent().hasExtra("gcmFunction")
						|| "notzz".equals(getIntent().getStringExtra("gcmFunction")))
					{
						serviceIntent.putExtra("articonStopMusic", true);
					}
				}
		}
	
		this.startService(serviceIntent);
		redirectToLogin();
		removeTrimVideos();

		SysApplication.getInstance();
		SysApplication.ensureInitialized();
	}

	/**
	 * Deletes files whose names start with "MP4_" in the external path; listFiles returns null for
	 * a missing or unreadable directory, which ends the method.
	 */
	private static void removeTrimVideos() {
		String extPath = SysApplication.getInstance().getExternalPath();
		File[] extFiles = new File(extPath).listFiles();
		if (extFiles == null) {
			return;
		}
		for (File file : extFiles) {
			if (file.getName().startsWith("MP4_")) {
				file.delete();
			}
		}
	}

	/**
	 * Requests coarse location under code 101 only when it is not yet granted;
	 * onWindowFocusChanged calls it when location is enabled in config.
	 */
	@PermissionRequest(101)
	private void checkLocation() {
		String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
		if (!PermissionHelper.hasPermissions(this, perms)) {
			PermissionHelper.requestPermissions(this, 101, perms);
		}
	}

	/**
	 * Stores the intent and starts it at once if write storage is granted, or asks for the
	 * permission first.
	 */
	public final void setPendingIntent(Intent pending) {
		pendingIntent = pending;
		checkWriteExternalStorageContain();
	}

	@PermissionRequest(200)
	public void checkWriteExternalStorageContain() {
		String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (PermissionHelper.hasPermissions(this, perms)) {
			if (pendingIntent != null)
			{
				startActivity(pendingIntent);
			}
		} else {
			PermissionHelper.requestPermissions(this, 200, perms);
		}
	}

	/**
	 * Closes the playlist drawer when the flag says it is open, marks the app backgrounded and
	 * unregisters the local receiver added in onResume.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		if (created) {
			ViewUtils.trace("refactory");

			app.isForeground = false;

			if (playlistOpen) {
				playlistDrawer.animateToggle();
			}
			AppVisibilityTracker.onBackground();
			assignedSongName = null;

			SysApplication.getInstance().setForeground(false);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyEnableReceiver);
		}
	}

	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Syncs the lifecycle tracker and points the membership session at this activity, but only
		// after setup.
		if (created) {
			SysApplication.getInstance().lifecycleTracker.sync();
			MembershipApi.getInstance().getSessionState().activity = this;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if(created)
		{
			// When the analytics helper reports itself disabled, the video manager's wasPlaying
			// flag is cleared.
			if (!AnalyticsHelper.instance.isEnabled()) {
				VideoManager.getInstance().wasPlaying = false;
			}
			ViewUtils.trace("refactory");

			SysApplication.getInstance().lifecycleTracker.sync();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// The billing manager gets the result first, then the current result handler; only if
		// neither claims it are the request codes below checked.
		if (!SubsManager.handleActivityResult(requestCode, resultCode, intent) &&
			(ActivityResultHandler.current == null
				|| !ActivityResultHandler.current.handleActivityResult(requestCode, resultCode, intent)))
		{
			switch (requestCode)
			{
				case 103:
					LoginManager manager = LoginManager.getInstance();
					AuthenticationResponse response =
						AuthenticationClient.getResponse(resultCode, intent);

					// Spotify auth (code 103): a token creates the player on first use, or logs
					// the existing one in again; an error posts AUTH_NG; any other response type
					// changes nothing.
					switch (response.getType()) {
						// Response was successful and contains auth token
						case TOKEN:
							manager.accessToken = response.getAccessToken();

							if(manager.player == null)
							{
								manager.player =
									Spotify.getPlayer(
										new Config(manager.activity,
										manager.accessToken,
										manager.clientId
									),
									manager,
									new LoginManager.SpotifyOperationListener(manager)
								);
							}
							else
							{
								manager.player.login(response.getAccessToken());
							}
							break;

						// Auth flow returned an error
						case ERROR:
							response.getError();
							EventBus.getDefault().post(new AuthResultEvent(AuthResult.AUTH_NG));
							break;

						// Most likely auth flow was cancelled
						default:
							AuthenticationResponse.Type responseType = response.getType();
							if (responseType != null) {
								responseType.name();
							}
							break;
					}
					break;

				case 101:
					// Code 101 toggles the playlist drawer, then posts a step that expands group 1
					// to read its first child. It stays expanded and scrolls to the top only when
					// that child is "MyMusic"; otherwise it collapses. Failures are logged.
					playlistDrawer.animateToggle();
					Handler handler = new Handler();
					handler.post(() ->
					{
						try
						{
							PlaylistGroupItem playlistItem = (PlaylistGroupItem) FeedManager.instance.adapter.getChild(1, 0);
							if(playlistItem != null)
							{
								lvPlaylist.expandGroup(1);
								if("MyMusic".equals(playlistItem.name))
								{
									lvPlaylist.setSelection(0);
								}
								else
								{
									lvPlaylist.collapseGroup(1);
								}
							}
						}catch (Exception ex){Log.e(TAG2, "Exception - ex: " + ex);}
					});
					break;

				case 9051:
					GoogleSignInResult result =
						Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
					// Code 9051 passes the Google sign-in result to the membership API.
					MembershipApi.getInstance().handleGoogleSignInResult(result);
					break;
				default:
					break;
			}

			// Any successful result carrying isBoostChange moves to the action tab, if present,
			// and posts a refresh event.
			if (resultCode == RESULT_OK
				&& intent != null
				&& intent.getBooleanExtra("isBoostChange", false)
				&& imageTextPosition != -1)
			{
				setCurrentPage(imageTextPosition);
				EventBus.getDefault().post(new ActionEvent(EventType.refresh));
			}
		}
	}

	public static String getFcmToken() {
		return FirebaseInstanceId.getInstance().getToken();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results go to the superclass first, then PermissionHelper, which reports through
		// onPermissionsGranted and onPermissionsDenied.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to PermissionHelper
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}


	/**
	 * Null before initApp and after onDestroy.
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	private static Map<String, String> parseQueryParams(String dataString) {
		String query = dataString.substring(dataString.lastIndexOf("?") + 1);
		Map<String, String> query_pairs = new LinkedHashMap<>();
		try {
			String[] pairs = query.split("&");
			for (String pair : pairs) {
				int idx = pair.indexOf("=");
				if (idx >= 0) {
					String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
					String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
					System.out.println("openActivityFromDeepLink key==" + key + " ,value==" + value);
					query_pairs.put(key, value);
				}
			}
		} catch (UnsupportedEncodingException ex) {
			Log.e(TAG2, "UnsupportedEncodingException ==" + ex);
		} catch (Exception ex) {
			Log.e(TAG2, "Exception - e: " + ex);
		}

		return query_pairs;
	}

	/**
	 * Only ACTION_VIEW intents with a data string are parsed and routed.
	 */
	private void handleViewIntent(Intent intent) {
		final String action = intent.getAction();
		final String dataString = intent.getDataString();
		if (Intent.ACTION_VIEW.equals(action) && dataString != null) {
			Map<String, String> query_pairs = parseQueryParams(dataString);
			openFromDeepLink(query_pairs);
		}
	}

	/**
	 * The "open" parameter picks the action; a missing value becomes "" and matches no case.
	 * Page-switching actions are posted to the drawer or pager so they run after layout.
	 */
	@SuppressLint("StaticFieldLeak")
	private void openFromDeepLink(Map<String, String> query_pairs)
	{
		String need_function = "";
		if (query_pairs.get("open") != null)
		{
			need_function = query_pairs.get("open");
		}

			switch (need_function) {
				case "open_playlist":
					// The song deep link runs only while the playlist is closed.
					if (!playlistOpen) {
						playlistDrawer.post(new SongDeepLinkRunnable(this, query_pairs));
					}
					break;
				case "open_articon":
					String linkedSticker = "";
					if (query_pairs.get("articonid") != null) {
						linkedSticker = query_pairs.get("articonid");
					}

					AmplitudeTracker.logUserProperty("open_articon&articonid", linkedSticker);

					// The sticker path is <external storage>/.interchan/stickers/<app
					// name>/<articonid>; a missing id leaves it ending at the app folder.
					startActivity(new Intent(this, ArticonActivity.class)
						.putExtra("stickerFilePath", Environment.getExternalStorageDirectory() + "/.interchan/stickers" + File.separator + SysApplication.appName + File.separator + linkedSticker));

					AmplitudeTracker.logArticonOpened();
					break;

				case "open_video":
					String videoId = "";
					// videoid takes precedence over youtubeid; with neither, an empty id is
					// posted.
					if (query_pairs.get("videoid") != null) videoId = query_pairs.get("videoid");
					else if (query_pairs.get("youtubeid") != null) videoId = query_pairs.get("youtubeid");

					if(viewPager != null) {
						viewPager.post(new VideoDeepLinkRunnable(this, videoId));
					}
					break;

				case "open_reward":
					// The reward check gets a non-cancelable progress dialog and the reward id,
					// empty when none was given.
					ProgressDialog dialog = new ProgressDialog(this);
					dialog.setCancelable(false);

					String rewardId = "";
					if (query_pairs.get("rewardid") != null) {
						rewardId = query_pairs.get("rewardid");
					}
					new RewardCheckTask(this, dialog, rewardId).execute();
					break;

				case "open_notzz": {
					if (viewPager != null) {
						viewPager.post(new NotzzDeepLinkRunnable(this, query_pairs));
					}
					break;
				}
				default:
					break;
			}
	}

	/**
	 * Deep links switched in from elsewhere use the same routing as view intents.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeepLinkSwitchEvent event) {
		openFromDeepLink(event.queryPairs);
	}

	/**
	 * Publishes the loaded ad to MainActivity and ties playback to the ad's mute state.
	 */
	public static final class IntowowAdListener implements AdListener {
	    /**
	     * The ad this listener was created for; onAdLoaded publishes this reference, not the
	     * callback's ad argument.
	     */
	    final NativeAd nativeAd;
	    final MainActivity activity;

	    /**
	     * The activity is stored with the ad; the callbacks shown here use only the ad and static
	     * state.
	     */
	    public IntowowAdListener(MainActivity activity, NativeAd nativeAd) {
	        this.activity = activity;
	        this.nativeAd = nativeAd;
	    }

	    @Override
	    public void onError(Ad ad, AdError error) {
	        String TAG = MainActivity.TAG2;
	        StringBuilder builder = new StringBuilder();
	        builder.append("adError = ").append(error);
	    }

	    @Override
	    public void onAdLoaded(Ad ad) {
	        String TAG = MainActivity.TAG2;
	        StringBuilder builder = new StringBuilder();
	        builder.append("onAdLoaded ad.getAdId() = ").append(ad.getAdId());
	        // Both statics are set only on load, so nativeAd holds the last ad that finished loading.
	        // loggedIn stays true afterwards, and errors leave both unchanged.
	        MainActivity.loggedIn = true;
	        MainActivity.nativeAd = nativeAd;
	    }

	    @Override
	    public void onAdClicked(Ad ad) {
	        String TAG = MainActivity.TAG2;
	        StringBuilder builder = new StringBuilder();
	        builder.append("onAdClicked ad.getAdId() = ").append(ad.getAdId());
	    }

	    @Override
	    public void onAdImpression(Ad ad) {
	        String TAG = MainActivity.TAG2;
	        StringBuilder builder = new StringBuilder();
	        builder.append("onAdImpression ad.getAdId() = ").append(ad.getAdId());
	    }

	    @Override
	    public void onAdMute(Ad ad) {
	        String TAG = MainActivity.TAG2;
	        // Playback is restored only if pausedForAd was set. Muting after the user had stopped
	        // playback leaves it stopped.
	        if(SysApplication.getInstance().pausedForAd){
	            SysApplication.getInstance().restorePlayback(true);
	            TAG = MainActivity.TAG2;
	            PlayPanelLayout.setPage(PlayPanelPage.NotzzPage);
	        }
	    }

	    @Override
	    public void onAdUnmute(Ad ad) {
	        String TAG = MainActivity.TAG2;

	        // pausedForAd is set only when something is playing, and a later mute relies on it to
	        // restore playback.
	        if(SysApplication.getInstance().isPlaying) {
	            SysApplication.getInstance().pausedForAd = true;
	            TAG= MainActivity.TAG2;
	            PlayPanelLayout.setPage(PlayPanelPage.NotzzPage);
	        }
	    }

	    @Override
	    public void onVideoStart(Ad ad) {
	        String TAG = MainActivity.TAG2;
	        StringBuilder builder = new StringBuilder();
	        builder.append("onVideoStart ad.getAdId() = ").append(ad.getAdId());
	    }

	    @Override
	    public void onVideoEnd(Ad ad) {
	        String TAG = MainActivity.TAG2;
	        StringBuilder builder = new StringBuilder();
	        builder.append("onVideoEnd ad.getAdId() = ").append(ad.getAdId());
	    }

	    @Override
	    public void onVideoProgress(Ad ad, int totalDuration, int currentPosition) {
	        String TAG = MainActivity.TAG2;
	        StringBuilder builder = new StringBuilder();
	        builder.append("onVideoProgress ad.getAdId() = ").append(ad.getAdId()).append(", totalDuration = ").append(totalDuration).append(", currentPosition = ").append(currentPosition);
	    }
	}
}
