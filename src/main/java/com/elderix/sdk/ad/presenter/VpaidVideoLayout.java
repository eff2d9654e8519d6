/*
 * Plays a video ad inside a web page. It extends the AudioToggleVideoLayout card with a web view
 * driven by a WebVideoPlayer, which loads the page at the VPAID asset URL with the ad parameters
 * and the stream URL of the VIDEO asset. The constructor reads those values from the ad model.
 * initConfig installs a VideoPlayer as storage, and onLayoutReady creates the web view and the
 * controller, gives the controller to storage and loads the page. Progress, pause, resume,
 * completion and error events are then passed to the page as named script calls.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.elderix.sdk.ads.VideoPlayer;
import com.elderix.sdk.video.AdEventMessage;
import com.elderix.sdk.video.PlayCallback;
import com.elderix.sdk.video.WebVideoPlayer;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.RemoteFileAsset;
import com.elderix.sdk.model.asset.TextFileAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.moat.CardEventListener;
import com.elderix.sdk.moat.VideoProgressTracker;
import com.elderix.sdk.view.NonScrollWebView;
import com.elderix.sdk.card.CardCallback;

import org.json.JSONObject;

import java.util.List;

public final class VpaidVideoLayout extends AudioToggleVideoLayout {

    private WebView webView = null;
    private VideoProgressTracker adPlayer = null;
    WebVideoPlayer adController = null;
    private String vpaidUrl;
    private String adParameters;
    private String streamUrl = null;
    private int videoDuration = 0;

    public VpaidVideoLayout(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        super(context, adModel, adData, callback);

        RemoteFileAsset vpaidAsset = (RemoteFileAsset)this.adModel.getAsset(AssetKey.VPAID);
        // Without a VPAID asset, every value keeps its default: null URL, stream URL and
        // parameters, and a duration of 0. The ad parameters are read only when a VIDEO asset is
        // also present.
        if (vpaidAsset != null) {
            // The page URL is this context's base URL with the asset's file name appended.
            this.vpaidUrl = AdUrls.from(this.context).baseUrl + vpaidAsset.fileName;

            VideoAsset videoAsset = (VideoAsset)this.adModel.getAsset(AssetKey.VIDEO);
            if (videoAsset != null) {
                this.videoDuration = videoAsset.duration;
                this.streamUrl = videoAsset.fileName;
                TextFileAsset adParam = (TextFileAsset)this.adModel.getAsset(AssetKey.AD_PARAM);
                if (adParam != null) {
                    this.adParameters = adParam.fileName;
                }
            }
        }
    }

    @Override
    protected final void initConfig(Context context) {
        // Storage becomes a VideoPlayer built from the card's context; onLayoutReady later sets
        // its webPlayer.
        this.storage = new VideoPlayer(this.context);
    }

    @Override
    protected final String buildVideoUrl(VideoAsset videoAsset) {
        // Ignores the asset passed in and always returns the stream URL read in the constructor,
        // which may be null.
        return this.streamUrl;
    }

    @Override
    protected final void onLayoutReady(RelativeLayout layout) {
        // The base layout runs first, so the card views are built before the web view and the
        // controller are added.
        super.onLayoutReady(layout);

        this.adPlayer = new VideoProgressTracker();
        this.webView = new NonScrollWebView(this.context);
        // This id lets AudioToggleVideoLayout.createTextureLayout find the web view and attach
        // clickListener to it.
        this.webView.setId(200);
        this.adController = new WebVideoPlayer(this.mainHandler);
        this.adController.init(this.context, this.vpaidUrl, this.adParameters, this.webView, this.adPlayer, this.adModel.getAssets());
        // The duration is stored in ms and passed in seconds; for example, 15000 becomes 15.0.
        this.adController.updateDuration((float)this.videoDuration / 1000f);
        this.adController.applyLayout(this.context, this.createParentParams());
        // The page player calls onPlay when it rewinds its video (reset); the cover shows again.
        this.adController.playCallback = new PlayCallback() {

            @Override
            public final void onPlay() {
                VpaidVideoLayout.this.showCover();
            }
        };

        // Shares the controller with the storage object. Storage must already be set, which
        // initConfig does.
        this.storage.webPlayer = this.adController;

        if (this.videoContainer != null) {
            // Index 0 puts the web view first among the container's children, so the other
            // children draw above it. The full-size click trigger is inserted directly above the
            // web view.
            this.videoContainer.addView(this.webView, 0);

            View trigger = new View(this.context);
            trigger.setLayoutParams(this.createParentParams());
            trigger.setOnClickListener(this.clickListener);

            this.videoContainer.addView(trigger, this.videoContainer.indexOfChild(this.webView) + 1);
        }

        // Start, first quartile, midpoint and third quartile are sent to the page as script calls;
        // the other progress events do nothing here.
        this.addProgressListener(new CardEventListener() {
            @Override
            public final void onStart() {
                VpaidVideoLayout.this.adController.runScript("AdVideoStart");
            }

            @Override
            public final void onClose() {
            }

            @Override
            public final void onResume() {
            }

            @Override
            public final void onPause() {
            }

            @Override
            public final void onMidpoint() {
                VpaidVideoLayout.this.adController.runScript("AdVideoMidpoint");
            }

            @Override
            public final void onFirstQuartile() {
                VpaidVideoLayout.this.adController.runScript("AdVideoFirstQuartile");
            }

            @Override
            public final void onThirdQuartile() {
                VpaidVideoLayout.this.adController.runScript("AdVideoThirdQuartile");
            }

            @Override
            public final void onComplete() {
            }

            @Override
            public final void onMessages(List<String> events) {
            }
        });

        try {
            // The video path is set just before the page loads. Any exception from building it or
            // from loading is logged, and the rest of the layout stays in place.
            this.adController.videoPath = this.buildVideoUrl((VideoAsset)this.adModel.getAsset(AssetKey.VIDEO));
            this.adController.loadPage();
        }
        catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    protected final boolean hasAudio() {
        // Returning false makes the parent card skip the extra tag and keep the countdown's base
        // params.
        return false;
    }

    @Override
    public final boolean showAd() {
        boolean result = super.showAd();

        return result;
    }

    @Override
    public final View getDisplayView() {
        // Null until onLayoutReady creates the web view.
        return this.webView;
    }

    @Override
    public final void release() {
        try {
            if (this.adController != null) {
                // The controller is prepared before the base release. Any Throwable from either
                // step is logged, not rethrown.
                this.adController.ensurePrepared();
            }
            super.release();
        }
        catch (Throwable e) {
            Logger.logException(e);
        }
    }

    @Override
    protected final boolean onPlaybackError(AdEventMessage e, final JSONObject json) {
        // Showing the cover and reporting the error happen later on the main thread, while the
        // base result is returned at once. With no mainHandler, nothing is posted.
        if (this.mainHandler != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        VpaidVideoLayout.this.showCover();
                        if (VpaidVideoLayout.this.controller != null) {
                            VpaidVideoLayout.this.controller.reportError(json.toString());
                        }
                    }
                    catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }

        return super.onPlaybackError(e, json);
    }

    @Override
    protected final void onLayoutChanged(int layoutWidth) {
        super.onLayoutChanged(layoutWidth);

        if (this.adController != null) {
            // The page player gets parent params rebuilt for the new width, after the base has
            // laid out the card views again.
            this.adController.applyLayout(this.context, this.createParentParams());
        }
    }

    @Override
    protected final RelativeLayout.LayoutParams createParentParams() {

        RelativeLayout.LayoutParams params = super.createParentParams();
        // The top margin is forced to 0 for the page player's layout and for the click trigger.
        params.topMargin = 0;
        return params;
    }

    @Override
    protected final String buildAdKey(AdData2 adModel, AdData adData) {
        // A key that already exists is reused, so the base builder runs only while adKey is null.
        return this.adKey == null ? super.buildAdKey(adModel, adData) : this.adKey;
    }

    @Override
    public final void dispatchComplete() {
        // This override and the three dispatch overrides below run the base handling first. They
        // then send a named script call to the page, but only when the controller exists, which is
        // after onLayoutReady.
        super.dispatchComplete();

        if (this.adController != null) {
            this.adController.runScript("AdClickThru");
        }
    }

    @Override
    protected final void dispatchError(String code) {
        super.dispatchError(code);

        if (this.adController != null) {
            this.adController.runScript("AdImpression");
        }
    }

    @Override
    protected final void dispatchPause() {
        super.dispatchPause();

        if (this.adController != null) {
            this.adController.runScript("AdInteraction");
        }
    }

    @Override
    protected final void dispatchResume() {
        super.dispatchResume();

        if (this.adController != null) {
            this.adController.runScript("AdInteraction");
        }
    }
}
