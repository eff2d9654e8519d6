/*
 * Measures one ad with the Moat analytics library, choosing a display, web-view or video tracker
 * by ad type. create decides by sampling whether to track at all; start then builds the tracker
 * and begins display or web tracking, while video tracking begins with trackVideoAd and then
 * receives playback, quartile and volume events. Calls that touch trackers run directly on the
 * main thread or are posted to the given handler. The shared trackedEvents set limits each tracker
 * start and each unique event to once per start. Any library failure sets a static flag that turns
 * tracking off for the whole process.
 */
package com.elderix.sdk.moat;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.net.AppInfo;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.triggerresponse.TrackingUtils;
import com.elderix.sdk.triggerresponse.TriggerConfig;
import com.moat.analytics.mobile.iwow.MoatAdEvent;
import com.moat.analytics.mobile.iwow.MoatAdEventType;
import com.moat.analytics.mobile.iwow.MoatAnalytics;
import com.moat.analytics.mobile.iwow.MoatFactory;
import com.moat.analytics.mobile.iwow.MoatOptions;
import com.moat.analytics.mobile.iwow.NativeDisplayTracker;
import com.moat.analytics.mobile.iwow.ReactiveVideoTracker;
import com.moat.analytics.mobile.iwow.ReactiveVideoTrackerPlugin;
import com.moat.analytics.mobile.iwow.WebAdTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MoatAdTracker implements TrackerApi {

	private static final String					TAG							= "MOAT";
	// -1: not checked yet, 0: Moat SDK unavailable, 1: Moat SDK available
	private static int							supportState				= -1;

	private MoatFactory							moatFactory					= null;

	private ReactiveVideoTracker				videoTracker				= null;

	private NativeDisplayTracker				displayTracker				= null;

	private WebAdTracker						webTracker					= null;

	private AdData								adData						= null;

	/**
	 * Filled from the config's "info" object with macros replaced, then handed to the display and
	 * video trackers.
	 */
	private Map<String, String>					trackingParams				= null;

	private String								appId						= null;

	private String								placement					= null;

	private String								group						= null;

	private String								appVersion					= null;

	private AdType								adType						= AdType.IMAGE;

	private View								adView						= null;

	/**
	 * Set by setDuration, passed to trackVideoAd and split into the three quartile marks below.
	 */
	private int									duration					= 0;

	private int									firstQuartilePos;
	private int									midPointPos;
	private int									thirdQuartilePos;

	private boolean								started						= false;

	private boolean								linear						= false;

	/**
	 * String forms of the ad types already started and event types already dispatched; cleared on
	 * each start so a restarted tracker reports again.
	 */
	private Set<String> 						trackedEvents				= new HashSet<String>();

	/**
	 * Work is posted here when a call arrives off the main thread; with no handler that work is
	 * dropped.
	 */
	private Handler		 						handler	 					= null;

	/**
	 * Replaced by the config's partnerCode in create.
	 */
	private String								pluginId					= "YOUR_MOAT_VIDEO_PARTNER_CODE";

	private JSONObject							moatConfig;

	// -1 means no volume has been reported yet
	private double								volume						= -1.0;

	private static final  String				nativeDisplayPartnerCode    = "YOUR_MOAT_DISPLAY_PARTNER_CODE";

	private Context								context                     = null;

	/**
	 * When the library is absent this returns with context, adData and the factory left null, so
	 * later calls fail their null checks and do nothing. A null or throwing factory marks the
	 * library unsupported and releases this tracker.
	 */
	private MoatAdTracker(Context context, Handler handler, AdData adData, AdType adType) {
		if (!isSupported()) {
			return;
		}

		this.context = context;
		this.handler = handler;
		this.adData = adData;
		this.appId = AppInfo.getAppId(context);
		this.appVersion = AppInfo.getAppVersion(context);
		this.adType = adType;
		this.linear = this.adData.isLinear();

		try {

			trackingParams = new HashMap<String, String>();

			moatFactory = MoatFactory.create();

			if (moatFactory == null) {
				supportState = 0;
				release();

				Logger.logTagged(TAG, "get null MoatFactory");
			} else {
				Logger.logTagged(TAG, "create Moat tracking");
			}

		} catch (Throwable e) {

			supportState = 0;
			release();

			Logger.logTagged(TAG, "create Moat fail %s", e.toString());
			Logger.logException(e);
		}
	}

	@Override
	public final void release() {
		stop();

		context = null;
		adData = null;
		moatFactory = null;
		moatConfig = null;
	}

	@Override
	public final String getName() {
		return TAG;
	}

	@Override
	public final boolean isLinear() {
		return linear;
	}

	@Override
	public final boolean isStarted() {
		return started;
	}

	@Override
	public final void setAdView(View adView) {
		// Null and the same view are ignored.
		if (adView != null && this.adView != adView) {
			this.adView = adView;
		}
	}

	@Override
	public final synchronized void start(boolean emitEvent) {
		if (adView != null && !started) {
			started = true;

			trackedEvents.clear();

			switch (adType){
				case IMAGE: {
					displayTracker = createDisplayTracker(adView, moatFactory, trackingParams, adData, appId, placement, appVersion, group);
					if (ViewUtils.isMainThread()) {
						trackImageAd();
					} else if (handler != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								try {
									trackImageAd();
								} catch (Throwable e) {
									Logger.logException(e);
								}
							}

						});
					}
				}
				break;
				case WEBVIEW: {
					// A web tracker is built only for a WebView; any other view leaves web
					// tracking off.
					if (adView instanceof WebView) {
						webTracker = createWebTracker((WebView) adView, moatFactory);
						if (ViewUtils.isMainThread()) {
							trackWebViewAd();
						} else if (handler != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									try {
										trackWebViewAd();
									} catch (Throwable e) {
										Logger.logException(e);
									}
								}

							});
						}
					}
				}
				break;
				case VIDEO:
					videoTracker = createVideoTracker(moatFactory, trackingParams, adData, appId, placement, appVersion, group);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public final synchronized void stop() {
		if (ViewUtils.isMainThread()) {
			stopTracking();
		} else if (handler != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						stopTracking();
					} catch (Throwable e) {
						Logger.logException(e);
					}
				}

			});
		}
	}

	@Override
	public final void setGroup(String group) {
		// Null keeps the earlier value; read when start builds the trackers.
		if (group != null) {
			this.group = group;
		}
	}

	@Override
	public final void setPlacement(String placement) {
		if (placement != null) {
			this.placement = placement;
		}
	}

	@Override
	public final void onReady() {}

	@Override
	public final void trackVideoAd() {
		// Begins video tracking once per start, after start has built the video tracker; duration
		// is the value setDuration last stored, 0 if it was never called.
		if (moatFactory != null 
				&& !trackedEvents.contains(AdType.VIDEO.toString())
				&& videoTracker != null 
				&& adData != null
				&& started) {
			for(String key:trackingParams.keySet()){
				Logger.logTagged("MOAT", "moat trackVideoAd key %s value %s", key, trackingParams.get(key));
			}

			videoTracker.trackVideoAd(trackingParams, duration, adView);
			trackedEvents.add(AdType.VIDEO.toString());

			Logger.logTagged("MOAT", "moat trackVideoAd duration %d for adid %d", duration, adData.getAdId());
		}
	}

	final void trackImageAd() {
		// Recording IMAGE here keeps startTracking to once per start, even when a posted call and
		// a direct call both arrive.
		if (moatFactory != null
				&& !trackedEvents.contains(AdType.IMAGE.toString())
				&& adData != null
				&& displayTracker != null
				&& started) {
			for(String key:trackingParams.keySet()){
				Logger.logTagged("MOAT", "moat trackImageAd key %s value %s", key, trackingParams.get(key));
			}

			trackedEvents.add(AdType.IMAGE.toString());

			displayTracker.startTracking();

			Logger.logTagged("MOAT", "moat trackImageAd for adid %d", adData.getAdId());
		}
	}

	final void trackWebViewAd() {
		if (        moatFactory != null
				&& !trackedEvents.contains(AdType.WEBVIEW.toString())
				&&  webTracker != null
				&&  adData != null
				&&  started) {

			trackedEvents.add(AdType.WEBVIEW.toString());

			webTracker.startTracking();

			Logger.logTagged("MOAT", "moat trackWebViewAd for adid %d", adData.getAdId());
		}
	}

	@Override
	public final void onStart(int pos) {
		// Unlike the handlers below it does not wait for trackVideoAd; dispatchEvent still needs
		// the video tracker and sends START once.
		postEvent(MoatAdEventType.AD_EVT_START, pos, true);
	}

	@Override
	public final void onPause(int pos) {
		// Pause and playing are not unique, so every call is sent, but only after trackVideoAd has
		// run.
		if (trackedEvents.contains(AdType.VIDEO.toString()))
		{
			postEvent(MoatAdEventType.AD_EVT_PAUSED, pos, false);
		}
	}

	@Override
	public final void onPlaying(int pos) {
		if (trackedEvents.contains(AdType.VIDEO.toString()))
		{
			postEvent(MoatAdEventType.AD_EVT_PLAYING, pos, false);
		}
	}

	@Override
	public final void onComplete(int pos) {
		// Once COMPLETE is recorded, dispatchEvent and dispatchVolume drop every later call until
		// the next start.
		if (trackedEvents.contains(AdType.VIDEO.toString()))
		{
			postEvent(MoatAdEventType.AD_EVT_COMPLETE, pos, true);
		}
	}

	@Override
	public final void onStop(int pos) {
		if (trackedEvents.contains(AdType.VIDEO.toString()))
		{
			postEvent(MoatAdEventType.AD_EVT_STOPPED, pos, true);
		}
	}

	@Override
	public final void onProgress(int pos) {
		// Called with rising positions; each quartile is unique, so it goes out on the first call
		// past its mark. With duration 10000, pos 2600 sends FIRST_QUARTILE, then pos 5100 sends
		// only MID_POINT. Before setDuration every mark is 0, so any positive pos sends all three.
		if (pos > firstQuartilePos) {
			postEvent(MoatAdEventType.AD_EVT_FIRST_QUARTILE, pos, true);
		}
		if(pos > midPointPos){
			postEvent(MoatAdEventType.AD_EVT_MID_POINT, pos, true);
		}
		if(pos > thirdQuartilePos){
			postEvent(MoatAdEventType.AD_EVT_THIRD_QUARTILE, pos, true);
		}
	}

	@Override
	public final void onAdEnd() {}

	@Override
	public final void onUnmute() {
		postVolume(true);
	}

	@Override
	public final void onVolumeChange(double percent) {
		// Any positive percent counts as unmuted; 0 or less counts as muted.
		postVolume(percent > 0);
	}

	@Override
	public final void onVolumeSet(double percent) {}

	@Override
	public final void onViewChanged(View view) {}

	@Override
	public final void setDuration(int duration) {
		this.duration = duration;

		firstQuartilePos = this.duration / 4;
		midPointPos = this.duration / 2;
		thirdQuartilePos = this.duration * 3 / 4;
	}

	private void postEvent(final MoatAdEventType type, final int position, final boolean uniqueEvent){
		// Off the main thread the event is posted to the handler, or dropped when there is none; a
		// failure in the posted run is logged, not rethrown.
		if (ViewUtils.isMainThread())
		{
			dispatchEvent(type, position, uniqueEvent);
		}
		else
		{
			if (handler != null)
			{
				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							dispatchEvent(type, position, uniqueEvent);
						} catch (Throwable e) {
							Logger.logException(e);
						}
					}
				});
			}
		}
	}

	final void dispatchEvent(final MoatAdEventType type, final int position, final boolean uniqueEvent){
		// A unique event is sent once per start, and after COMPLETE nothing more is sent. The type
		// is recorded before dispatch, so a dispatch that throws is not retried.
		if (started 
				&& moatFactory != null
				&& videoTracker != null
				&& adData != null
				&& (!uniqueEvent || !trackedEvents.contains(type.toString()))
				&& !trackedEvents.contains(MoatAdEventType.AD_EVT_COMPLETE.toString())) {
			trackedEvents.add(type.toString());

			MoatAdEvent event = new MoatAdEvent(type, position);
			videoTracker.dispatchEvent(event);


			Logger.logTagged("MOAT", "moat dispatchEvent type = " + type + " position %d for adid %d", position, adData.getAdId());
		}

	}

	private void postVolume(final boolean unmute){
		if (ViewUtils.isMainThread())
		{
			dispatchVolume(unmute);
		}
		else
		{
			if (handler != null)
			{
				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							dispatchVolume(unmute);
						} catch (Throwable e) {
							Logger.logException(e);
						}
					}
				});
			}
		}
	}

	private void dispatchVolume(final boolean unmute){
		// volume starts at -1, so the first call always reports; later calls report only a switch
		// between muted and unmuted. stopTracking resets it to -1.
		if (started
				&& !trackedEvents.contains(MoatAdEventType.AD_EVT_COMPLETE.toString())
				&& isSupported()
				&& moatFactory != null
				&& videoTracker != null
				&& adData != null) {

			double newVolume = unmute ? MoatAdEvent.VOLUME_UNMUTED : MoatAdEvent.VOLUME_MUTED;
			if(volume != newVolume){
				volume = newVolume;

				videoTracker.setPlayerVolume(volume);

				Logger.logTagged("MOAT", "moat setPlayerVolume for adid %d, volume: %f", adData.getAdId(), volume);
			}
		}
	}

	private WebAdTracker createWebTracker(WebView webView, MoatFactory moatFactory) {
		// A null result or a thrown error marks the library unsupported for the process, releases
		// this tracker and returns null.
		WebAdTracker webTracker = null;
		if(webView != null
				&& moatFactory != null){
			try{
				webTracker = moatFactory.createWebAdTracker(webView);
				if (webTracker == null) {
					supportState = 0;
					release();

					Logger.logTagged("MOAT", "create WebAdTracker null");
				}
			}catch (Throwable e){
				supportState = 0;
				release();

				Logger.logTagged("MOAT", "create WebAdTracker fail %s", e.toString());
				Logger.logException(e);
			}
		}
		return webTracker;
	}

	private NativeDisplayTracker createDisplayTracker(View adView,
						MoatFactory moatFactory,
						Map<String, String> trackingParams,
						AdData adData,
						String appId,
						String placement,
						String appVersion,
						String group) {
		NativeDisplayTracker displayTracker = null;
		// A missing placement, app id or version skips the tracker, and trackImageAd then does
		// nothing because it needs one.
		if(adView != null 
				&& moatFactory != null
				&& trackingParams != null
				&& adData != null
				&& appId != null
				&& placement != null
				&& appVersion != null){
			try{
				// Filled first because the map is handed to the tracker when it is built.
				addTrackingParams(trackingParams, group, placement);


				displayTracker = moatFactory.createNativeDisplayTracker(adView, trackingParams);
				if (displayTracker != null) {
					Logger.logTagged("MOAT", "NativeDisplayTracker is created for adid %d", adData.getAdId());
				} else {
					supportState = 0;
					release();

					Logger.logTagged("MOAT", "create NativeDisplayTracker null");
				}
			}catch (Throwable e){
				supportState = 0;
				release();

				Logger.logTagged("MOAT", "create NativeDisplayTracker fail %s", e.toString());
				Logger.logException(e);
			}
		}
		return displayTracker;
	}

	private ReactiveVideoTracker createVideoTracker(MoatFactory moatFactory,
						 Map<String, String> trackingParams,
						 AdData adData,
						 String appId,
						 String placement,
						 String appVersion,
						 String group) {
		ReactiveVideoTracker videoTracker = null;
		if(   moatFactory != null
				&& trackingParams != null
				&& adData != null
				&& appId != null
				&& placement != null
				&& appVersion != null){
			try{
				// Uses pluginId, which create sets to the config's partnerCode; params are added
				// after creation and reach the tracker in trackVideoAd.
				videoTracker = moatFactory.createCustomTracker(new ReactiveVideoTrackerPlugin(pluginId));
				if (videoTracker != null) {
					addTrackingParams(trackingParams, group, placement);

					Logger.logTagged("MOAT", "NativeVideoTracker is created for adid %d", adData.getAdId());
				} else {
					supportState = 0;
					release();

					Logger.logTagged("MOAT", "create NativeVideoTracker null");
				}
			}catch (Throwable e){
				supportState = 0;
				release();

				Logger.logTagged("MOAT", "create NativeVideoTracker fail %s", e.toString());
				Logger.logException(e);
			}
		}

		return videoTracker;
	}

	private void addTrackingParams(Map<String, String> trackingParams, String group, String placement) {
		// Each key of the config's "info" object becomes a param whose value has its macros
		// replaced from the SDK macros and from a copy of the ad JSON with PLACEMENT and GROUP
		// added, empty values becoming UNKNOWN. Without a config or an info object the map is left
		// as it is; a JSON error stops the loop and keeps the params already set.
		if(moatConfig != null){
			JSONObject paramsConfig = moatConfig.optJSONObject("info");
			if(paramsConfig != null){
				Iterator<String> iterator = paramsConfig.keys();

				JSONObject adJson = adData.getAdJson();

				JSONObject newJson;
				try {
					// The copy keeps the added keys out of the ad's own JSON.
					newJson = adJson == null ? new JSONObject() : new JSONObject(adJson.toString());
					newJson.put("placement".toUpperCase(), !StringUtil.isEmpty(placement) ? placement : "UNKNOWN");
					newJson.put("group".toUpperCase(), !StringUtil.isEmpty(group)? group : "UNKNOWN");

					// Each configured value may contain macros filled from the SDK config and the ad data
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = paramsConfig.optString(key);
						trackingParams.put(key, TrackingUtils.replaceMacros(value, AdSdk.getInstance(context).config.macros, TriggerConfig.parse(newJson.toString())));
					}
				} catch (JSONException e) {
					Logger.logException(e);
				}
			}
		}
	}

	final void stopTracking(){
		// start builds one tracker by ad type, and this chain stops whichever one exists.
		// Resetting volume and started lets a later start report again.
		if (started){
			// adData may already be cleared by release, so 0 is logged instead.
			int adId = adData != null ? adData.getAdId() : 0;
			if(videoTracker != null){

				videoTracker.stopTracking();
				videoTracker = null;

				Logger.logTagged("MOAT", "NativeVideoTracker stopTracking for adid %d", adId);
			} else if (displayTracker != null) {

				displayTracker.stopTracking();
				displayTracker = null;

				Logger.logTagged("MOAT", "NativeDisplayTracker stopTracking for adid %d", adId);
			} else if (webTracker != null) {

				webTracker.stopTracking();
				webTracker = null;

				Logger.logTagged("MOAT", "WebAdTracker stopTracking for adid %d", adId);
			}
			volume = -1.0;
			started = false;
		}
	}

	public static boolean isSupported() {
		// Probes once by building MoatOptions; any Throwable, such as a missing class, marks the
		// library unsupported. Failures elsewhere also set 0, so the answer then holds for the
		// rest of the process.
		if (supportState == -1) {
			try {
				new MoatOptions();
				supportState = 1;
			} catch (Throwable e) {
				supportState = 0;
			}

			Logger.warn("is support moat sdk " + (supportState == 1));
		}
		
		return (supportState == 1) ? true : false;
	}
	
	public static JSONArray getMoatInfo(AdData adData) {
		// Null when there is no ad data, no tracking config, or no "moat2" array in it.
		if (adData == null || adData.getTrackingConfig() == null) {
			return null;
		}
		
		return adData.getTrackingConfig().optJSONArray("moat2");
	}
	
	public static MoatAdTracker create(Context context, Handler handler, AdData adData, AdType adType, JSONObject moatConfig) {
		// Null, meaning no tracking, on missing input, an empty partnerCode, or when sampling
		// declines the ad.
		if (context == null || adData == null || moatConfig == null) {
			return null;
		}
		
		String partnerCode = moatConfig.optString("partnerCode", "");
		if (partnerCode.isEmpty()) {
			return null;
		}

		// VPAID ads are always tracked, others only for a sampled ratio
		boolean useMoat = adData.getAdFormat().toString().contains("VPAID") ? true : new Random().nextDouble() < moatConfig.optDouble("ratio", 0);
		
		// With ratio 0.25 nextDouble falls below it about one time in four; a missing ratio
		// defaults to 0, so only VPAID ads are tracked then.
		if (!useMoat) {
			return null;
		}
		// The constructor may already have marked the library unsupported; the tracker is still
		// returned, and its calls then do nothing.
		MoatAdTracker moatAdTracker = new MoatAdTracker(context, handler, adData, adType);
		moatAdTracker.pluginId = partnerCode;
		moatAdTracker.moatConfig = moatConfig;
		
		return moatAdTracker;
	}

	public static void init(Application app, boolean start)
	{
		MoatOptions options = new MoatOptions();
		options.loggingEnabled = start;
		MoatAnalytics.getInstance().start(options, app);
		MoatAnalytics.getInstance().prepareNativeDisplayTracking(nativeDisplayPartnerCode);
	}
}
