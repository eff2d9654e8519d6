/*
 * Entry point and singleton of an Android ad SDK. getInstance creates one instance, and its
 * constructor checks the app's integration on a background thread. If the checks pass, initialize
 * builds and wires the store, repository, schedulers, event dispatcher and handlers. Components
 * talk over one event bus that carries Bundles tagged with an AdEventType ordinal under "type";
 * this class posts such events from its public methods and listens for four of them. Public calls
 * made before initialize sets the initialized flag are queued as Tasks and replayed on the main
 * thread afterwards, and most public methods do nothing while enabled is false.
 */
package com.elderix.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elderix.sdk.ads.preview.DeepLinkHandler;
import com.elderix.sdk.ads.cover.CoverStore;
import com.elderix.sdk.prefetch.scheduler.DecisionTimeoutListener;
import com.elderix.sdk.prefetch.scheduler.FillRateSelector;
import com.elderix.sdk.ads.scheduler.FillScheduler;
import com.elderix.sdk.prefetch.scheduler.LabelCappedSelector;
import com.elderix.sdk.prefetch.scheduler.PrefetchScheduler;
import com.elderix.sdk.prefetch.scheduler.PrefetchScheduler2;
import com.elderix.sdk.ads.scheduler.SelectionController;
import com.elderix.sdk.ads.video.VideoSettings;
import com.elderix.sdk.adnetwork.AdRepository;
import com.elderix.sdk.adnetwork.db.PlacementState;
import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.config.ServerSettings;
import com.elderix.sdk.contract.DownloadListener;
import com.elderix.sdk.contract.Marker;
import com.elderix.sdk.contract.Task;
import com.elderix.sdk.debugserver.DebugServer;
import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.dimen.DownloadMonitor;
import com.elderix.sdk.dimen.FileCache;
import com.elderix.sdk.download.DownloadTask;
import com.elderix.sdk.download.HttpRequestManager;
import com.elderix.sdk.download.PrefetchManager;
import com.elderix.sdk.event.EventRecord;
import com.elderix.sdk.event.EventJson;
import com.elderix.sdk.event.EventKey;
import com.elderix.sdk.event.EventQueue;
import com.elderix.sdk.event.EventTarget;
import com.elderix.sdk.event.EventType;
import com.elderix.sdk.event.NetworkUtils;
import com.elderix.sdk.internal.guard.GuardTimeTracker;
import com.elderix.sdk.ui.moat.AdController;
import com.elderix.sdk.media.ImageCache;
import com.elderix.sdk.media.moat.AppStateListener;
import com.elderix.sdk.media.moat.AppStateTracker;
import com.elderix.sdk.moat.CounterCache;
import com.elderix.sdk.moat.MoatAdTracker;
import com.elderix.sdk.moat.NoOpAdListener;
import com.elderix.sdk.media.moat.TrackingSession;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdState;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.AppInfo;
import com.elderix.sdk.net.ConfigRefresher;
import com.elderix.sdk.net.ConstraintChecker;
import com.elderix.sdk.net.DataStore;
import com.elderix.sdk.net.DeviceInfo;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.NetworkChecker;
import com.elderix.sdk.net.StringUtil;
import com.elderix.sdk.registry.ServiceRegistry;
import com.intowow.sdk.ADEventListener;
import com.intowow.sdk.Ad;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the bus listener interface: getEventTypes names the four events that handleEvent
 * reacts to, and initialize registers this instance on the bus.
 */
public final class AdSdk implements EventListener {
    /**
     * Assigned only inside the synchronized getInstance methods; volatile so a read outside those
     * methods sees the finished assignment.
     */
    private static volatile AdSdk sInstance = null;
    /**
     * Set true only at the end of initialize, after every component exists. It is volatile because
     * initialize can run on the constructor's background thread while public methods read the flag
     * on other threads. Nothing in this class resets it, not even SDK_SHUT_DOWN, which clears
     * enabled instead.
     */
    public volatile boolean initialized = false;
    /** The interstitial listener waiting for its Activity, and that Activity's controller. */
    public Object pendingListener = null;
    public Object activityCallback = null;
    public GuardTimeTracker guardTimeTracker = null;
    /** Ad controllers kept by content id while their card is rebuilt. */
    public final Map<String, AdController> controllerCache = new HashMap<>();
    /** Keys of the ads the user blocked (the AdStore's set). */
    public Set<String> blockedAds = new HashSet<>();
    /**
     * Always the application context taken in the constructor, so holding it here does not keep an
     * Activity alive.
     */
    public Context context = null;
    /**
     * Filled only when the constructor receives an Application or an Activity; initialize reads it
     * to start the ad tracker before the other components.
     */
    WeakReference<Application> applicationRef = null;
    /** The Activity the SDK was started from, in front at that time. */
    WeakReference<Activity> startActivity = null;
    ImageCache imageCache = null;
    public VideoPlayer videoPlayer = null;
    public AdStore config = null;
    public AdManager2 eventBus = null;
    public AdManager adManager = null;
    /**
     * Tasks queued by postTask while initialization is pending. It is guarded by pendingTasksLock
     * and swapped for a fresh list on each flush.
     */
    List<Task> pendingTasks = null;
    private final Object pendingTasksLock = new Object();

    /**
     * Both this handler and secondaryHandler wrap the dispatcher's handler, so work given to them
     * runs on the dispatcher's handler thread. They are handed to the AdManager as work queue and
     * timer only when that manager is enabled.
     */
    MainThreadHandler callbackHandler = null;

    MainThreadHandler secondaryHandler = null;

    PrefetchScheduler2 prefetchScheduler = null;
    FillScheduler fillScheduler = null;

    SelectionController selectionController = null;

    public EventDispatcher controller = null;

    /**
     * Holds last send times by placement, ad id and event type, which reportAdEvent uses to
     * throttle trigger dispatches. Its timeoutMs comes from server settings.
     */
    RequestQueue impressionTracker = null;
    DataStore dataStore = null;
    private WeakReference<ADEventListener> listenerRef = null;
    DeepLinkHandler deepLinkHandler = null;
    String deviceId = null;
    private DebugListener debugListener = null;
    public Set<String> attachedCampaignIds = null;
    public AdPlaybackScheduler playbackScheduler = null;
    AppInfo appInfo = null;
    /**
     * Cleared by a failed integration check or by SDK_SHUT_DOWN; while it is false most public
     * methods return without effect.
     */
    public boolean enabled = true;
    /**
     * Becomes false only when the manifest integration check fails, not when storage is missing.
     * The constructor's thread uses it to choose between the crash report and a retry.
     */
    boolean integrationValid = true;
    public boolean debugMode = false;
    AdRepository adRepository = null;
    /**
     * Handler on the main looper; it runs retries, the flush of queued tasks, and each replayed
     * task.
     */
    Handler mainHandler = null;
    /**
     * Last network type reported. It starts at 0, so the first check dispatches NETWORK_CHANGED
     * only if the current type is not 0.
     */
    private int networkType = 0;
    /**
     * Counts retry runs; the fifth run gives up without trying again.
     */
    int retryCount = 0;
    /**
     * Set to 1 or 0 by getInstance(Context, boolean) and to -1 when getInstance(Context) creates
     * the instance. Only 1 turns an invalid integration into the crash report.
     */
    int initMode = 0;
    FileCache fileCache = null;
    public Map<String, TrackingSession> trackerMap = new HashMap<>();
    Marker marker = null;
    public CounterCache counterCache = null;
    /**
     * Cached connectivity for isAvailable: 0 means not yet checked, 1 online and 2 offline at the
     * first check. Once set it is never rechecked.
     */
    private int connectionState = 0;
    /**
     * Each run increments the counter before testing it, so runs one to four try again and the
     * fifth only logs. The constructor posts the first run after a failed attempt. While the
     * checks keep failing, the run reposts itself after 120000 ms until retryCount reaches 5. When
     * a check passes, initialize runs here on the main thread, not on the constructor's background
     * thread.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                AdSdk.this.retryCount++;
                if (AdSdk.this.retryCount >= 5) {
                    Logger.warn("over count " + AdSdk.this.retryCount);
                } else if (AdSdk.this.checkIntegration()) {
                    AdSdk.this.initialize(AdSdk.this.initMode);
                } else if (AdSdk.this.mainHandler != null) {
                    AdSdk.this.mainHandler.postDelayed(AdSdk.this.retryRunnable, 120000L);
                }
            } catch (Throwable e) {
                Logger.logException(e);
            }

        }
    };
    /**
     * The only event types handleEvent acts on; getEventTypes returns them.
     */
    private final AdEventType[] eventTypes = new AdEventType[]{AdEventType.DATA_SERVING_CFG_CHANGED, AdEventType.BLOCK_AD, AdEventType.SDK_ERROR, AdEventType.SDK_SHUT_DOWN};
    public Object adHost = null;
    public Object adOwner = null;
    SessionTracker sessionTracker = null;
    /**
     * Single-thread executor for ImpressionNotifier and ClickNotifier, so listener callbacks run
     * off the caller's thread, one at a time in submission order.
     */
    ExecutorService executor = null;
    AppStateTracker appStateTracker = null;

    /**
     * Builds every component in dependency order and runs once the integration checks pass, either
     * on the constructor's thread or from a retry on the main thread. Many later steps read fields
     * set earlier in this method, so moving a step can leave a component holding null.
     */
    private void initialize(int mode) {

        DeviceInfo.init(this.context);
        // The bus is created first because the store, repository, schedulers and dispatcher built
        // below all take it.
        this.eventBus = new AdManager2();

        Context context = this.context;
        VideoSettings videoSettings = new VideoSettings();
        this.videoPlayer = new VideoPlayer(context, videoSettings);


        this.marker = new NoOpAdListener();
        String url = AdUrls.getInstance(this.context).baseUrl;
        this.fileCache = new FileCache(url);

        // The store supplies what the following lines read: the data store, device id, image cache
        // size, serving config and blocked set. It must therefore exist before them.
        this.config = new AdStore(this.context, this.eventBus, mode, this.fileCache);
        this.adRepository = new AdRepository(this.config, this.eventBus, this.fileCache);

        this.dataStore = this.config.dataStore;
        int imageCacheSize = this.config.getImageCacheSize();
        this.imageCache = new ImageCache(imageCacheSize);

        this.deviceId = this.config.deviceId;
        this.guardTimeTracker = new GuardTimeTracker(this.context, this.config.getServingConfig());
        // Assigns the store's own set object, so blocks the store records are visible through this
        // field.
        this.blockedAds = this.config.blockedCampaigns;


        // A refresher is attached only if the new registry has none; it is refreshed near the end
        // of this method, after listeners are registered.
        ServiceRegistry registry = new ServiceRegistry();
        if (registry.refresher == null) {
            registry.refresher = new ConfigRefresher(this.config, this.adRepository);
        }

        // 让 moat 先初始化
        if (this.applicationRef != null && this.applicationRef.get() != null) {
            Application application = this.applicationRef.get();
            if (MoatAdTracker.isSupported()) {
                // getInstance is synchronized, so on the constructor's thread this waits until the
                // creating getInstance call has stored the instance, then returns this object.
                // config is already set, so isAvailable can answer.
                MoatAdTracker.init(application, AdSdk.getInstance(application).isAvailable());
            }
        }

        // The counter cache reads the store, which is why it is built after it;
        // updatePlacementLimit writes to it.
        this.counterCache = new CounterCache(this.context, this.config);

        ConstraintChecker constraintChecker = new ConstraintChecker();
        int cpuCount = Runtime.getRuntime().availableProcessors();

        // Pool sizes scale with processor count. With 4 processors the core size is 4*2+1 = 9 and
        // the maximum is 4*2*2+1 = 17.
        int maximumDownloadThreads = cpuCount * 2;
        int maximumPoolSize = maximumDownloadThreads * 2;
        long broadcastIntervalTime = 60;
        TimeUnit broadcastIntervalUnit = TimeUnit.SECONDS;
        BlockingQueue<Runnable> downloadQueue = new LinkedBlockingQueue<>();
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(maximumDownloadThreads + 1, maximumPoolSize + 1, broadcastIntervalTime, broadcastIntervalUnit, downloadQueue);
        // allowCoreThreadTimeOut exists from API 9. With it, even core threads end after 60 idle
        // seconds; without it, they stay alive.
        if (Build.VERSION.SDK_INT >= 9) {
            threadPool.allowCoreThreadTimeOut(true);
        }

        // The HTTP manager shares this pool with the dispatcher, which receives the same pool
        // below.
        HttpRequestManager settings = new HttpRequestManager(threadPool, this.config);

        EventQueue eventQueue = new EventQueue();
        PrefetchScheduler decisionTimer = new PrefetchScheduler();
        // The decision timer is shared: the fill scheduler and the prefetch scheduler below both
        // receive this one object.
        decisionTimer.debug = SdkConfig.DEBUG;
        // Default cache limits in bytes, used only when the store has no server settings; server
        // values then replace both.
        long primaryCacheLimit = 314572800L;
        long secondaryCacheLimit = 52428800L;
        if (this.config.getServerSettings() != null) {
            primaryCacheLimit = this.config.getServerSettings().primaryCacheLimit;
            secondaryCacheLimit = this.config.getServerSettings().secondaryCacheLimit;
        }

        Context prefetchContext = this.context;
        AdStore prefetchConfig = this.config;
        // A separate single-thread executor is given to the prefetch manager, apart from the
        // shared pool.
        ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
        PrefetchManager assetDownloader = new PrefetchManager(prefetchContext, primaryCacheLimit, secondaryCacheLimit, prefetchConfig, downloadExecutor);
        AdManager2 eventBus = this.eventBus;
        ViewState downloadPolicy = new ViewState(eventBus);

        // Turns each download's traffic report into an SDK_DOWNLOAD_TRAFFIC bus event; reports
        // with zero or negative traffic are only logged. The download monitor and the prefetch
        // scheduler share this listener.
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onTraffic(DownloadTask task, long traffic, int errorCode) {
                try {
                    Logger.debug("Download traffic, file [%s], traffic [%d], error [%d]",
                            new Object[]{task.getFileName(), Long.valueOf(traffic), Integer.valueOf(errorCode)});

                    if (traffic > 0L) {
                        JSONObject props = new JSONObject();
                        EventRecord.putRaw(props, EventKey.FILE_NAME, task.getFileName());
                        EventRecord.putRaw(props, EventKey.URL_PATH, task.url);

                        EventRecord.putRaw(props, EventKey.TOTAL_FILE_SIZE, Long.valueOf(task.totalSize));
                        EventRecord.putRaw(props, EventKey.DOWNLOADED_SIZE, Long.valueOf(task.downloadedSize));
                        EventRecord.putRaw(props, EventKey.DATA_USAGE, Long.valueOf(traffic));
                        // The try count is derived from the retries left. For example, a task with
                        // 1 retry left reports 3 - 1 = 2.
                        EventRecord.putRaw(props, EventKey.TRY_COUNT, Integer.valueOf(3 - task.retriesLeft));
                        EventRecord.putRaw(props, EventKey.ERROR_CODE, Integer.valueOf(errorCode));

                        Bundle message = new Bundle();
                        message.putInt("type", AdEventType.SDK_DOWNLOAD_TRAFFIC.ordinal());
                        message.putLong("download_traffic", traffic);
                        message.putString("props", props.toString());
                        AdSdk.this.eventBus.dispatch(message);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        };

        DownloadMonitor downloadMonitor = new DownloadMonitor(this.config, downloadListener);

        boolean loggable = SdkConfig.DEBUG;
        Context context1 = this.context;
        AdRepository repository = this.adRepository;
        AdManager2 messageCenter = this.eventBus;
        loggable = SdkConfig.DEBUG;
        // Each selector takes the debug flag read just before it; both go into the fill scheduler.
        LabelCappedSelector labelCappedSelector = new LabelCappedSelector(loggable);
        loggable = SdkConfig.DEBUG;
        FillRateSelector fillRateSelector = new FillRateSelector(loggable);
        this.fillScheduler = new FillScheduler(loggable, context1, assetDownloader, repository, messageCenter, labelCappedSelector, fillRateSelector);
        this.fillScheduler.prefetchScheduler = decisionTimer;

        loggable = SdkConfig.DEBUG;
        ServerSettings serverSettings = this.config.getServerSettings();

        CoverStore impressionStore = this.adRepository.getImpressionStore();
        AdRepository adRepository = this.adRepository;
        // The selection controller becomes the prefetch scheduler's profile selector below.
        this.selectionController = new SelectionController(loggable, serverSettings, impressionStore, adRepository);

        // The prefetch scheduler is configured field by field, and every field is filled before it
        // is passed to the dispatcher's constructor.
        this.prefetchScheduler = new PrefetchScheduler2();
        this.prefetchScheduler.loggable = SdkConfig.DEBUG;
        this.prefetchScheduler.context = this.context;
        this.prefetchScheduler.messageCenter = this.eventBus;
        this.prefetchScheduler.repository = this.adRepository;
        this.prefetchScheduler.constraintChecker = constraintChecker;
        this.prefetchScheduler.decisionTimer = decisionTimer;
        this.prefetchScheduler.assetDownloader = assetDownloader;
        this.prefetchScheduler.downloadPolicy = downloadPolicy;
        this.prefetchScheduler.downloadListener = downloadListener;
        this.prefetchScheduler.profileSelector = this.selectionController;
        this.prefetchScheduler.consumer = this.fillScheduler;
        this.controller = new EventDispatcher(this.context, this.eventBus, this.config, this.adRepository, this.prefetchScheduler, downloadMonitor, threadPool, eventQueue, settings, assetDownloader, downloadPolicy);
        // Back-references are set only now: the monitor and the repository point to the
        // dispatcher, which did not exist when they were built.
        downloadMonitor.dispatcher = this.controller;
        this.adRepository.adEngine = this.controller;
        this.adRepository.timeStore = this.controller.environment;
        this.adRepository.deviceInfo = eventQueue;
        this.adRepository.settings = settings;

        // The thread is started before getLooper, because HandlerThread.getLooper returns null for
        // a thread that is not running and otherwise blocks until its looper exists. The
        // repository's handler is then bound to that looper.
        this.adRepository.handlerThread.start();
        Looper repositoryLooper = this.adRepository.handlerThread.getLooper();
        this.adRepository.handler = new AdRepository.RepositoryHandler(this.adRepository, repositoryLooper);
        // Moves the store's pending ad into the repository at most once. The ad is added with
        // NEED_CREATIVE state under its campaign id. pendingAdLoaded is set even when no ad is
        // pending, so this block is skipped afterwards.
        if (this.adRepository.adStore != null && this.adRepository.adStore.adListReady && !this.adRepository.pendingAdLoaded) {
            AdData pendingAd = this.adRepository.adStore.pendingAd;
            if (pendingAd != null) {
                this.adRepository.adList.add(pendingAd);
                PlacementState placementState = new PlacementState();
                placementState.key = pendingAd.campaignId;
                placementState.state = AdState.NEED_CREATIVE.ordinal();
                placementState.assets = pendingAd.getAssets();
                this.adRepository.placementStates.put(pendingAd.campaignId, placementState);
            }
            this.adRepository.pendingAdLoaded = true;
        }

        // Same start-then-getLooper order for the dispatcher. Its handler must exist before the
        // event queue starts and before the fetcher's consumer and decision timer receive it
        // below.
        this.controller.handlerThread.start();
        Looper looper = this.controller.handlerThread.getLooper();
        this.controller.handler = new MessageDispatchHandler(this.controller, looper);
        ExpiryStore serverSettings1 = this.controller.settings.getServingConfig();

        // Event files go in an app-private directory named I2WEVENTS. The queue is started only
        // when the dispatcher has one, and it receives the dispatcher handler, serving config,
        // environment and whether the ad list is ready.
        File eventRoot = this.controller.context.getDir("I2WEVENTS", 0);
        if (this.controller.storage != null) {
            this.controller.storage.start(this.controller.handler, serverSettings1, eventRoot, this.controller.environment, this.controller.settings.adListReady);
        }

        // The environment becomes the fetcher's data provider and is then copied to its profile
        // selector and consumer, so all three read one object. refreshSettings runs only after
        // this wiring.
        this.controller.fetcher.dataProvider = this.controller.environment;
        this.controller.fetcher.profileSelector.dataProvider = this.controller.fetcher.dataProvider;
        this.controller.fetcher.consumer.environment = this.controller.fetcher.dataProvider;
        this.controller.fetcher.forecastListener = new ForecastHandler(this.controller);
        this.controller.fetcher.refreshSettings();
        this.controller.fetcher.consumer.handler = this.controller.handler;
        this.controller.fetcher.decisionTimer.handler = this.controller.handler;
        // Decision timeouts call back into the fetcher through this listener.
        this.controller.fetcher.decisionTimer.loader = new DecisionTimeoutListener(this.controller.fetcher);

        // The ad manager starts with an empty map of pending groups and applies the current
        // serving config right away.
        this.adManager = new AdManager(this.controller, this.config, this.imageCache);
        this.adManager.setPendingGroups(new HashMap<String, HolderQueue>());
        this.adManager.refreshServing();

        Handler mainHandler = this.controller.handler;
        this.callbackHandler = new MainThreadHandler(mainHandler);

        Handler handler = this.controller.handler;
        this.secondaryHandler = new MainThreadHandler(handler);

        // The throttle interval keeps RequestQueue's own value until server settings supply
        // timeoutMs; handleEvent updates it when settings change.
        this.impressionTracker = new RequestQueue(this.config, this.eventBus);
        if (this.config.getServerSettings() != null) {
            this.impressionTracker.timeoutMs = this.config.getServerSettings().timeoutMs;
        }
        // Only an enabled ad manager gets the work queue and timer; otherwise both fields stay
        // unset.
        if (this.adManager.enabled) {
            this.adManager.workQueue = this.callbackHandler;
        }
        if (this.adManager.enabled) {
            this.adManager.timer = this.secondaryHandler;
        }
        // All these listeners are registered before SDK_INIT and the config refresh are dispatched
        // further down.
        this.eventBus.register(this.config);
        this.eventBus.register(this);
        this.eventBus.register(this.controller);
        this.eventBus.register(this.adManager);

        Context context2 = this.context;
        this.playbackScheduler = new AdPlaybackScheduler(context2);
        // Playback is enabled by default when no server settings exist; DATA_SERVING_CFG_CHANGED
        // updates it later.
        this.playbackScheduler.enabled = this.config.serverSettings != null ? this.config.serverSettings.enabled : true;
        this.eventBus.register(this.playbackScheduler);

        // First network check. It dispatches NETWORK_CHANGED only if the type is not the initial
        // 0.
        this.updateNetworkStatus();

        Looper looper1 = this.context.getMainLooper();
        Handler appStateHandler = new Handler(looper1);
        // The tracker posts on the main looper, and this listener turns session and visibility
        // changes into bus events. A new session first clears the dispatcher's counters and takes
        // a new session id, and only then dispatches SESSION_START.
        this.appStateTracker = new AppStateTracker(appStateHandler, new AppStateListener() {
            @Override
            public final void onSessionStart() {
                try {
                    AdSdk.this.controller.clearCounters();
                    AdSdk.this.controller.refreshSessionId();
                    Bundle e1 = new Bundle();
                    e1.putInt("type", AdEventType.SESSION_START.ordinal());
                    AdSdk.this.eventBus.dispatch(e1);
                } catch (Throwable e) {
                    Logger.logException(e);
                }

            }

            @Override
            public final void onSessionEnd(int duration) {
                try {
                    Bundle e1 = new Bundle();
                    e1.putInt("type", AdEventType.SESSION_END.ordinal());
                    e1.putInt("duration", duration);
                    AdSdk.this.eventBus.dispatch(e1);
                } catch (Throwable e) {
                    Logger.logException(e);
                    // If dispatching SESSION_END fails, the failure is logged and the dispatcher's
                    // state is set to 2.
                    if (AdSdk.this.controller != null) {
                        AdSdk.this.controller.state = 2;
                    }
                }

            }

            @Override
            public final void onActivityResume() {
                try {
                    Bundle e1 = new Bundle();
                    e1.putInt("type", AdEventType.ACTIVITY_RESUME.ordinal());
                    AdSdk.this.eventBus.dispatch(e1);
                } catch (Throwable e) {
                    Logger.logException(e);
                }

            }

            @Override
            public final void onActivityPause() {
                try {
                    Bundle e1 = new Bundle();
                    e1.putInt("type", AdEventType.ACTIVITY_PAUSE.ordinal());
                    AdSdk.this.eventBus.dispatch(e1);
                } catch (Throwable e) {
                    Logger.logException(e);
                }

            }
        });
        this.sessionTracker = new SessionTracker(this);
        // SDK_INIT is dispatched only after every listener above is registered.
        Bundle message = new Bundle();
        message.putInt("type", AdEventType.SDK_INIT.ordinal());
        this.eventBus.dispatch(message);
        // The configs are fetched once every listener is on the bus: their change events must reach
        // the dispatcher (event queue start, prefetch settings) and the repository.
        registry.refresher.refresh();
        this.executor = Executors.newSingleThreadExecutor();

        boolean loggable1 = SdkConfig.DEBUG;

        Context deepLinkContext = this.context;
        this.deepLinkHandler = new DeepLinkHandler(deepLinkContext);
        // A deep link found at startup can switch on the debug preloader, the same way
        // handleIntent does later.
        String url1 = this.deepLinkHandler.handle(this.context, this.config, this.eventBus);
        if (DeepLinkHandler.validate(url1, this.getSettings(), this.config)) {
            this.startPreloader();
        }
        // Created before initialized is set. setAdAttached reaches sendAdAttached only after
        // initialization, so the set exists whenever sendAdAttached runs.
        this.attachedCampaignIds = new HashSet<>();
        // If the store already has an ad list, registered listeners receive a DATA_ADLIST_CHANGED
        // event straight away.
        if (this.config.adListReady) {
            Bundle adListReset = new Bundle();
            adListReset.putInt("type", AdEventType.DATA_ADLIST_CHANGED.ordinal());
            this.eventBus.dispatch(adListReset);
        }

        // From here on, the public methods act directly instead of queueing.
        this.initialized = true;

        // Tasks queued during initialization are replayed on the main thread. The flush is posted
        // rather than called because this method may be running on a background thread.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flushPendingTasks();
            }
        });
    }

    /**
     * Returns whether the SDK can run and stores the answer in enabled. It needs API 14 or later
     * and a context, then a valid manifest integration, then available storage. For example, an
     * integrated app without storage gets enabled false while integrationValid stays true, so the
     * constructor retries instead of crashing.
     */
    private boolean checkIntegration() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && this.context != null) {
            this.enabled = this.appInfo.isIntegrated(this.context);
            if (this.enabled) {
                this.enabled = AdUrls.getInstance(this.context).storageAvailable;
                if (!this.enabled) {
                    Logger.warn("the Storage is not available");
                }
            } else {
                Logger.warn("the integrate setting is not valid");
                this.integrationValid = false;
            }
        } else {
            this.enabled = false;
        }

        return this.enabled;
    }

    // Deliberately crashes the app after the missing manifest properties have been logged.
    private static void forceCrash() {
        ((String) null).equals("");
    }

    /**
     * Keeps the application context and, for an Activity, that Activity. It then runs the checks
     * and initialize on a new thread, so the caller does not wait for setup.
     */
    private AdSdk(final Context context, int mode) {
        Logger.setTag("I2WAPI");
        this.context = context.getApplicationContext();
        if (context instanceof Application) {
            this.applicationRef = new WeakReference<>((Application) context);
        } else if (context instanceof Activity) {
            this.applicationRef = new WeakReference<>(((Activity) context).getApplication());
            this.startActivity = new WeakReference<>((Activity) context);
        }

        this.mainHandler = new Handler(context.getMainLooper());
        this.appInfo = new AppInfo();
        this.pendingTasks = new ArrayList<>();
        this.initMode = mode;
        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // On success, initialization happens on this background thread. An invalid
                    // integration in mode 1 leads to the main-thread report and crash. Every other
                    // failure schedules the first retry.
                    if (AdSdk.this.checkIntegration()) {
                        AdSdk.this.initialize(AdSdk.this.initMode);
                    } else if (!AdSdk.this.integrationValid && AdSdk.this.initMode == 1) {
                        Handler uiHandler = new Handler(AdSdk.this.context.getMainLooper());
                        uiHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                String tag = Logger.tag;
                                AppInfo info = AdSdk.this.appInfo;
                                StringBuilder builder = new StringBuilder();
                                builder.append("\n\n=================\n\n");
                                builder.append("Please adds these properties in the AndroidManifest.xml as bellow : \n\n");
                                // Only properties whose flag is false are listed, each on its own
                                // line between separator rows.
                                for (String property : info.requiredProperties.keySet()) {
                                    if (!info.requiredProperties.get(property).booleanValue()) {
                                        builder.append(property).append("\n");
                                    }
                                }
                                Log.e(tag, builder.append("=================\n\n").toString());
                                AdSdk.forceCrash();
                            }
                        });
                    } else {
                        // Reached when storage is unavailable, on API levels below 14, and for an
                        // invalid integration in modes 0 and -1.
                        AdSdk.this.mainHandler.postDelayed(AdSdk.this.retryRunnable, 120000L);
                    }
                } catch (Throwable e) {
                    Logger.logException(e);
                }

            }
        });
        thread.start();
    }

    /**
     * Creates the singleton with mode 1 or 0 on the first call. Later calls keep the existing
     * instance, ignore the context, and update the mode instead.
     */
    public static synchronized AdSdk getInstance(Context context, boolean enabled) {
        if (sInstance == null) {
            sInstance = new AdSdk(context, enabled ? 1 : 0);
        } else {
            sInstance.updateMode(enabled);
        }

        return sInstance;
    }

    /**
     * Creates the instance with mode -1 only when none exists; otherwise it returns the existing
     * one without touching its mode.
     */
    public static synchronized AdSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdSdk(context, -1);
        }

        return sInstance;
    }

    /**
     * True when the store exists and either reports ready or the device was offline at the first
     * check. Because that check is cached, an instance that first saw the device offline returns
     * true whenever the store exists. Exceptions are logged and give false.
     */
    public final boolean isAvailable() {
        boolean enabled = false;

        try {
            if (this.config != null) {
                if (this.connectionState == 0) {
                    if (NetworkChecker.isOnline(this.context)) {
                        this.connectionState = 1;
                    } else {
                        this.connectionState = 2;
                    }
                }

                if (this.config.isReady() || this.connectionState == 2) {
                    enabled = true;
                }
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }

        return enabled;
    }

    /**
     * Can be called from any thread: the add is done under the lock and the flush is posted to the
     * main handler. Before initialization that flush does nothing, and the task waits for the
     * flush initialize posts.
     */
    public final void postTask(Task task) {
        synchronized (this.pendingTasksLock) {
            this.pendingTasks.add(task);
        }

        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flushPendingTasks();
            }
        });
    }

    /**
     * Stores the mode for a later initialize, which reads initMode when it is called. Only a
     * running, initialized SDK with a store also forwards the mode to the store.
     */
    private synchronized void updateMode(boolean mode) {
        this.initMode = mode ? 1 : 0;
        if (this.enabled && this.initialized && this.config != null) {
            this.config.setInitMode(mode);
        }
    }

    /**
     * Acts at most once per instance, because the debug listener guard turns later calls into
     * no-ops. It registers that listener on the bus and creates a DebugServer if the dispatcher
     * has none. It then sets the server as the event queue's provider and connects.
     */
    final void startPreloader() {
        if (this.debugListener == null) {
            this.debugListener = new DebugListener(this, (byte) 0);
            this.eventBus.register(this.debugListener);
            EventDispatcher dispatcher = this.controller;
            if (dispatcher.logger == null) {
                dispatcher.logger = new DebugServer(dispatcher.context, dispatcher.settings, dispatcher, dispatcher.environment);
                EventQueue queue = dispatcher.storage;
                queue.provider = dispatcher.logger;
            }
            EventDispatcher current = this.controller;
            if (current.logger != null) {
                current.logger.connect();
            }
        }
    }

    /**
     * Sends a one-element ACTIVE_PLACEMENT array. A null placement, or a call before
     * initialization, is dropped rather than queued.
     */
    public final void setActivePlacements(String placement) {
        if (this.enabled && this.initialized && placement != null) {
            String[] ads = new String[]{placement};
            if (this.enabled && this.initialized) {
                Logger.logTagged(SdkConfig.LOG_TAG, "Set active placements: %s", new Object[]{Arrays.toString(ads)});
                Bundle message = new Bundle();
                message.putInt("type", AdEventType.ACTIVE_PLACEMENT.ordinal());
                message.putStringArray("placement", ads);
                this.eventBus.dispatch(message);
            }

        }
    }

    /**
     * Calls before initialization are queued and replayed in order. The counter is incremented
     * after the comparison, so only the 0 → 1 step sends ACTIVITY_RESUME. A session starts only
     * when no start time is recorded, and starting one cancels any pending session end. Example:
     * two Activities resume; 0 → 1 fires the events, 1 → 2 only logs.
     */
    public final void onActivityResumed() {
        if (this.enabled) {
            if (!this.initialized) {
                this.postTask(new Task() {
                    @Override
                    public final void execute() {
                        onActivityResumed();
                    }
                });
                return;
            }
            AppStateTracker tracker = this.appStateTracker;
            if (tracker.activityCount++ == 0) {
                if (tracker.listener != null) {
                    tracker.listener.onActivityResume();
                }
                if (tracker.sessionStartTime == 0L) {
                    if (tracker.listener != null) {
                        tracker.listener.onSessionStart();
                    }
                    tracker.handler.removeCallbacks(tracker.sessionEndRunnable);
                    tracker.sessionStartTime = System.currentTimeMillis();
                }
            }
            Logger.logTagged("APP_STATE", "ActivityResume - count: %s", new Object[]{String.valueOf(tracker.activityCount)});
        }
    }

    public final void onActivityPaused() {
        if (this.enabled) {
            if (!this.initialized) {
                this.postTask(new Task() {
                    @Override
                    public final void execute() {
                        onActivityPaused();
                    }
                });
                return;
            }
            AppStateTracker tracker = this.appStateTracker;
            // Pre-decrement: only the 1 → 0 step sends ACTIVITY_PAUSE and schedules the session
            // end 2000 ms later, replacing one that is already pending.
            if (--tracker.activityCount == 0) {
                if (tracker.listener != null) {
                    tracker.listener.onActivityPause();
                }
                tracker.handler.removeCallbacks(tracker.sessionEndRunnable);
                tracker.handler.postDelayed(tracker.sessionEndRunnable, 2000L);
            }
            Logger.logTagged("APP_STATE", "ActivityPause - count: %s", new Object[]{String.valueOf(tracker.activityCount)});
        }
    }


    /**
     * Before initialization the call is queued with the Activity captured. Afterwards, only
     * intents whose data host is adpreview or crystalexpress reach the deep link handler. Any
     * other intent gives a null url, which is still validated, and that validation decides whether
     * the preloader starts.
     */
    public final void handleIntent(final Activity activity) {
        if (this.enabled && !this.initialized && activity != null) {
            this.postTask(new Task() {
                @Override
                public final void execute() {
                    handleIntent(activity);
                }
            });
            return;
        }
        if (this.enabled && activity != null) {
            DeepLinkHandler deepLinkHandler = this.deepLinkHandler;
            AdStore config = this.config;
            AdManager2 eventBus = this.eventBus;
            Intent intent;
            String host;
            String url;
            if (activity != null && (intent = activity.getIntent()) != null && intent.getData() != null
                    && (host = intent.getData().getHost()) != null
                    && (host.equals("adpreview") || host.equals("crystalexpress"))) {
                url = deepLinkHandler.handle(intent.getData(), activity, config, eventBus);
            } else {
                url = null;
            }
            if (DeepLinkHandler.validate(url, this.getSettings(), this.config)) {
                this.startPreloader();
            }
        }

    }

    /**
     * Has two parts. First, a throttled trigger dispatch keyed by placement, ad id and event type.
     * Second, for impressions and clicks, a notification to the app's listener on the executor,
     * which happens whether or not the trigger was throttled. Calls before initialization are
     * dropped.
     */
    public final void reportAdEvent(String placement, AdConfig adConfig) {
        if (this.enabled && this.initialized) {
            if (this.config != null) {
                adConfig.trackingUrls = this.config.getSeed();
            }

            RequestQueue queue = this.impressionTracker;
            // Entries are created lazily: first the placement's group, then a per-ad map of last
            // send times by type.
            if (queue.entries.get(placement) == null) {
                queue.entries.put(placement, new ConfigGroup(queue));
            }
            ConfigGroup entry = queue.entries.get(placement);
            if (entry.timestamps.get(adConfig.adId) == null) {
                entry.timestamps.put(adConfig.adId, new HashMap<EventType, Long>());
            }
            Map<EventType, Long> sentTimes = entry.timestamps.get(adConfig.adId);
            long now = System.currentTimeMillis();
            // Events of one type are sent again only after the configured interval has passed.
            if (!sentTimes.containsKey(adConfig.adType) || now - sentTimes.get(adConfig.adType).longValue() >= entry.parent.timeoutMs) {
                // An event counts as repeatable only when a trigger response says so. Every other
                // outcome, including a missing creative or trigger, records now and blocks that
                // type until the interval passes. Repeatable events record nothing, so they are
                // never throttled. Example with timeoutMs 60000: a non-repeatable click at 1000
                // records 1000; a click at 30000 is skipped (29000 < 60000); one at 61000 is sent.
                boolean repeatable;
                if (adConfig.creative != null) {
                    AdData creative = adConfig.creative;
                    // Triggers are looked up only when the creative has them enabled.
                    TriggerResponse triggered = !creative.triggerEnabled ? null : creative.triggers.getResponse(adConfig.adId, adConfig.adType);
                    if (triggered != null) {
                        Bundle message = EventJson.toBundle(adConfig, triggered);
                        entry.parent.owner.dispatch(message);
                        repeatable = triggered.isRepeatable();
                    } else {
                        if (SdkConfig.DEBUG) {
                            Logger.warn("no " + adConfig.adType.toString());
                        }
                        repeatable = false;
                    }
                } else {
                    repeatable = false;
                }
                if (!repeatable) {
                    sentTimes.put(adConfig.adType, now);
                }
            }

            // Without a creative there is no ad id, so the app's listener is not told.
            if (adConfig.creative == null) {
                return;
            }
            int adId = adConfig.creative.getAdId();
            EventType adType = adConfig.adType;
            TriggerResponse response = adConfig.creative.getTriggerResponse(adConfig.adId, adConfig.adType);

            ADEventListener l = null;
            if (this.listenerRef != null) {
                l = this.listenerRef.get();
            }

            // Other event types are ignored. A click's label comes from the creative's trigger
            // response when one exists.
            if (l != null) {
                switch (adType) {
                    case IMPRESSION:
                        this.executor.execute(new ImpressionNotifier(this, l, adId));
                        break;
                    case CLICK:

                        String label = null;
                        if (response != null) {
                            label = response.getLabel();
                        }

                        this.executor.execute(new ClickNotifier(this, l, adId, label));
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public static String getVersion() {
        return StringUtil.getVersion();
    }

    public final void requestBackgroundFetch() {
        if (this.enabled && this.initialized) {
            Bundle appState = new Bundle();
            appState.putInt("type", AdEventType.TASK_BACKGROUND_FETCH.ordinal());
            this.eventBus.dispatch(appState);
        }
    }


    public final ImageCache getImageCache() {
        return this.enabled && this.initialized ? this.imageCache : null;
    }


    public final PlacementInfo getPlacementInfo(String placement) {
        return this.enabled && this.initialized && placement != null ? this.config.getPlacement(placement) : null;
    }

    public final void clearCache() {
        if (this.enabled && this.initialized) {
            this.config.flush();
        }

    }

    public final boolean isAdEnabled() {
        return this.enabled && this.initialized ? this.config.adListReady : false;
    }


    /**
     * Reads the current network type and dispatches NETWORK_CHANGED only when it differs from the
     * stored one, so repeated calls on the same network send nothing. Any exception is swallowed,
     * leaving the stored type unchanged.
     */
    final void updateNetworkStatus() {
        try {
            int type = NetworkUtils.getNetworkType(this.context);
            Logger.debug("Update network status [%s]", new Object[]{NetworkUtils.getNetworkName(type)});
            if (this.networkType != type) {
                this.networkType = type;
                Bundle message = new Bundle();
                message.putInt("type", AdEventType.NETWORK_CHANGED.ordinal());
                message.putInt("network_type", this.networkType);
                this.eventBus.dispatch(message);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public final void handleEvent(Bundle message) {
        try {
            if (this.enabled && this.initialized) {
                AdEventType e = AdEventType.values()[message.getInt("type")];
                // A settings change refreshes the guard tracker's config, the throttle interval
                // and the playback switch. Each is left unchanged when its source is null.
                if (e == AdEventType.DATA_SERVING_CFG_CHANGED) {
                    ServerSettings serverSettings = this.getSettings();
                    if (this.config.getServingConfig() != null) {
                        this.guardTimeTracker.config = this.config.getServingConfig();
                    }
                    if (serverSettings != null) {
                        this.impressionTracker.timeoutMs = serverSettings.timeoutMs;
                        this.playbackScheduler.enabled = serverSettings.enabled;
                    }
                } else if (e == AdEventType.BLOCK_AD) {
                    // Turns a BLOCK_AD message, as built by blockAd, into a BLOCK report. hasVideo
                    // is computed before markBlocked, so it is true only when the campaign was not
                    // already blocked. The ad id "*" serves as the per-ad throttle key, and the
                    // campaign key as reportAdEvent's placement key.
                    if (this.enabled) {
                        String campaignKey = message.getString("campaign_id");
                        if (campaignKey != null) {
                            AdData campaign = this.controller.adRepository.getAdById(campaignKey);
                            if (campaign != null && !StringUtil.isEmpty(campaign.getKey()) && this.config != null) {
                                AdConfig config = new AdConfig();
                                config.creative = campaign;
                                config.impressions = message.getInt("place");
                                config.campaignId = message.getString("placement");
                                config.adId = "*";
                                config.hasVideo = !this.config.isCampaignBlocked(campaign.getKey());
                                config.title = message.getString("token");
                                config.adType = EventType.BLOCK;
                                config.clicks = message.getInt("reason");
                                config.imageUrl = message.getString("description");
                                config.timestamp = campaign.getTimestamp();
                                this.config.markBlocked(campaign.getKey());
                                this.reportAdEvent(campaignKey, config);
                            }
                        }
                    }
                } else if (e == AdEventType.SDK_ERROR) {
                    // A uniform draw in [0, 1) is compared with the server's sample rate. With a
                    // rate of 0.25, about a quarter of SDK_ERROR events are recorded; a rate of 0
                    // records none and a rate of 1 records all.
                    double sampleRate = 0.0D + 1.0D * (new Random()).nextDouble();
                    if (sampleRate < this.config.getServerSettings().errorSampleRate) {
                        // A missing message or reason becomes an empty string. The stack list is
                        // stored as a JSON array, and the event is flagged before it is queued.
                        String errorMessage = message.getString("error_message", "");
                        String errorReason = message.getString("error_reason", "");
                        ArrayList<String> stackTrace = message.getStringArrayList("error_stack");
                        EventQueue queue = this.controller.storage;
                        try {
                            EventRecord event = queue.createEvent(EventType.ERROR, EventTarget.APP)
                                    .put(EventKey.ERROR_REASON, errorReason)
                                    .put(EventKey.ERROR_MESSAGE, errorMessage);
                            EventKey stackKey = EventKey.ERROR_STACK;
                            JSONArray stack = new JSONArray(stackTrace);
                            EventRecord.putRaw(event.values, stackKey, stack);
                            event.flagged = true;
                            queue.enqueueEvent(event);
                        } catch (JSONException jsonException) {
                            Logger.logException(jsonException);
                        }
                    }
                } else if (e == AdEventType.SDK_SHUT_DOWN) {
                    // Clearing enabled stops most public methods and this handler, while
                    // initialized stays true. The dispatcher is also marked shut down and its
                    // fetcher is stopped.
                    this.enabled = false;
                    EventDispatcher dispatcher = this.controller;
                    dispatcher.shutDown = true;
                    dispatcher.fetcher.shutdown();
                }
            }
        } catch (Throwable t) {
            Logger.logException(t);
        }

    }

    @Override
    public final List<AdEventType> getEventTypes() {
        // A fixed-size list view backed by the array.
        return Arrays.asList(this.eventTypes);
    }


    /**
     * Requires only enabled and a counter cache, not initialization. It writes the same count into
     * up to two counters: one for the placement model's name plus the placement when the server
     * sets a placement limit, and one for the name alone when it sets a group limit. Nothing is
     * written without a store, a non-empty name and placement, and settings with an app config.
     */
    public final void updatePlacementLimit(String placement, long numberOfAds) {
        if (this.enabled && this.counterCache != null) {
            CounterCache cache = this.counterCache;
            String campaignName = null;
            PlacementInfo placementModel = cache.getModel(placement);
            if (placementModel != null) {
                campaignName = placementModel.name;
            }
            if (cache.store != null && !StringUtil.isEmpty(campaignName) && !StringUtil.isEmpty(placement)) {
                // getInstance returns this singleton, so these are the same settings getSettings
                // gives.
                ServerSettings settings = getInstance(cache.context).getSettings();
                if (settings != null && settings.appConfig != null) {
                    if (settings.getPlacementLimit(placement) != 0L) {
                        cache.putCounter(CounterCache.makeKey(campaignName, placement), numberOfAds);
                    }
                    if (settings.getGroupLimit(campaignName) != 0L) {
                        cache.putCounter(CounterCache.makeKey(campaignName, null), numberOfAds);
                    }
                }
            }
        }
    }

    /**
     * Null until initialization, and whenever the settings or their app config are missing.
     */
    public final String getAppKey() {
        String rval = null;

        if (this.enabled && this.initialized) {
            ServerSettings settings = this.getSettings();
            if (settings != null && settings.appConfig != null) {
                rval = settings.appConfig.appKey;
            }
        }

        return rval;
    }

    /** Notes when the ad was last on screen, which rotates it behind ads shown longer ago. */
    public final void recordPing(String adId, long time) {
        if (this.enabled && this.initialized && this.controller != null && this.controller.adRepository != null) {
            // Unknown ad ids are ignored.
            AdData ad = this.controller.adRepository.getAdById(adId);
            if (ad != null) {
                ad.setLastShown(time);
            }
        }
    }

    /** The serving config in force; an empty one (defaults) before the first arrives. */
    public final ExpiryStore getExpiryStore() {
        ExpiryStore store = this.config != null ? this.config.getExpiryStore() : null;
        return store != null ? store : new ExpiryStore();
    }

    /**
     * Unlike most getters, this one does not wait for initialization; it answers as soon as the
     * store exists.
     */
    public final ServerSettings getSettings() {
        return this.enabled && this.config != null ? this.config.getServerSettings() : null;
    }


    /**
     * Before initialization the call is queued. Afterwards a size equal to the current one is
     * ignored; otherwise the store is given the new size and the image cache is resized to it.
     */
    public final void setBitmapCacheSize(final int size) {
        if (this.enabled && !this.initialized) {
            this.postTask(new Task() {
                @Override
                public final void execute() {
                    setBitmapCacheSize(size);
                }
            });
            return;
        }
        if (this.enabled && this.imageCache.getSize() != size) {
            this.config.setCacheSize(size);
            this.imageCache.resize(size);
            Logger.logTagged(SdkConfig.LOG_TAG, "Maximum bitmap cache size: %s", new Object[]{String.valueOf(size)});
        }

    }

    /**
     * Needs only enabled and a store. The list is always handed to the store, even when null or
     * empty, and the dispatcher then logs a summary.
     */
    public final void setAudienceTargeting(List<String> list) {
        if (this.enabled && this.config != null) {
            this.config.setAudienceList(list);
            String log;
            if (list != null && list.size() != 0) {
                StringBuilder audiences = new StringBuilder();
                for (String s : list) {
                    audiences.append(s).append(",");
                }

                // Removes the trailing comma: ["a","b"] builds "a,b," and becomes "a,b".
                audiences.setLength(audiences.length() - 1);
                log = String.format("AudienceTargeting : set [%s]", audiences.toString());
                this.controller.logMessage(log);
                Logger.logTagged(SdkConfig.LOG_TAG, log, new Object[0]);
            } else {
                log = "AudienceTargeting : set null";
                this.controller.logMessage(log);
                Logger.logTagged(SdkConfig.LOG_TAG, "Audience targeting is empty", new Object[0]);
            }

        }
    }

    /**
     * Replaces the dispatcher's weak host reference; null clears it without setting a new one.
     * Queued before initialization.
     */
    public final void setAdHost(final Object host) {
        if (this.enabled) {
            if (!this.initialized) {
                this.postTask(new Task() {
                    @Override
                    public final void execute() {
                        setAdHost(host);
                    }
                });
                return;
            }
            EventDispatcher dispatcher = this.controller;
            if (dispatcher.listenerRef != null) {
                dispatcher.listenerRef.clear();
            }
            if (host != null) {
                dispatcher.listenerRef = new WeakReference<>(host);
            }
        }
    }

    /**
     * Queued before initialization; afterwards it sends directly through sendAdAttached.
     */
    public final void setAdAttached(final boolean attached, final AdData ad) {
        if (this.enabled) {
            if (!this.initialized) {
                this.postTask(new Task() {
                    @Override
                    public final void execute() {
                        sendAdAttached(attached, ad);
                    }
                });
            } else {
                this.sendAdAttached(attached, ad);
            }

        }
    }

    /**
     * Sends AD_VIEW_ATTACHED_TO_WINDOW_STATE with result 1 or 0 and tracks attached campaign ids.
     * The set holds each campaign once, so if two views of one campaign are attached, detaching
     * either removes the id.
     */
    final void sendAdAttached(boolean attached, AdData ad) {
        Bundle message = new Bundle();
        message.putInt("type", AdEventType.AD_VIEW_ATTACHED_TO_WINDOW_STATE.ordinal());
        message.putInt("adid", ad.getAdId());
        message.putString("campaign_id", ad.campaignId);
        message.putInt("result", attached ? 1 : 0);
        this.eventBus.dispatch(message);
        if (attached) {
            this.attachedCampaignIds.add(ad.campaignId);
        } else {
            this.attachedCampaignIds.remove(ad.campaignId);
        }

    }

    /**
     * Returns an empty object when disabled. device_id is added only once the store exists, and a
     * failure leaves whatever fields were already added.
     */
    public final JSONObject getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        if (this.enabled) {
            try {
                deviceInfo.put("sdk_version", AppInfo.getSdkVersion());
                deviceInfo.put("os_version", AppInfo.getOsVersion());
                if (this.config != null) {
                    deviceInfo.put("device_id", this.config.deviceId);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return deviceInfo;
    }

    /**
     * Posted only for a non-null ad with a campaign id. Optional strings are put only when
     * non-empty, so handleEvent reads them back as null.
     */
    public final void blockAd(Ad ad, int reason, String token) {
        if (this.enabled && ad != null && ad.getCampaignId() != null) {
            Bundle message = new Bundle();
            message.putInt("type", AdEventType.BLOCK_AD.ordinal());
            message.putInt("reason", reason);
            message.putString("campaign_id", ad.getCampaignId());
            message.putInt("place", ad.getPlace());
            if (!StringUtil.isEmpty(ad.getToken())) {
                message.putString("token", ad.getToken());
            }

            if (!StringUtil.isEmpty(ad.getPlacement())) {
                message.putString("placement", ad.getPlacement());
            }

            if (!StringUtil.isEmpty(token)) {
                message.putString("description", token);
            }

            this.eventBus.dispatch(message);
        }
    }

    /**
     * Needs only enabled. is_internal is always 0 for requests made through this method.
     */
    public final void preloadPlacements(String[] placements, int[] counts) {
        if (this.enabled) {
            Logger.logTagged(SdkConfig.LOG_TAG, "Preload - placements: %s, counts: %s", new Object[]{Arrays.toString(placements), Arrays.toString(counts)});
            Bundle message = new Bundle();
            message.putInt("type", AdEventType.PRELOAD.ordinal());
            message.putStringArray("placement", placements);
            message.putIntArray("preload_count", counts);
            message.putInt("is_internal", 0);
            this.eventBus.dispatch(message);
        }
    }

    public final boolean isStorageAvailable() {
        return this.enabled && this.config != null ? this.config.isUsable() : false;
    }

    /**
     * Same pattern as setAdHost, applied to the dispatcher's callback reference.
     */
    public final void setOwner(final Object owner) {
        if (this.enabled) {
            if (!this.initialized) {
                this.postTask(new Task() {
                    @Override
                    public final void execute() {
                        setOwner(owner);
                    }
                });
                return;
            }
            EventDispatcher dispatcher = this.controller;
            if (dispatcher.callbackRef != null) {
                dispatcher.callbackRef.clear();
            }
            if (owner != null) {
                dispatcher.callbackRef = new WeakReference<>(owner);
            }
        }

    }

    /**
     * Before initialization this does nothing, and queued tasks wait for the flush that initialize
     * posts. The list is swapped under the task lock, so postTask can keep adding while tasks run. Each
     * task is posted separately with its own catch, so one failing task does not stop the rest.
     */
    private void flushPendingTasks() {
        try {
            if (this.initialized) {
                List taskList;
                synchronized (this.pendingTasksLock) {
                    taskList = this.pendingTasks;
                    this.pendingTasks = new ArrayList<>();
                }

                if (taskList.size() != 0) {
                    if (SdkConfig.DEBUG) {
                        Logger.warn("flush " + taskList.size());
                    }

                    Iterator iterator = taskList.iterator();

                    while (iterator.hasNext()) {
                        final Task task = (Task) iterator.next();
                        // Tasks are posted in list order to one looper, so they run in the order
                        // they were queued.
                        AdSdk.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    task.execute();
                                } catch (Throwable e) {
                                    Logger.logException(e);
                                }

                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }

    }
}
