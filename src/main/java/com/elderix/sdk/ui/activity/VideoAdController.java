package com.elderix.sdk.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.elderix.sdk.ActivityLifecycleCallback;
import com.elderix.sdk.ads.AdConfig;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.BaseEndCard;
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
 * full screen by the card its format names; the card's events (VideoAdController$2) are reported
 * to the SDK and passed to the interstitial's listener (AdSdk.pendingListener). A click on an
 * in-app response opens the landing page; with IS_AUTO_CLOSE_WHEN_ENGAGED the screen then closes.
 */
public final class VideoAdController implements ActivityLifecycleCallback
{
	final Activity activity;
	final Handler handler;
	BaseAdView card = null;
	boolean clickable = true;
	boolean clicked = false;
	boolean ready = false;
	boolean videoStarted = false;
	String lastMessage = null;
	ActionMap triggers = null;

	private AdData adData = null;
	private String placement = null;
	private String token = null;
	private boolean autoClose = false;
	private RelativeLayout root = null;
	private final Set<EventType> reported = new HashSet<EventType>();

	public VideoAdController(Activity activity)
	{
		this.activity = activity;
		this.handler = new Handler(activity.getMainLooper());
	}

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
		if (this.adData == null)
		{
			return false;
		}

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
		config.duration = this.card == null ? -1 : (type == EventType.COMPLETE ? this.card.getTotalDuration() : this.card.getCurrentPosition());
		config.position = this.card == null ? -1 : this.card.getTotalDuration();
		config.timestamp = this.adData.getTimestamp();
		config.payload = message;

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

	InterstitialAd.__InterstitialAdListener getListener()
	{
		return (InterstitialAd.__InterstitialAdListener) AdSdk.getInstance(this.activity).pendingListener;
	}

	/**
	 * Opens the click response's URL in the in-app web view, then closes when auto close is set.
	 */
	void executeClickAction()
	{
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
		if (this.adData == null || this.root == null)
		{
			return;
		}

		if (this.card != null)
		{
			this.card.release();
			this.root.removeAllViews();
			this.card = null;
		}

		CardFactory factory = RendererRegistry.getRenderer(this.adData.getFormat());
		if (factory == null)
		{
			Logger.logTagged("VideoAdController", "no card for %s", this.adData.getFormat());
			return;
		}

		this.card = factory.create(this.activity, AdData2.SPLASH, this.adData, new VideoAdController$2(this));
		this.card.setPlacement(this.placement);
		this.card.setToken(this.token);
		this.card.setVideoAutoRepeat(false);
		this.card.fullscreen = true;
		this.card.attachLayout(this.root);
		this.card.layoutOverlays();
		this.videoStarted = AdTypeUtil.isVideo(this.adData.getFormat());
		this.ready = true;
		this.card.startSession();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Bundle extras = this.activity.getIntent().getExtras();
		try
		{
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
		this.autoClose = extras.getInt("IS_AUTO_CLOSE_WHEN_ENGAGED", 0) == 1;

		this.root = new RelativeLayout(this.activity);
		this.root.setBackgroundColor(Color.BLACK);
		this.root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// A tap beside the card opens the ad too.
		this.root.setOnClickListener(new VideoAdController$3(this));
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
		this.handler.removeCallbacksAndMessages(null);

		if (this.card != null)
		{
			this.card.release();
			this.card = null;
		}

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
			this.card.onConfigChanged(newConfig);
			this.handler.post(new VideoAdController$1(this));
		}
	}

	/**
	 * Back (and the cards' skip buttons, which press back) closes, unless a full-screen card may
	 * not be dismissed yet.
	 */
	@Override
	public void onBackPressed()
	{
		if (this.card instanceof BaseEndCard && !((BaseEndCard) this.card).canDismiss())
		{
			return;
		}

		this.close();
	}

	@Override
	public void close()
	{
		if (!this.activity.isFinishing())
		{
			this.activity.finish();
		}
	}
}
