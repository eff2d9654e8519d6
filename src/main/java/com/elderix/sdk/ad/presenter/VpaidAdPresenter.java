/*
 * Plays a VPAID ad by running a WebVideoPlayer inside a WebView that takes the place of
 * NativeVideoView's normal video view. The constructor resolves the VPAID page URL, video file,
 * duration and ad parameters from the ad's assets. attachLayout adds a click overlay, builds the
 * web player and connects the native progress events to scripts run in the page. The error, pause,
 * resume and completion overrides do the base handling first and then notify the page.
 */
package com.elderix.sdk.ad.presenter;

import com.elderix.sdk.model.asset.AssetKey;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.elderix.sdk.ads.VideoPlayer;
import com.elderix.sdk.video.AdEventMessage;
import com.elderix.sdk.video.PlayCallback;
import com.elderix.sdk.video.WebVideoPlayer;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.model.asset.RemoteFileAsset;
import com.elderix.sdk.model.asset.TextFileAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.moat.CardEventListener;
import com.elderix.sdk.moat.VideoProgressTracker;
import com.elderix.sdk.view.NonScrollWebView;
import com.elderix.sdk.card.CardCallback;

public final class VpaidAdPresenter extends NativeVideoView
{
	private WebView webView = null;
    /**
     * Created with the WebView in createVideoView and handed to the web player in attachLayout.
     */
    private VideoProgressTracker videoPlayer = null;
    WebVideoPlayer videoAd = null;
    private String videoUrl = null;
    private String vpaidUrl;
    private String adParams;
    /**
     * Read from the VIDEO asset; it is converted to seconds by dividing by 1000 before it reaches
     * the player.
     */
    private int videoDuration = 0;

    protected View vpaidClickOverlay = null;
    
    public VpaidAdPresenter(Context context, AdData2 adModel, AdData adData, CardCallback callback)
    {
        super(context, adModel, adData, callback);

        RemoteFileAsset vpaid = (RemoteFileAsset) this.adModel.getAsset(AssetKey.VPAID);
        if (vpaid != null) {
        	// The video asset and the ad parameters are read only inside this branch, so without a
        	// VPAID asset all three fields stay unset.
        	this.vpaidUrl = AdUrls.forContext(this.context).baseUrl + vpaid.fileName;

            VideoAsset video = (VideoAsset) this.adModel.getAsset(AssetKey.VIDEO);
	        if (video != null) {
	        	this.videoDuration = video.duration;
	        	this.videoUrl = video.fileName;

	        	TextFileAsset param = (TextFileAsset) this.adModel.getAsset(AssetKey.AD_PARAM);
		        if (param != null) {
		        	this.adParams = param.fileName;
		        }
	        }
        }
    }

    @Override
    protected final void initConfig(Context context)
    {
        // Replaces the base storage with a VideoPlayer; attachLayout later attaches the web player
        // to it through its webPlayer field.
        this.storage = new VideoPlayer(this.context);
    }
    @Override
    protected final String buildResourcePath(VideoAsset video)
    {
    	// Ignores the passed asset and always returns the file name stored in the constructor.
    	return this.videoUrl;
    }

    @Override
    public final void attachLayout(RelativeLayout parentView)
    {
        super.attachLayout(parentView);

        this.vpaidClickOverlay = new View(this.context);
        this.vpaidClickOverlay.setLayoutParams(this.createParentParams());

        // setOptions forces touchEffect to -1 and autoControlVolume to false, so once it has run,
        // only the last branch, which forwards clicks to the parent layout, is taken.
        if (this.touchEffect != -1) {
            this.vpaidClickOverlay.setOnTouchListener(this.swipeListener);
        }
        else if (this.autoControlVolume) {
        	View.OnClickListener listener = new View.OnClickListener()
            {
    			@Override
                public void onClick(View view) {
    				VpaidAdPresenter.this.onViewClicked(view);
    			}
            };
            this.vpaidClickOverlay.setOnClickListener(listener);
        }
        else {
        	View.OnClickListener listener = new View.OnClickListener()
            {
    			@Override
                public void onClick(View view) {
    				VpaidAdPresenter.this.parentLayout.performClick();
    			}
            };
            this.vpaidClickOverlay.setOnClickListener(listener);
        }

        // Puts the overlay directly above the view with id 10001 (the WebView). If no such child
        // exists, indexOfChild returns -1 and the overlay is inserted at index 0.
        int index = this.parentLayout.indexOfChild(this.parentLayout.findViewById(10001)) + 1;
        this.parentLayout.addView(this.vpaidClickOverlay, index);

        this.videoAd = new WebVideoPlayer(this.mainHandler);
        // Uses the webView and videoPlayer fields that createVideoView assigns, so those must
        // already be set when this runs.
        this.videoAd.init(context, this.vpaidUrl, this.adParams, this.webView, this.videoPlayer, this.adModel.getAssets());
        // Example: a duration of 15000 is passed as 15.0.
        this.videoAd.updateDuration(((float)this.videoDuration / 1000.0f));
        this.videoAd.applyLayout(context, createParentParams());
        // Shows the cover as soon as the page reports that playback has started.
        this.videoAd.playCallback = new PlayCallback()
	    {
	    	@Override
	    	public void onPlay()
	    	{
		        VpaidAdPresenter.this.showCover();
	    	}
	    };
        this.storage.webPlayer = this.videoAd;
        // Forwards the start and each quartile from native progress tracking to the page under the
        // matching VPAID event name; the other events are ignored.
        this.addProgressListener(new CardEventListener()
        {
			@Override
			public void onStart() {
				VpaidAdPresenter.this.videoAd.runScript("AdVideoStart");
			}
			@Override
			public void onFirstQuartile() {
				VpaidAdPresenter.this.videoAd.runScript("AdVideoFirstQuartile");
			}
			@Override
			public void onMidpoint() {
				VpaidAdPresenter.this.videoAd.runScript("AdVideoMidpoint");
			}
			@Override
			public void onThirdQuartile() {
				VpaidAdPresenter.this.videoAd.runScript("AdVideoThirdQuartile");
			}

			@Override
			public void onComplete() {
			}
			@Override
			public void onPause() {
			}
			@Override
			public void onResume() {
			}
			@Override
			public void onClose() {
			}

			@Override
			public void onMessages(List<String> messages) {
			}
        });

        try {
        	this.adModel.getAsset(AssetKey.VIDEO);
        	this.videoAd.videoPath = this.videoUrl;
        	// Any exception while loading the page is logged instead of being thrown, so
        	// attachLayout still finishes.
        	this.videoAd.loadPage();
        }
        catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    protected final View createVideoView()
    {
        this.videoPlayer = new VideoProgressTracker();
        this.webView = new NonScrollWebView(this.context);
        this.webView.setLayoutParams(this.createParentParams());
        // Gets id 10001 so that attachLayout can find it and place the click overlay above it.
        this.webView.setId(10001);
        return this.webView;
    }

    @Override
    protected final RelativeLayout.LayoutParams createParentParams()
    {
        // Every WebView, overlay and player layout uses the current videoWidth and videoHeight
        // values.
        return new RelativeLayout.LayoutParams(this.videoWidth, this.videoHeight);
    }
    
    @Override
	public final void setOptions(Map<String, Object> opts)
    {
        super.setOptions(opts);

        // These overrides are applied after the superclass reads the options, so the caller cannot
        // turn them back on.
        this.touchEffect = -1;
        this.autoControlVolume = false;
        this.hideWifiTag = true;
    }

    @Override
    public final boolean showAd()
    {
        return super.showAd();
    }

    @Override
    public final View getDisplayView()
    {
        return this.webView;
    }

    @Override
    public final void release()
    {
        try {
        	if (this.videoAd != null) {
        		// Gives the web player a chance to finish preparing before the base teardown runs;
        		// any Throwable from either step is logged rather than thrown.
        		this.videoAd.ensurePrepared();
        	}
            super.release();
        }
        catch (Throwable e) {
            Logger.logException(e);
        }
    }

    @Override
    protected final boolean onError(AdEventMessage msg, JSONObject data)
    {
        // Showing the cover and reporting the error are posted to the main handler, while the base
        // result is returned straight away; if there is no handler, neither step happens.
        if (this.mainHandler != null) {

        	Runnable r = new Runnable()
        	{
        		final JSONObject object;

        		{
            		// Captures the error data at construction so the posted task reports the same
            		// JSON later.
            		this.object = data;
        		}

        		@Override
                public void run()
                {
                    try {
                    	showCover();

                        if (VpaidAdPresenter.this.controller != null) {
                        	VpaidAdPresenter.this.controller.reportError(this.object.toString());
                        }
                    }
                    catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            };
            this.mainHandler.post(r);
        }
        return super.onError(msg, data);
    }

    @Override
    protected final String buildAdKey(AdData2 adData, AdData data)
    {
    	// Reuses an already assigned adKey and only builds a new one through the base method when
    	// none is set.
    	return this.adKey == null ? super.buildAdKey(adData, data) : this.adKey;
    }

    @Override
    public final void dispatchComplete()
    {
        // Each dispatch override runs the base handling first and then runs a script in the page,
        // skipping the script while videoAd is still null before attachLayout.
        super.dispatchComplete();

        if (this.videoAd != null) {
        	this.videoAd.runScript("AdClickThru");
        }
    }
    @Override
    protected final void dispatchError(String errorCode)
    {
        super.dispatchError(errorCode);

        if (this.videoAd != null) {
        	this.videoAd.runScript("AdImpression");
        }
    }
    @Override
    protected final void dispatchPause()
    {
        super.dispatchPause();

        if (this.videoAd != null) {
        	this.videoAd.runScript("AdInteraction");
        }
    }
    @Override
    protected final void dispatchResume()
    {
        super.dispatchResume();

        if (this.videoAd != null) {
        	this.videoAd.runScript("AdInteraction");
        }
    }
}
