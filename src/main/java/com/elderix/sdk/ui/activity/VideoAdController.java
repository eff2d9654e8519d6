/*
 * Runs an interstitial screen for its Activity. onCreate reads the ad's JSON, placement, token and
 * auto-close flag from the intent extras, builds a black full-screen root and calls load, which
 * asks RendererRegistry for the card of the ad's format and attaches it. The card's callbacks
 * arrive at CardEventForwarder, which reports each one through reportEvent and, where that report
 * counts, passes it on to the pending interstitial listener. Pause and resume end and restart the
 * card's session, a rotation rebuilds the card, and onDestroy releases it and tells the listener
 * the ad was dismissed.
 */
package com.elderix.sdk.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.sdk.ActivityLifecycleCallback;
import com.elderix.sdk.ads.AdConfig;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.BaseEndCard;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.CardFactory;
import com.elderix.sdk.card.RendererRegistry;
import com.elderix.sdk.event.EventType;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.actions.ActionMap;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.model.type.AdTypeUtil;
import com.elderix.sdk.net.Logger;
import com.intowow.sdk.InterstitialAd;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Runs an interstitial in InterstitialAdActivity: the ad (extra "PROFILE", its JSON) is shown
 * full screen by the card its format names; the card's events (CardEventForwarder) are reported
 * to the SDK and passed to the interstitial's listener (AdSdk.pendingListener). A click on an
 * in-app response opens the landing page; with IS_AUTO_CLOSE_WHEN_ENGAGED the screen then closes.
 */
public final class VideoAdController implements ActivityLifecycleCallback
{
	final Activity activity;
	/**
	 * Bound to the Activity's main looper, so ReloadAfterRotation runs on the UI thread; onDestroy
	 * empties its queue.
	 */
	final Handler handler;
	BaseAdView card = null;
	/**
	 * Read by onMessage: an in-app click response is followed only while this is true.
	 */
	boolean clickable = true;
	boolean clicked = false;
	/**
	 * Set by load once a card is attached; onResume restarts the session only when true, and
	 * ReloadAfterRotation clears it before rebuilding.
	 */
	boolean ready = false;
	/**
	 * Set in load from the ad's format; it gates onExpand, onSizeChanged and onCollapse, so a
	 * non-video card never sends video start, progress or end to the listener.
	 */
	boolean videoStarted = false;
	/**
	 * Latest message from a card callback; reportEvent sends it as the title in preference to the
	 * token.
	 */
	String lastMessage = null;
	ActionMap triggers = null;

	private AdData adData = null;
	private String placement = null;
	private String token = null;
	private boolean autoClose = false;
	private RelativeLayout root = null;
	/**
	 * Event types reported so far; the first report of a type counts, and a repeat counts only if
	 * adData.isRepeatable says so.
	 */
	private final Set<EventType> reported = new HashSet<EventType>();

	public VideoAdController(Activity activity)
	{
		this.activity = activity;
		this.handler = new Handler(activity.getMainLooper());
	}

	/**
	 * Shortcut for the forwarder: a report with no URLs and no payload.
	 */
	static boolean fireEvent(VideoAdController controller, EventType type)
	{
		return controller.reportEvent(type, null, null);
	}

	/**
	 * Reports an event of the ad to the SDK (as AdLoader does); true when it counts, i.e. the
	 * first time or for a repeatable response.
	 */
	boolean reportEvent(EventType type, List<String> urls, String message)
	{
		// Before onCreate has parsed an ad, or after parsing failed, nothing is sent and false
		// keeps callers from telling the listener.
		if (this.adData == null)
		{
			return false;
		}

		// add is false for a type already present, e.g. a second CLICK: hasVideo is then false,
		// and enabled rests on isRepeatable alone.
		boolean first = this.reported.add(type);
		AdConfig config = new AdConfig();
		config.creative = this.adData;
		config.campaignId = this.placement;
		config.adId = "";
		config.title = this.lastMessage != null ? this.lastMessage : this.token;
		config.hasVideo = first;
		config.enabled = first || this.adData.isRepeatable(type);
		config.adType = type;
		config.clickUrls = urls;
		// Without a card both values are -1; otherwise, with a card at position 7500 of 30000,
		// COMPLETE sends 30000 and any other type sends 7500.
		config.duration = this.card == null ? -1 : (type == EventType.COMPLETE ? this.card.getTotalDuration() : this.card.getCurrentPosition());
		config.position = this.card == null ? -1 : this.card.getTotalDuration();
		config.timestamp = this.adData.getTimestamp();
		config.payload = message;

		// A failing report is only logged; the computed result is still returned.
		try
		{
			AdSdk.getInstance(this.activity).reportAdEvent(this.token, config);
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}

		return config.enabled;
	}

	/**
	 * Callers check the result for null before use.
	 */
	InterstitialAd.__InterstitialAdListener getListener()
	{
		return (InterstitialAd.__InterstitialAdListener) AdSdk.getInstance(this.activity).pendingListener;
	}

	/**
	 * Opens the click response's URL in the in-app web view, then closes when auto close is set.
	 */
	void executeClickAction()
	{
		// The click response is looked up under the "*" key; with no triggers or no response
		// nothing opens, but auto close still applies.
		TriggerResponse response = this.triggers != null ? this.triggers.getResponse("*", EventType.CLICK) : null;
		if (response != null)
		{
			TriggerResponse.open(true, this.activity.getApplicationContext(), null, response.getLabel(), null);
		}

		if (this.autoClose)
		{
			this.close();
		}
	}

	/**
	 * Builds the card of the ad's format full screen and shows it.
	 */
	void load()
	{
		// Also reached from ReloadAfterRotation; without an ad or before the root exists there is
		// nothing to build.
		if (this.adData == null || this.root == null)
		{
			return;
		}

		// On a reload the old card is released and its views removed first, so the root never
		// holds two cards.
		if (this.card != null)
		{
			this.card.release();
			this.root.removeAllViews();
			this.card = null;
		}

		CardFactory factory = RendererRegistry.getRenderer(this.adData.getFormat());
		// An unknown format is logged and leaves card null, so the screen stays an empty black
		// root.
		if (factory == null)
		{
			Logger.logTagged("VideoAdController", "no card for %s", this.adData.getFormat());
			return;
		}

		// Each load builds a fresh forwarder bound to this controller.
		this.card = factory.create(this.activity, AdData2.SPLASH, this.adData, new CardEventForwarder(this));
		this.card.setPlacement(this.placement);
		this.card.setToken(this.token);
		// Auto repeat is off, so the video plays once.
		this.card.setVideoAutoRepeat(false);
		this.card.fullscreen = true;
		this.card.attachLayout(this.root);
		this.card.layoutOverlays();
		this.videoStarted = AdTypeUtil.isVideo(this.adData.getFormat());
		this.ready = true;
		// The session starts at once here; onResume starts it again after a pause.
		this.card.startSession();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Bundle extras = this.activity.getIntent().getExtras();
		try
		{
			// Any failure here, including a missing PROFILE extra or no extras at all, is caught
			// and leaves adData null, which closes the screen below.
			this.adData = AdData.fromJson(new JSONObject(extras.getString("PROFILE")));
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}

		if (this.adData == null)
		{
			this.close();
			return;
		}

		this.triggers = this.adData.triggers;
		this.placement = extras.getString("PLACEMENT");
		this.token = extras.getString("TOKEN");
		// Auto close holds only for the value 1; an absent key reads as 0.
		this.autoClose = extras.getInt("IS_AUTO_CLOSE_WHEN_ENGAGED", 0) == 1;

		this.root = new RelativeLayout(this.activity);
		this.root.setBackgroundColor(Color.BLACK);
		this.root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// A tap beside the card opens the ad too.
		this.root.setOnClickListener(new RootClickListener(this));
		this.activity.setContentView(this.root);
		this.load();
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onRestart()
	{
	}

	@Override
	public void onResume()
	{
		// Skipped until load has marked a card ready.
		if (this.card != null && this.ready)
		{
			this.card.startSession();
		}
	}

	@Override
	public void onPause()
	{
		if (this.card != null)
		{
			this.card.endSession();
		}
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onDestroy()
	{
		// Drops a ReloadAfterRotation still queued, so it cannot rebuild a card after release.
		this.handler.removeCallbacksAndMessages(null);

		if (this.card != null)
		{
			this.card.release();
			this.card = null;
		}

		// Told on every destroy, including when onCreate closed at once for want of an ad.
		InterstitialAd.__InterstitialAdListener listener = this.getListener();
		if (listener != null)
		{
			try
			{
				listener.onInterstitialDismissed();
			}
			catch (Exception e)
			{
				Logger.logException(e);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	}

	/**
	 * The layout is built again for the new size once the rotation has settled.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if (this.card != null)
		{
			// The card hears of the change first; the rebuild is posted so it runs after the
			// current configuration dispatch returns.
			this.card.onConfigChanged(newConfig);
			this.handler.post(new ReloadAfterRotation(this));
		}
	}

	/**
	 * Back (and the cards' skip buttons, which press back) closes, unless a full-screen card may
	 * not be dismissed yet.
	 */
	@Override
	public void onBackPressed()
	{
		// A BaseEndCard that refuses dismissal swallows the back press.
		if (this.card instanceof BaseEndCard && !((BaseEndCard) this.card).canDismiss())
		{
			return;
		}

		this.close();
	}

	@Override
	public void close()
	{
		// The isFinishing check keeps a second close, e.g. back after an auto close, from calling
		// finish again.
		if (!this.activity.isFinishing())
		{
			this.activity.finish();
		}
	}

	static final class ReloadAfterRotation
		implements Runnable
	{
		final VideoAdController controller;

		ReloadAfterRotation(VideoAdController controller)
		{
			this.controller = controller;
		}

		@Override
		public final void run()
		{
			// Cleared first, so ready becomes true again only if load actually builds a card.
			this.controller.ready = false;
			this.controller.load();
		}
	}

	/**
	 * Turns card callbacks into SDK reports; each callback reports the fixed event type shown, the
	 * same pairing AdController.recordEvent uses from its side (its CLICK calls onMessage, its
	 * MUTE onError, its UNMUTE onUrl).
	 */
	static final class CardEventForwarder
		implements CardCallback
	{
		final VideoAdController controller;

		CardEventForwarder(VideoAdController controller)
		{
			this.controller = controller;
		}

		@Override
		public final void onShown()
		{
		}

		@Override
		public final void onAction()
		{
			VideoAdController.fireEvent(this.controller, EventType.AD_MARKER_CLICK);
		}

		@Override
		public final void onFullScreen()
		{
			VideoAdController.fireEvent(this.controller, EventType.REWIND);
		}

		@Override
		public final void onComplete()
		{
			VideoAdController.fireEvent(this.controller, EventType.FIRST_QUARTILE);
		}

		@Override
		public final void onError(String message)
		{
			try
			{
				this.controller.lastMessage = message;
				// The listener hears of it only when the report counts; any exception is swallowed
				// so a listener fault never reaches the card.
				if (VideoAdController.fireEvent(this.controller, EventType.MUTE))
				{
					InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
					if (listener != null)
						listener.onAdMute();
				}
			}
			catch (Exception e)
			{
			}
		}

		@Override
		public final void onMute()
		{
			VideoAdController.fireEvent(this.controller, EventType.RESUME);
		}

		@Override
		public final void onCollapse()
		{
			// Only video formats pass on an end of playback.
			if (this.controller.videoStarted)
			{
				try
				{
					InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
					if (listener != null)
						listener.onVideoEnd();
				}
				catch (Exception e)
				{
				}
			}
		}

		@Override
		public final void onExitFullScreen()
		{
			VideoAdController.fireEvent(this.controller, EventType.PAUSE);
		}

		@Override
		public final void onEvent(String message)
		{
			this.controller.lastMessage = message;
			if (VideoAdController.fireEvent(this.controller, EventType.IMPRESSION))
			{
				InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
				if (listener != null)
					listener.onAdImpression();
			}
		}

		@Override
		public final void onLoad()
		{
		}

		@Override
		public final void onPause()
		{
			VideoAdController.fireEvent(this.controller, EventType.THIRD_QUARTILE);
		}

		@Override
		public final void onMessage(String message)
		{
			try
			{
				// CLICK_TRACKING is reported on every click, while only a counting CLICK reaches
				// the listener; the in-app response is handled after both reports.
				this.controller.clicked = true;
				this.controller.lastMessage = message;
				VideoAdController.fireEvent(this.controller, EventType.CLICK_TRACKING);
				if (VideoAdController.fireEvent(this.controller, EventType.CLICK))
				{
					InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
					if (listener != null)
						listener.onAdClicked();
				}
				if ((this.controller.clickable) && (this.controller.triggers != null))
				{
					TriggerResponse response = this.controller.triggers.getResponse("*", EventType.CLICK);
					boolean inApp = false;
					if (response != null)
						inApp = response.isInApp();
					// Only in-app responses are opened here, through executeClickAction.
					if (inApp)
						this.controller.executeClickAction();
				}
			}
			catch (Exception e)
			{
			}
		}

		@Override
		public final void onMessages(List<String> messages)
		{
			// The progress tags go out as the report's URL list; the listener is not told.
			this.controller.reportEvent(EventType.PROGRESS, messages, null);
		}

		@Override
		public final void onUnmute()
		{
			try
			{
				InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
				if (listener != null)
					listener.onRewarded();
			}
			catch (Exception e)
			{
			}
		}

		@Override
		public final void onResume()
		{
			VideoAdController.fireEvent(this.controller, EventType.COMPLETE);
		}

		@Override
		public final void onReady()
		{
			VideoAdController.fireEvent(this.controller, EventType.MIDPOINT);
		}

		@Override
		public final void onExpand()
		{
			if (this.controller.videoStarted)
			{
				try
				{
					InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
					if (listener != null)
						listener.onVideoStart();
				}
				catch (Exception e)
				{
				}
			}
		}

		@Override
		public final void onSizeChanged(int position, int duration)
		{
			if (this.controller.videoStarted)
			{
				try
				{
					InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
					if (listener != null)
						listener.onVideoProgress(position, duration);
				}
				catch (Exception e)
				{
				}
			}
		}

		@Override
		public final void onClose()
		{
			VideoAdController.fireEvent(this.controller, EventType.START);
		}

		@Override
		public final void onTap()
		{
			try
			{
				// A tap arriving after the card was released is ignored.
				if (this.controller.card != null)
					this.controller.executeClickAction();
			}
			catch (Exception e)
			{
			}
		}

		@Override
		public final void onTrack(String message)
		{
			this.controller.lastMessage = message;
			VideoAdController.fireEvent(this.controller, EventType.REPLAY);
		}

		@Override
		public final void onUrl(String message)
		{
			try
			{
				this.controller.lastMessage = message;
				if (VideoAdController.fireEvent(this.controller, EventType.UNMUTE))
				{
					InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
					if (listener != null)
						listener.onAdUnmute();
				}
			}
			catch (Exception e)
			{
			}
		}

		@Override
		public final void onReplay()
		{
			VideoAdController.fireEvent(this.controller, EventType.VIEW_ATTACHED);
		}

		@Override
		public final void onLog(String message)
		{
			this.controller.lastMessage = message;
			// Shares onAdImpression with onEvent, so the listener may hear an impression once for
			// each of the two event types.
			if (VideoAdController.fireEvent(this.controller, EventType.VIEWABLE_IMPRESSION))
			{
				InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
				if (listener != null)
					listener.onAdImpression();
			}
		}

		@Override
		public final void onWarn(String message)
		{
			try
			{
				// The error JSON travels as the report's payload; the result is not used.
				this.controller.reportEvent(EventType.AD_ERROR, null, message);
			}
			catch (Exception e)
			{
			}
		}
	}

	static final class RootClickListener
		implements View.OnClickListener
	{
		final VideoAdController controller;

		RootClickListener(VideoAdController controller)
		{
			this.controller = controller;
		}

		@Override
		public final void onClick(View view)
		{
			// A tap on the root beside the card takes the same path as a tap on the card, without
			// its card check.
			this.controller.executeClickAction();
		}
	}
}
