/*
 * Builds and drives one ad card: the base class makes the card's content view, an AdController and
 * its third-party viewability trackers, and subclasses supply the size and the media. The loaders
 * call prepare or attachLayout first, because showAd and hideAd do nothing until a layout is
 * marked ready. After that, showAd and hideAd start and stop the controller's trackers, record the
 * impression and notify the controller's event listener, while startTracking and stopTracking
 * guard a once-only ping. layoutOverlays places the content view over sibling views found by fixed
 * ids, and release tears down the controller and drops every reference.
 */
package com.elderix.sdk.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.elderix.anim.view.AnimationUtil;
import com.elderix.sdk.adnetwork.AdRepository;
import com.elderix.sdk.adnetwork.db.PlacementState;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.ads.VideoPlayer;
import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.TimeRule;
import com.elderix.sdk.core.TriggerSource;
import com.elderix.sdk.dimen.BitmapCache;
import com.elderix.sdk.dimen.DimenSpec;
import com.elderix.sdk.dimen.ResourceSizer;
import com.elderix.sdk.event.EventType;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.AdState;
import com.elderix.sdk.model.TimeType;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.model.type.AdTypeUtil;
import com.elderix.sdk.model.type.TriggerType;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.FileUtils;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.ui.ProgressTracker;
import com.elderix.sdk.ui.moat.AdController;
import com.elderix.sdk.moat.AdType;
import com.elderix.sdk.moat.CardEventListener;
import com.elderix.sdk.ui.moat.IasAdTracker;
import com.elderix.sdk.moat.MoatAdTracker;
import com.elderix.sdk.moat.StringCallback;
import com.elderix.sdk.moat.TrackerApi;
import com.elderix.sdk.view.ListVisibilityView;
import com.elderix.sdk.view.PositionInfo;
import com.elderix.sdk.view.ScalableImageView;
import com.elderix.sdk.ui.view.interact.DismissCallback;
import com.elderix.sdk.interact.HoldTimer;
import com.elderix.sdk.interact.SlideOutTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAdView
{
	public Context context = null;
	/**
	 * UNKNOWN is the default type, and getAdTypeOrdinal maps it to Integer.MAX_VALUE.
	 */
	public AdData2 adType = AdData2.UNKNOWN;
	public AdData adModel = null;
	public CardCallback callback = null;
	protected View.OnClickListener clickListener = null;
	protected View.OnTouchListener touchListener = null;
	public ResourceSizer sizeHelper = null;
	public BitmapCache resourceLoader = null;
	public Handler mainHandler = null;
	/**
	 * Lets showAd and hideAd act only on a change of state: showAd sets it true and hideAd sets it
	 * false.
	 */
	protected boolean shown = false;
	public VideoPlayer storage = null;
	public String adKey = null;
	/**
	 * setDisplayMode copies this value into the controller.
	 */
	protected int displayMode = 1;
	/**
	 * Stays -1 until the TOUCH_EFFECT option or setTouchEffect sets it.
	 */
	protected int touchEffect = -1;
	/**
	 * Until markLayoutReady or attachLayout sets this, showAd and hideAd return true without doing
	 * anything.
	 */
	private boolean layoutSet = false;
	/**
	 * startTracking sets this true and stopTracking sets it false, so each of them acts once per
	 * change.
	 */
	private boolean paused = false;
	/**
	 * Limits recordPing to one call per instance, made on the first startTracking that finds adId
	 * non-null.
	 */
	private boolean pingSent = false;
	
	protected final int wrapSize = RelativeLayout.LayoutParams.WRAP_CONTENT;
	protected final int matchSize = RelativeLayout.LayoutParams.MATCH_PARENT;
	
	protected String adId = null;
	protected String contentId = null;
	protected String landingUrl = null;
	protected TriggerSource triggerSource = null;
	protected SlideOutTextView overlayTimer = null;
	protected TimeRule dismissTrigger = null;
	/**
	 * -1 means no dismiss timer is scheduled.
	 */
	protected long dismissTime = -1;
	
	/**
	 * applyDismissTrigger adds to this list without a null check, so it must be assigned before a
	 * dismiss rule can be found.
	 */
	public List<TimerListener> pendingActions = null;
	public List<GeoProvider> eventListeners = null;
	
	protected CardMarker presentation = null;
	protected boolean autoControlVolume = false;
	protected boolean hideCountdown = false;
	protected boolean hideWifiTag = false;
	protected boolean hideSpeaker = false;
	protected boolean hideAdIcon = false;
	protected boolean hideSponsorIcon = false;
	protected String iconClickUrl = "";
	protected boolean iconLinkEnabled = false;
	/**
	 * While this is true, showAd does not call onAutoStart.
	 */
	protected boolean silentStart = true;
	
	public RelativeLayout parentLayout = null;
	protected int slotIndex = 0;
	protected ListVisibilityView contentView = null;
	protected TextView debugView = null;
	
	/**
	 * Drawn in the constructor in the range 0 to 99998; equals and toString use it.
	 */
	public int instanceId = 0;
	/**
	 * Set by release; setActivity and isAttachable check it.
	 */
	protected boolean released = false;
	public boolean ready = false;
	public boolean autoPlay = true;
	
	public PositionInfo positionInfo = null;
	
	protected ScalableImageView skipButton = null;
	protected ScalableImageView sponsorIconView  = null;
	
	public AdController controller = null;
	/**
	 * suspendAd and resumeAd act only when this flag changes.
	 */
	protected boolean suspended = false;
	public boolean fullscreen = false;
	
	private boolean moatInitialized = false;
	private boolean iasInitialized = false;
	/**
	 * A FIFO list of JSON objects per tag, read by pollJson, which casts each list to LinkedList.
	 */
	private Map<String, List<JSONObject>> jsonQueue = new HashMap<String, List<JSONObject>>();
	/**
	 * Passed to each MOAT and IAS tracker when it is created; the constructor sets it from the
	 * model's type.
	 */
	private AdType mediaType;
	
	private ProgressTracker progressTracker = null;
	private ExpiryStore appConfig = null;

	/**
	 * The steps run in a fixed order. appConfig is settled before the controller is built, because
	 * the controller takes it. The controller exists before initVerification adds trackers to it.
	 * contentView exists before it becomes the controller's view group.
	 */
	public BaseAdView(Context context, AdData2 adType, AdData model, CardCallback callback)
	{
		this.instanceId = new Random().nextInt(99999);

		this.context = context;
		this.adType = adType;
		this.adModel = model;
		this.callback = callback;
		this.clickListener = new ClickHandler(this);
		this.sizeHelper = ResourceSizer.getInstance(this.context);
		this.resourceLoader = BitmapCache.getInstance(this.context);
		this.mainHandler = new Handler(this.context.getMainLooper());
		// The key ends in the current time in milliseconds, so two cards for the same model built
		// in different milliseconds get different keys.
		this.adKey = this.buildAdKey(adType, model);
		this.progressTracker = null;
		
		// The serving config; before the server's arrives, its defaults.
		AdSdk sdk = AdSdk.getInstance(this.context);
		this.appConfig = sdk.config != null && sdk.config.getExpiryStore() != null ? sdk.config.getExpiryStore() : new ExpiryStore();
		this.initConfig(this.context);
		
		this.iconClickUrl = this.appConfig.iconClickUrl;
		this.iconLinkEnabled = this.appConfig.iconLinkEnabled;
		
		this.contentView = new ListVisibilityView(this.context);
		this.mediaType = AdType.IMAGE;
		AdTypeUtil modelType = model.getAdType();
		// The test matches on the type's name text and runs before isVideo, so a type whose name
		// contains VPAID or WEBVIEW is reported as a web view even if it also counts as video.
		if (modelType.toString().contains("VPAID") || modelType.toString().contains("WEBVIEW"))
		{
			this.mediaType = AdType.WEBVIEW;
		}
			
		else if (AdTypeUtil.isVideo(modelType))
		{
			this.mediaType = AdType.VIDEO;
		}
		
		//handle events
		this.controller = new AdController(this.context, this.appConfig, model, this.callback);
		ImpressionCallback impressionCallback = new ImpressionCallback(this);
		// The impression callback is registered only for an active controller, and showAd fires
		// impression callbacks only when the controller is active.
		if (this.controller.active)
		{
			this.controller.impressionCallbacks.add(impressionCallback);
		}
		
		this.controller.setViewGroup(this.contentView);
		this.controller.minViewableDuration = this.appConfig.minViewableDuration;
		
		// A visibility-driven controller is told about visibility through the content view's
		// listener; otherwise showAd starts the controller's tracking directly.
		if (this.controller.visibilityDriven)
		{
			this.contentView.listener = new VisibilityCallback(this);
		}
		
		this.initVerification(this.context);
		
		// In debug mode the content view is tinted and a white, centred text view is made;
		// setProgressInfo fills it and layoutOverlays places it.
		if (SdkConfig.debugMode)
		{
			this.contentView.setBackgroundColor(0xFF000000);
			// Alpha 90 out of 255 keeps the black tint see-through.
			this.contentView.getBackground().setAlpha(90);
			
			this.debugView = new TextView(this.context);
			this.debugView.setTextSize(14);
			this.debugView.setTextColor(0xFFFFFFFF);
			this.debugView.setGravity(Gravity.CENTER);
			this.debugView.setShadowLayer(1.5f, -1, 1, Color.BLACK);
		}
	}

	/**
	 * Runs from the constructor, initWithActivity and setActivity, so every part is guarded
	 * against repeating. The progress tracker is made once. MOAT and IAS are retried on each call
	 * until at least one of their trackers is added.
	 */
	private void initVerification(Context context)
	{
		// Only video ads get a progress tracker. Its duration is 0 when the model has no VIDEO
		// asset, and it has no items when there is no PROGRESS trigger for "*".
		if (this.progressTracker == null && AdTypeUtil.isVideo(this.adModel.getAdType()))
		{
			AdData model = this.adModel;
		
			TriggerResponse progressTrigger = model.getTrigger("*", EventType.PROGRESS);
			int duration = model.hasAsset(AssetKey.VIDEO) ? ((VideoAsset) model.getAsset(AssetKey.VIDEO)).duration : 0;
			this.progressTracker = new ProgressTracker(duration, (progressTrigger != null) ? progressTrigger.getItems() : null);
			this.progressTracker.autoStart = model.isAutoStart();
			this.controller.setProgressTracker(this.progressTracker);
		}

		// third-party viewability trackers (MOAT, IAS)
		if (MoatAdTracker.isSupported() && !this.moatInitialized && context != null)
		{
			Application application = null;

			if (context instanceof Activity)
			{
				application = ((Activity) context).getApplication();
			}

			else if (context instanceof Application)
			{
				application = (Application) context;
			}

			if (application != null)
			{
				MoatAdTracker.init(application, AdSdk.getInstance(context).isAvailable());

				JSONArray moatInfo = MoatAdTracker.getMoatInfo(this.adModel);
				int len = moatInfo != null ? moatInfo.length() : 0;

				for (int i = 0; i < len; i++)
				{
					// With |= the flag turns true if any addTracker call returns true. It stays
					// false if every call fails or the info array is empty, so a later call tries
					// again.
					this.moatInitialized |= this.controller.addTracker(
							MoatAdTracker.create(context, this.mainHandler, this.adModel, this.mediaType, moatInfo.optJSONObject(i)));
				}
			}

			else
			{
				Logger.logTagged("ADView", "Please use Activity or Application to init MOAT");
			}
		}

		// IAS accepts only an Activity. A card built with another context logs here and keeps the
		// flag false, so that setActivity can add IAS later.
		if (!this.iasInitialized && context != null)
		{
			if (context instanceof Activity)
			{
				this.iasInitialized |= this.controller.addTracker(IasAdTracker.create(context, this.mainHandler, this.adModel, this.mediaType));
			}

			else
			{
				Logger.logTagged("ADView", "Please use Activity to init IAS");
			}
		}
	}
	
	/**
	 * Does nothing for non-video ads, because only video ads get a progress tracker.
	 */
	protected final void addProgressListener(CardEventListener listener)
	{
		if (this.progressTracker != null)
		{
			this.progressTracker.listeners.add(listener);
		}
	}

	/**
	 * The middle part is the payload's AD_ID, or the model id when there is no payload or no
	 * AD_ID. For example, id 42 with no payload at clock 5000 gives "<type>_42_5000".
	 */
	protected String buildAdKey(AdData2 type, AdData model)
	{
		return String.format("%s_%s_%d", type, model.getPayload() != null ? model.getPayload().optString("AD_ID", String.valueOf(model.getId())) : String.valueOf(model.getId()), System.currentTimeMillis());
	}
	
	/**
	 * Unknown keys are ignored. A value of the wrong type throws ClassCastException, and a null
	 * value throws NullPointerException on unboxing. Either one is caught and logged for that key
	 * alone, and the loop goes on with the remaining keys.
	 */
	public void setOptions(Map<String, Object> options)
	{
		if (options != null)
		{
			Set<String> keys = options.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext())
			{
				String key = it.next();
				try
				{
					if (key.equals("HIDE_COUNTDOWN"))
					{
						this.hideCountdown = (Boolean) options.get(key);
					}
					
					else if (key.equals("HIDE_WIFITAG"))
					{
						this.hideWifiTag = (Boolean) options.get(key);
					}
					
					else if (key.equals("HIDE_SPEAKER"))
					{
						this.hideSpeaker = (Boolean) options.get(key);
					}
					
					else if (key.equals("AUTO_CONTROL_VOLUME"))
					{
						this.autoControlVolume = (Boolean) options.get(key);
					}
					
					else if (key.equals("TOUCH_EFFECT"))
					{
						this.touchEffect = (Integer) options.get(key);
					}
					
					else if (key.equals("HIDE_AD_ICON"))
					{
						this.hideAdIcon = (Boolean) options.get(key);
					}
					
					else if (key.equals("SILENT_START"))
					{
						this.silentStart = (Boolean) options.get(key);
					}
					
					else if (key.equals("AUTO_PLAY"))
					{
						this.autoPlay = (Boolean) options.get(key);
					}
					
					else if (key.equals("HIDE_AD_SPONSOR_ICON"))
					{
						this.hideSponsorIcon = (Boolean) options.get(key);
					}
				}
				catch (Throwable t)
				{
					Logger.logException(t);
				}
			}
		}
	}
	
	/**
	 * Copies the mode into the controller so that tracking sees the same mode as the card.
	 */
	public final void setDisplayMode(int mode)
	{

		this.displayMode = mode;

		if (this.controller != null)
		{
			this.controller.displayMode = this.displayMode;
		}
	}
	
	public abstract int getLayoutWidth();
	public abstract int getLayoutHeight();
	
	/**
	 * The switch has only a default branch, so this always returns the SO_BD_W size; subclasses
	 * override it for other sizes.
	 */
	protected int getDefaultWidth()
	{
		switch (this.adType)
		{
		default:
			break;
		}
		
		return this.sizeHelper.getSize(DimenSpec.SO_BD_W);
	}

	protected int getDefaultHeight()
	{
		switch (this.adType)
		{
		default:
			break;
		}

		return this.sizeHelper.getSize(DimenSpec.SO_BD_H);
	}

	/**
	 * Returns quietly after release, since release sets context and mainHandler to null. The asset
	 * under the key is cast to ImageAsset. The URL is the base URL plus the file name, and the
	 * cache key is the model's adKey plus "_" plus the file name.
	 */
	public final void loadImage(AssetKey type, ImageView view)
	{
		if (this.context == null || this.adModel == null || this.mainHandler == null)
		{
			return;
		}

		String fileName = null;
		if (this.adModel.getAsset(type) != null)
		{
			fileName = ((ImageAsset) this.adModel.getAsset(type)).fileName;
		}

		if (fileName != null)
		{
			String key = this.adModel.adKey + "_" + fileName;
			String baseUrl = AdUrls.getInstance(this.context).baseUrl;
			String url = baseUrl + fileName;

			ViewUtils.loadImage(this.context, this.mainHandler, url, view, key);
		}
	}
	
	/**
	 * The slot argument is ignored; only the layoutSet flag changes.
	 */
	public void markLayoutReady(int slot)
	{
		this.layoutSet = true;
	}
	
	/**
	 * Also adds the hidden attach-watcher child to the layout.
	 */
	public void attachLayout(RelativeLayout layout)
	{
		this.layoutSet = true;
		this.parentLayout = layout;
		this.addAttachWatcher(layout);
	}
	
	/**
	 * The base card has no view of its own to create and returns null.
	 */
	public View createView(){return null;}
	
	/**
	 * Repeats initVerification with an Activity, which IAS requires.
	 */
	public final synchronized void initWithActivity(Activity activity)
	{
		this.initVerification(activity);
	}
	
	public final int getViewablePercentage()
	{
		return this.controller.viewablePercentage;
	}
	
	public final boolean isShown()
	{
		return this.shown;
	}
	
	/**
	 * The card is shown before tracking starts; endSession hides it first, then stops tracking.
	 */
	public final void startSession()
	{
		this.showAd();
		this.startTracking();
	}
	
	public final void endSession()
	{
		this.hideAd();
		this.stopTracking();
	}
	
	/**
	 * checkScheduled keeps a single check pending. removeCallbacks clears any stale copy before
	 * the controller's check is posted after viewableDuration.
	 */
	public final void scheduleProgressUpdate()
	{
		if (this.shown && this.controller != null)
		{
			AdController ctrl = this.controller;
			if (ctrl.active && ctrl.handler != null && ctrl.visibilityDriven && !ctrl.checkScheduled)
			{
				ctrl.checkScheduled = true;
				ctrl.handler.removeCallbacks(ctrl.checkRunnable);
				ctrl.handler.postDelayed(ctrl.checkRunnable, ctrl.viewableDuration);
			}
		}
	}
	
	public final void pauseAd()
	{
		if (this.controller != null)
		{
			this.controller.pauseTracking();
		}
	}
	
	/**
	 * Returns true when no layout is ready yet (and does nothing) or when the card has just been
	 * shown. Returns false when the card was already shown.
	 */
	public boolean showAd()
	{
		if (!this.layoutSet)
		{
			return true;
		}
		
		if (this.shown)
		{
			return false;
		}
		
		// onAutoStart runs before the shown flag is set.
		if (!this.isSilentStart() && this.canAutoStart())
		{
			this.onAutoStart();
		}
		
		this.shown = true;
		
		this.controller.silentStart = this.silentStart;
		
		AdController ctrl = this.controller;
		View view = this.getDisplayView();
		if (ctrl.active)
		{
			// Trackers that are already tracking are skipped, so a second show does not restart
			// them.
			for (TrackerApi tracker : ctrl.trackers)
			{
				if (!tracker.isTracking())
				{
					tracker.startTracking(view);
					tracker.setSilent(ctrl.silentStart);
				}
			}
			
			// Impression callbacks fire only when the controller's recordEvent returns true.
			if (ctrl.recordEvent(EventType.IMPRESSION))
			{
				for (StringCallback impressionCallback : ctrl.impressionCallbacks)
				{
					impressionCallback.onError(ctrl.label);
				}
			}
			
			if (ctrl.eventListener != null)
			{
				ctrl.eventListener.onShow();
			}
			
			// A controller that is not visibility-driven starts tracking at once; a
			// visibility-driven one waits for the content view's listener.
			if (!ctrl.visibilityDriven)
			{
				ctrl.startTracking();
			}
		}
		
		return true;
	}
	
	public boolean isSilentStart()
	{
		return this.silentStart;
	}
	
	/**
	 * Mirrors showAd: returns true when no layout is ready or the card was just hidden, and false
	 * when it was not shown.
	 */
	public boolean hideAd()
	{
		if (!this.layoutSet)
		{
			return true;
		}
		
		if (!this.shown)
		{
			return false;
		}
		
		this.shown = false;
		
		AdController ctrl = this.controller;
		if (ctrl.active)
		{
			// A visibility-driven controller is only paused, so that it can go on when the card
			// becomes visible again.
			if (!ctrl.visibilityDriven)
			{
				ctrl.stopTracking();
			}
			else
			{
				ctrl.pauseTracking();
			}
			
			ctrl.pauseTimer();
			
			if (ctrl.eventListener != null)
			{
				ctrl.eventListener.onHide();
			}
		}
		
		return true;
	}
	
	/**
	 * Returns false if tracking was already started. The ping waits for a non-null adId: a start,
	 * a stop, setAdId and another start send it on the second start.
	 */
	public boolean startTracking()
	{
		if (this.paused)
		{
			return false;
		}
		else
		{
			this.paused = true;
			
			if (!this.pingSent)
			{
				if (this.adId != null)
				{
					this.pingSent = true;
					AdSdk.getInstance(this.context).recordPing(this.adId, System.currentTimeMillis());
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returns true only when it ends a started period.
	 */
	public boolean stopTracking()
	{
		boolean result = false;
		
		if (this.paused)
		{
			this.paused = false;
			result = true;
		}
		
		return result;
	}
	
	public final boolean isClickable()
	{
		return this.controller.visibilityDriven;
	}
	
	/**
	 * Takes the card out of the playback scheduler, stops the controller's runnable and timers,
	 * releases and clears the trackers, and sets the controller inactive. After that, showAd and
	 * hideAd skip the controller's work. The controller itself must be non-null, because it is
	 * dereferenced without a check.
	 */
	public void release()
	{
		if (this.context != null)
		{
			if (AdSdk.getInstance(this.context).playbackScheduler != null)
			{
				AdSdk.getInstance(this.context).playbackScheduler.removeAd(this);
			}
		}
		
		this.released = true;
		AdController ctrl = this.controller;
		ctrl.released = true;
		// release sets the handler to null below, so a second release skips this block.
		if (ctrl.handler != null)
		{
			ctrl.handler.removeCallbacks(ctrl.trackingRunnable);
			ctrl.pauseTracking();
			ctrl.pauseTimer();
		}
		
		ctrl.cleanup();
		
		for (TrackerApi tracker : ctrl.trackers)
		{
			tracker.release();
		}
		
		ctrl.trackers.clear();
		ctrl.context = null;
		ctrl.handler = null;
		ctrl.viewGroup = null;
		ctrl.active = false;
		
		// A null context makes loadImage and handleBack return early.
		this.context = null;
		this.callback = null;
		this.storage = null;
		this.mainHandler = null;
		this.clickListener = null;
		this.touchListener = null;
		this.contentView = null;
		this.appConfig = null;
		this.progressTracker = null;
	}
	
	public final String getAdId()
	{
		return this.adId;
	}

	// The members the ad loaders (DisplayAd, NativeAd2, InterstitialAd) drive a card with.
	public boolean playRequested = false;
	protected String placement = null;
	protected String adUnitId = null;
	protected int place = 1;
	/**
	 * Integer.MIN_VALUE means unset; prepare uses the default width for any value of 0 or below.
	 */
	protected int requestedWidth = Integer.MIN_VALUE;

	/**
	 * Only trackers that already exist get the placement; trackers added later do not.
	 */
	public final void setPlacement(String placement)
	{
		this.placement = placement;
		if (this.controller != null)
		{
			for (TrackerApi tracker : this.controller.trackers)
			{
				tracker.setPlacement(placement);
			}
		}
	}

	public final void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	/**
	 * The token is the label the controller hands back with each event.
	 */
	public final void setToken(String token)
	{
		if (this.controller != null)
		{
			this.controller.label = token;
		}
	}

	/**
	 * Returns null when there is no controller.
	 */
	public final String getTrackingKey()
	{
		return this.controller != null ? this.controller.label : null;
	}

	public final void setPlace(int place)
	{
		this.place = place;
	}

	public final void setWidth(int width)
	{
		this.requestedWidth = width;
	}

	/**
	 * IAS needs an Activity; a card made with another context gets it here.
	 */
	public final void setActivity(Activity activity)
	{
		// Ignored after release, so a released card gets no new trackers.
		if (activity != null && !this.released && this.controller != null)
		{
			this.initVerification(activity);
		}
	}

	/**
	 * Builds the card's layout at the requested width (the default width when none was set).
	 */
	public void prepare()
	{
		int width = this.requestedWidth > 0 ? this.requestedWidth : this.getDefaultWidth();
		this.markLayoutReady(width);

		if (this.parentLayout == null)
		{
			RelativeLayout layout = new RelativeLayout(this.context);
			layout.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
			this.attachLayout(layout);
			this.layoutOverlays();
		}
	}

	public final View getView()
	{
		return this.parentLayout;
	}

	public final int getWidth()
	{
		return this.getLayoutWidth();
	}

	public final int getHeight()
	{
		return this.getLayoutHeight();
	}

	/**
	 * Auto-played cards are started and stopped by the SDK's playback scheduler.
	 */
	public final boolean isAutoControlled()
	{
		return this.autoPlay;
	}

	public final void play()
	{
		this.startSession();
	}

	public final void stop()
	{
		this.endSession();
	}

	/**
	 * The base canAutoStart always returns true, so a base card reports not muted.
	 */
	public final boolean isMuted()
	{
		return !this.canAutoStart();
	}

	/**
	 * mute and unmute only call the subclass hooks onAutoStart and onVisible; the base hooks are
	 * empty.
	 */
	public final void mute()
	{
		if (this.canAutoStart())
		{
			this.onAutoStart();
		}
	}

	public final void unmute()
	{
		if (!this.canAutoStart())
		{
			this.onVisible();
		}
	}

	/**
	 * A card can be put in a window once it has a layout that has no parent yet.
	 */
	public final boolean isAttachable()
	{
		return !this.released && this.parentLayout != null && this.parentLayout.getParent() == null;
	}

	/**
	 * Removes every child, including the content view and the attach watcher. isAttachable then
	 * returns false, and prepare would build a new layout.
	 */
	public final void destroy()
	{
		if (this.parentLayout != null)
		{
			this.parentLayout.removeAllViews();
		}
		this.parentLayout = null;
	}
	
	/**
	 * Only an active controller receives the id, and trackers receive it only when it is non-null.
	 * startTracking needs adId before it can send its ping.
	 */
	public final void setAdId(String value)
	{
		this.adId = value;
		
		if (this.controller != null)
		{
			AdController ctrl = this.controller;
			String id = this.adId;
			if (ctrl.active)
			{
				ctrl.adId = id;
				for (TrackerApi tracker : ctrl.trackers)
				{
					if (ctrl.adId != null)
					{
						tracker.setAdId(ctrl.adId);
					}
				}
			}
		}
	}
	
	/**
	 * Same flow as setAdId: an active controller keeps the URL and hands it to every tracker when
	 * it is non-null.
	 */
	public final void setLandingUrl(String value)
	{
		this.landingUrl = value;
		
		if (this.controller != null)
		{
			AdController ctrl = this.controller;
			String url = this.landingUrl;
			if (ctrl.active)
			{
				ctrl.landingUrl = url;
				for (TrackerApi tracker : ctrl.trackers)
				{
					if (ctrl.landingUrl != null)
					{
						tracker.setLandingUrl(ctrl.landingUrl);
					}
				}
			}
		}
	}
	
	/**
	 * The media kind third-party trackers made from now on report (image, video or web view).
	 */
	public final void setContentType(AdType type)
	{
		this.mediaType = type;
	}

	public final void setTriggerSource(TriggerSource source)
	{
		this.triggerSource = source;
	}
	
	public final void setTouchEffect(int resId)
	{
		this.touchEffect = resId;
	}
	
	public void setVideoAutoRepeat(boolean autoRepeat){}
	protected final ScalableImageView createIconView(int width, int height, LayoutParams params, DisplayMode mode)
	{
		ScalableImageView view = new ScalableImageView(this.context, width, height, mode);
		view.setScaleType(ImageView.ScaleType.FIT_START);
		view.setLayoutParams(params);
		
		return view;
	}
	
	protected final ScalableImageView createPlainIconView(int width, int height, LayoutParams params)
	{
		ScalableImageView view = new ScalableImageView(this.context, width, height);
		view.setScaleType(ImageView.ScaleType.FIT_START);
		view.setLayoutParams(params);
		
		return view;
	}
	
	/**
	 * Only a rule of type DISMISS schedules anything, and a delay of -1 schedules nothing.
	 * Otherwise a HoldTimer is queued that calls back through the card's current callback.
	 */
	protected final void applyDismissTrigger(TriggerType type)
	{
		if (this.triggerSource != null)
		{
			this.dismissTrigger = this.triggerSource.getRule(type);
			if (this.dismissTrigger != null && this.dismissTrigger.type == TimeType.DISMISS)
			{
				this.dismissTime = this.dismissTrigger.delay;

				if (this.dismissTime != -1)
				{
					this.pendingActions.add(new HoldTimer(this.dismissTime, new DismissCallback(this.callback)));
				}
			}
		}
	}
	
	public void onTextEvent(String name){}
	
	/**
	 * The controller receives at most the first 10 characters; for example "abcdefghijkl" becomes
	 * "abcdefghij". A shorter id or null is passed unchanged. The SDK cache is then searched with
	 * the full id. On a hit, that cached controller replaces this one and the whole cache is
	 * cleared.
	 */
	public final void setContentId(String contentId)
	{
		this.contentId = contentId;
		if (this.contentId != null && this.contentId.length() >= 10)
		{
			this.controller.setContentId(this.contentId.substring(0, 10));
		}
		else
		{
			this.controller.setContentId(this.contentId);
		}
			
		AdSdk sdk = AdSdk.getInstance(this.context);
		
		AdController ctrl = null;
		if (sdk.controllerCache.containsKey(this.contentId))
		{
			ctrl = sdk.controllerCache.get(this.contentId);
			sdk.controllerCache.clear();
		}
		
		if (ctrl != null)
		{
			this.controller = ctrl;
		}
	}
	
	public final void setTouchListener(View.OnTouchListener listener)
	{
		this.touchListener = listener;
	}
	
	public final String getLabel()
	{
		return this.controller.label;
	}
	
	public boolean isExpanded(){return false;}
	
	public final void setAutoControlVolume(boolean enabled)
	{
		this.autoControlVolume = enabled;
	}
	
	/**
	 * The base card can always auto-start; subclasses override this.
	 */
	public boolean canAutoStart()
	{
		return true;
	}
	
	public void onAutoStart() {}
	
	public void onIndexChanged(int index) {}
	public void resize(int width){}
	public void onVisible(){}

	/**
	 * The fixed id 10007 marks the 1x1 watcher view, so repeated attachLayout calls on the same
	 * parent add only one watcher.
	 */
	@SuppressLint("NewApi")
	public final void addAttachWatcher(RelativeLayout parent)
	{
		int layoutId = 10007;
		
		View v = parent.findViewById(layoutId);
		
		if (v == null)
		{
			RelativeLayout layout = new RelativeLayout(this.context);
			layout.setId(layoutId);
			layout.setLayoutParams(new LayoutParams(1, 1));
			layout.addOnAttachStateChangeListener(new AttachWatcher(this));
			
			parent.addView(layout);
		}
	}
	
	/**
	 * Returns false with no model, or when the SDK is disabled or not initialized. For a key that
	 * is not blocked, the card is ready only when its placement state is READY and the file for
	 * its unit id is cached.
	 */
	public final boolean isReadyToPlay()
	{
		boolean result = true;
		
		if (this.adModel == null) return false;
		
		AdSdk sdk = AdSdk.getInstance(this.context);
		AdData model = this.adModel;
		
		if (sdk.enabled && sdk.initialized)
		{
			if (!sdk.blockedAds.contains(model.adKey))
			{
				AdRepository repository = sdk.controller.adRepository;
				
				PlacementState status = repository.placementStates.get(model.adKey);
				
				// The stored state is compared with the enum's ordinal, so the repository keeps
				// states as ordinals.
				result = status != null && status.state == AdState.READY.ordinal()
						&& FileUtils.isCached(sdk.controller.context, model.getUnitId());
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	/**
	 * Acts only on the first call while not suspended; resumeAd likewise acts only while
	 * suspended.
	 */
	public final void suspendAd()
	{
		if (!this.suspended)
		{
			this.suspended = true;
			
			if (this.controller != null)
			{
				this.controller.startTracking();
			}
		}
	}
	
	public final void resumeAd()
	{
		if (this.suspended)
		{
			this.suspended = false;
			
			if (this.controller != null)
			{
				this.controller.stopTracking();
			}
		}
	}
	
	public void onFullscreenChanged(boolean fullscreen){}
	
	public final boolean isContentVisible()
	{
		return this.contentView != null && this.contentView.visibleInWindow;
	}
	
	public final boolean isContentAttached()
	{
		return this.contentView != null && this.contentView.attached;
	}
	
	/**
	 * In debug mode the text shows the model's index, or its id when the index is -1, together
	 * with the offset and the controller's viewable figures.
	 */
	public final void setProgressInfo(PositionInfo info)
	{
		this.positionInfo = info;
		
		if (this.positionInfo != null)
		{
			if (SdkConfig.debugMode)
			{
				int id = this.adModel.getIndex() == -1 ? this.adModel.getId() : this.adModel.getIndex();
				
				this.debugView.setText(
						"id[" + id + "]" +
						"\r\npercentage=" + info.offset + 
						"\r\nviewable duration=" + this.controller.viewableDuration + 
						"\r\nviewable percentage=" + this.controller.viewablePercentage);
			}
		}
	}
	
	public final ListVisibilityView getContentView()
	{
		return this.contentView;
	}
	
	public void onConfigChanged(Configuration config){}

	public final void handleBack()
	{
		if (this.context == null)
		{
			return;
		}
		
		if (this.context instanceof Activity)
		{
			((Activity)this.context).onBackPressed();
		}
	}
	
	/**
	 * A square view of AD_ICON_SIZE, placed at the top right of the view with id alignToId when
	 * that id is positive, otherwise at the parent's top right. It is made clickable only when
	 * iconClickUrl is non-empty.
	 */
	protected final ScalableImageView createAdIconView(boolean isFullScreen, int alignToId)
	{
		int width = this.sizeHelper.getSize(DimenSpec.AD_ICON_SIZE);
		int height = this.sizeHelper.getSize(DimenSpec.AD_ICON_SIZE);
		LayoutParams params = new LayoutParams(width, height);
		
		if (alignToId > 0)
		{
			params.addRule(RelativeLayout.ALIGN_RIGHT, alignToId);
			params.addRule(RelativeLayout.ALIGN_TOP, alignToId);
		}
		else
		{
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		
		ScalableImageView view = this.createIconView(width, height, params, isFullScreen ? DisplayMode.FULL_SCREEN : DisplayMode.NORMAL);
		view.setBackgroundDrawable(this.resourceLoader.loadDrawable("ad_icon.png"));
		AnimationUtil.setAlpha(view, 0.8f);
		
		if (this.iconClickUrl != null && !this.iconClickUrl.equals(""))
		{
			view.setOnClickListener(new IconClickHandler(this));
		}
		
		return view;
	}
	
	/**
	 * size gives the layout width and width gives the height. The icon sits at the bottom left of
	 * alignToId, or of the parent, inset by margin on both of those edges.
	 */
	protected final ScalableImageView createSponsorIconView(int size, int width, int margin, boolean isFullScreen, int alignToId, boolean useIconV2)
	{
		LayoutParams params = new LayoutParams(size, width);
		
		if (alignToId > 0)
		{
			params.addRule(RelativeLayout.ALIGN_LEFT, alignToId);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, alignToId);
		}
		else
		{
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		
		params.leftMargin = margin;
		params.bottomMargin = margin;
		
		ScalableImageView view = this.createIconView(size, width, params, isFullScreen ? DisplayMode.FULL_SCREEN : DisplayMode.NORMAL);
		
		if (useIconV2)
		{
			view.setBackgroundDrawable(this.resourceLoader.loadDrawable("ad_sponsor_icon_s.png"));
		}
		
		else
		{
			view.setBackgroundDrawable(this.resourceLoader.loadDrawable("ad_sponsor_icon.png"));
		}
		
		AnimationUtil.setAlpha(view, 0.8f);
		
		return view;
	}
		
	/**
	 * Both the debug view and the content view get params sized like the parent. If view 10001
	 * exists, they align to all four of its edges. Views 10002, 10003, 10005 and 10006 then
	 * replace the bottom, top, left and right rules in turn, because addRule overwrites the same
	 * verb. With 10001 and 10002 both present, the bottom follows 10002. The content view is added
	 * last, so it is drawn above the debug view.
	 */
	public void layoutOverlays() 
	{
		if (this.parentLayout != null && this.contentView != null)
		{
			if (SdkConfig.debugMode)
			{
				this.parentLayout.removeView(this.debugView);

				LayoutParams params = this.createParentParams();
				
				if (params != null)
				{
					if (this.parentLayout.findViewById(10001) != null)
					{
						params.addRule(RelativeLayout.ALIGN_LEFT, 10001);
						params.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
						params.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
						params.addRule(RelativeLayout.ALIGN_TOP, 10001);
					}
					
					if (this.parentLayout.findViewById(10002) != null)
					{
						params.addRule(RelativeLayout.ALIGN_BOTTOM, 10002);
					}
					
					if (this.parentLayout.findViewById(10003) != null)
					{
						params.addRule(RelativeLayout.ALIGN_TOP, 10003);
					}
					
					if (this.parentLayout.findViewById(10005) != null)
					{
						params.addRule(RelativeLayout.ALIGN_LEFT, 10005);
					}
					
					if (this.parentLayout.findViewById(10006) != null)
					{
						params.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
					}
					
					this.debugView.setLayoutParams(params);
					this.parentLayout.addView(this.debugView);
				}
			}
			
			// The view is removed before it is added again, because addView throws for a child
			// that still has a parent; this makes repeated calls work.
			this.parentLayout.removeView(this.contentView);
			
			LayoutParams params = this.createParentParams();
			
			if (params != null)
			{
				if (this.parentLayout.findViewById(10001) != null)
				{
					params.addRule(RelativeLayout.ALIGN_LEFT, 10001);
					params.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
					params.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
					params.addRule(RelativeLayout.ALIGN_TOP, 10001);
				}
				
				if (this.parentLayout.findViewById(10002) != null)
				{
					params.addRule(RelativeLayout.ALIGN_BOTTOM, 10002);
				}
				
				if (this.parentLayout.findViewById(10003) != null)
				{
					params.addRule(RelativeLayout.ALIGN_TOP, 10003);
				}
				
				if (this.parentLayout.findViewById(10005) != null)
				{
					params.addRule(RelativeLayout.ALIGN_LEFT, 10005);
				}
				
				if (this.parentLayout.findViewById(10006) != null)
				{
					params.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
				}
				
				this.contentView.setLayoutParams(params);
				this.parentLayout.addView(this.contentView);
				
				// The controller is given the content view again after it is placed.
				if (this.controller != null)
				{
					this.controller.setViewGroup(this.contentView);
				}
			}
		}
	}
	
	/**
	 * Copies the parent's width and height. Returns null when the parent has no layout params, and
	 * layoutOverlays then skips adding that view.
	 */
	protected RelativeLayout.LayoutParams createParentParams()
	{
		return (this.parentLayout != null && this.parentLayout.getLayoutParams() != null ? new LayoutParams(this.parentLayout.getLayoutParams().width, this.parentLayout.getLayoutParams().height) : null);
	}
	
	public int getCurrentPosition()
	{
		return -1;
	}
	
	public int getTotalDuration()
	{
		return -1;
	}
	
	public View getDisplayView()
	{
		return this.contentView;
	}
	
	public final int getAdTypeOrdinal()
	{
		// UNKNOWN maps to Integer.MAX_VALUE, so it sorts after every known type.
		return this.adType == AdData2.UNKNOWN ? Integer.MAX_VALUE : this.adType.ordinal();
	}
	
	public final boolean isFullscreen()
	{
		return this.fullscreen;
	}
	
	public final void attachView(View view)
	{
		if (this.controller != null)
		{
			this.controller.attachView(view);
		}
	}

	/**
	 * A tag's list is removed once it is empty, so containsKey holds only for tags that still have
	 * items. The method is synchronized, so polls on one card are serialized.
	 */
	public final synchronized JSONObject pollJson(String tag)
	{
		JSONObject json = null;
		if (this.jsonQueue.containsKey(tag))
		{
			LinkedList<JSONObject> list = (LinkedList<JSONObject>)this.jsonQueue.get(tag);
			
			if (list.size() > 0)
			{
				json = list.pollFirst();
			}
			
			if (list.size() == 0)
			{
				this.jsonQueue.remove(tag);
			}
		}
		
		return json;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Two cards are equal exactly when their instanceId values match.
		return (o != null && o instanceof BaseAdView && ((BaseAdView)o).instanceId == this.instanceId);
	}
	
	@Override
	public String toString()
	{
		// For example "key[123][42][<type>]"; returns an empty string when there is no model.
		return this.adModel != null ? "key[" + this.instanceId + "][" + this.adModel.getId() + "][" + this.adModel.getAdType().toString() + "]" : "";
	}

	/**
	 * Tells every tracker, then the event listener, that the ad completed.
	 */
	public void dispatchComplete()
	{
		if (this.controller != null)
		{
			AdController ctrl = this.controller;
			for (TrackerApi tracker : ctrl.trackers)
			{
				tracker.complete();
			}
			
			if (ctrl.eventListener != null)
			{
				ctrl.eventListener.onComplete(ctrl.label);
			}
		}
	}

	protected void dispatchError(String msg)
	{
		// Does nothing after release, because release sets callback to null.
		if (this.callback != null)
		{
			this.callback.onEvent(msg);
		}
	}

	/**
	 * Runs from the base constructor, so a subclass override runs before that subclass's own field
	 * initializers.
	 */
	protected void initConfig(Context context)
	{
		this.storage = AdSdk.getInstance(context).videoPlayer;
	}

	/**
	 * Tells the listener first and then pauses the controller's timer; dispatchResume resumes the
	 * timer the same way.
	 */
	protected void dispatchPause()
	{
		if (this.controller != null)
		{
			AdController ctrl = this.controller;
			if (ctrl.eventListener != null)
			{
				ctrl.eventListener.onPause(ctrl.label);
			}
			
			ctrl.pauseTimer();
		}
	}

	protected void dispatchResume()
	{
		if (this.controller != null)
		{
			AdController ctrl = this.controller;
			if (ctrl.eventListener != null)
			{
				ctrl.eventListener.onResume(ctrl.label);
			}
			
			ctrl.resumeTimer();
		}
	}
}
