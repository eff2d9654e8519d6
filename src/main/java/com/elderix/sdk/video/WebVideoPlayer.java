/*
 * Plays an ad video inside a WebView page loaded from a local file URL and exposes it through the
 * AdEventMessage player interface. Commands go to the page as i2wAPI JavaScript calls through
 * evaluateScript, and the page reports back through the @JavascriptInterface methods registered
 * under the name cesdk. Preparation is a handshake: ensurePrepared loads the page, then
 * onPageFinished marks it ready and calls ensurePrepared again, which reaches prepareAsync. The
 * ready and state listeners fire once both prepareAsync and the page's onPrepared (or a load
 * error) have happened, in either order. Listener calls and scripts are posted to the handler
 * given to the constructor.
 */
package com.elderix.sdk.video;

import com.elderix.sdk.model.asset.AssetKey;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.moat.VideoProgressTracker;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetMap;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.model.asset.RemoteFileAsset;
import com.elderix.sdk.net.AppInfo;
import com.elderix.sdk.net.Logger;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WebVideoPlayer implements AdEventMessage
{
    /**
     * Every listener call and script evaluation is posted here, so they run on this handler's
     * thread and not on the WebView's JavaScript thread.
     */
    Handler mainHandler;
    WebView webView;
    /**
     * Holds the VideoProgressTracker passed to init; onComplete and onError report to it.
     */
    VideoProgressTracker webSettings;
    /**
     * Duration and position in milliseconds, converted from the seconds the page reports.
     */
    private int durationMs;
    private int progressMs;
    /**
     * Set once the page finishes loading. Until then, play, pause and mute scripts are not sent,
     * and ensurePrepared loads the page instead of preparing.
     */
    boolean ready;
    boolean playing;
    /**
     * Records that playback is wanted. start sets it even before the page is ready, so
     * onPageFinished can issue the play call later.
     */
    boolean started;
    boolean released;
    boolean destroyed;
    /**
     * Starts true and is sent to the page as silentstart when the URL is built.
     */
    boolean muted;
    /**
     * prepareRequested is set by prepareAsync. pendingPrepare records a prepared or load-error
     * report that arrived before it, to be delivered when prepareAsync runs.
     */
    boolean prepareRequested;
    boolean pendingPrepare;
    String loadedUrl;
    private String baseUrl;
    public String videoPath;
    private String adParametersPath;
    /**
     * Extra URL parameters, one &key=fileName pair per remote asset other than VPAID; loadPage
     * appends them to the page URL.
     */
    private String extraParams;
    CommandFilter commandFilter;
    ReadyListener readyListener;
    StateListener stateListener;
    public PlayCallback playCallback;
    /**
     * Scripts queued to run when the page reports that it is playing; onPlaying drains and clears
     * this list.
     */
    List<String> pendingScripts;

    /**
     * Only stores the handler. webView stays null until init, so init must be called before
     * loading or laying out the page.
     */
    public WebVideoPlayer(Handler handler)
    {
        this.mainHandler = null;
        this.webView = null;
        this.webSettings = null;
        this.durationMs = 0;
        this.progressMs = 0;
        this.ready = false;
        this.playing = false;
        this.started = false;
        this.released = false;
        this.destroyed = false;
        this.muted = true;
        this.prepareRequested = false;
        this.pendingPrepare = false;
        this.loadedUrl = null;
        this.baseUrl = null;
        this.videoPath = null;
        this.adParametersPath = null;
        this.extraParams = "";
        this.commandFilter = null;
        this.readyListener = null;
        this.stateListener = null;
        this.playCallback = null;
        this.pendingScripts = null;
        this.mainHandler = handler;
        this.pendingScripts = new ArrayList<String>();
    }

    /**
     * Wires the given WebView to this player and records the paths that loadPage puts in the URL;
     * it must run before ensurePrepared or applyLayout.
     */
    public final void init(Context context, String baseUrl, String adParametersPath, WebView webView, VideoProgressTracker tracker, AssetMap assets) {
        this.webView = webView;
        this.webSettings = tracker;
        this.baseUrl = baseUrl;
        this.adParametersPath = adParametersPath;
        if(assets != null) {
            Iterator keys = assets.remoteKeys.iterator();

            while(keys.hasNext()) {
                String key = (String)keys.next();
                // Each asset other than the VPAID one adds its file name under its key; for
                // example, key poster with file p.jpg appends &poster=p.jpg. These assets must be
                // RemoteFileAsset instances, or the cast fails.
                if(!key.equals(AssetKey.VPAID.toString())) {
                    Asset asset = (Asset)assets.get(key);
                    this.extraParams = this.extraParams + '&' + key + '=' + ((RemoteFileAsset)asset).fileName;
                }
            }
        }

        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        if(Build.VERSION.SDK_INT < 21) {
            this.webView.setVisibility(View.VISIBLE);
        }

        // Both web contents debugging and TEXT_AUTOSIZING need API level 19 or later.
        if(Build.VERSION.SDK_INT >= 19) {
            // Remote debugging only for debug builds of a debuggable app
            if(SdkConfig.debug && (context.getApplicationInfo().flags & 2) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        // The page calls this object's @JavascriptInterface methods under the name cesdk. Those
        // calls arrive on a WebView background thread, and most of them post their work to
        // mainHandler.
        this.webView.addJavascriptInterface(this, "cesdk");
        this.webView.setWebViewClient(new WebViewClient() {
            // A load error is handled like onPrepared: the listeners fire at once if prepareAsync
            // already ran, otherwise pendingPrepare defers them. Either way, callers waiting for
            // readiness still hear back when the page fails.
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        if(SdkConfig.debug) {
                            Logger.debug("code: " + errorCode + " desc:" + description);
                            Logger.debug(failingUrl);
                        }

                        WebVideoPlayer.this.mainHandler.post(new Runnable()
                                              {
                            public final void run() {
                                if(WebVideoPlayer.this.prepareRequested) {
                                    if(WebVideoPlayer.this.readyListener != null) {
                                        WebVideoPlayer.this.readyListener.onReady(WebVideoPlayer.this);
                                    }

                                    if(WebVideoPlayer.this.stateListener != null) {
                                        WebVideoPlayer.this.stateListener.onStateChange(WebVideoPlayer.this);
                                    }
                                } else {
                                    WebVideoPlayer.this.pendingPrepare = true;
                                }

                            }
                        });
                    }

                    public final void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                        if(SdkConfig.debug) {
                            Logger.debug("onPageStarted");
                        }

                    }

                    public final void onPageFinished(WebView view, String url) {
                        if(SdkConfig.debug) {
                            Logger.debug("onPageFinished " + url);
                        }

                        WebVideoPlayer.this.ready = true;
                        // Replays a start that was requested before the page could receive
                        // scripts.
                        if(WebVideoPlayer.this.started) {
                            WebVideoPlayer.this.start();
                        }

                        // ready is now true, so this second ensurePrepared reaches prepareAsync
                        // instead of reloading the page.
                        WebVideoPlayer.this.ensurePrepared();
                    }
                });
        this.webView.setWebChromeClient(new WebChromeClient() {
            public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if(SdkConfig.debug) {
                    Logger.debug("[console] " + consoleMessage.lineNumber() + ": " + consoleMessage.message());
                }

                // Returning true marks console messages as handled once they have been optionally
                // logged.
                return true;
            }
        });
        VideoProgressTracker.applyBaseSettings(this.webView.getSettings());
        VideoProgressTracker.applyExtraSettings(this.webView.getSettings());
    }

    /**
     * Does nothing before init or once the player is unavailable. params.width must be an explicit
     * positive pixel width, since the display width is divided by it.
     */
    public final void applyLayout(Context context, RelativeLayout.LayoutParams params) {
        if(!this.isUnavailable() && this.webView != null) {
            this.webView.setLayoutParams(params);
            this.webView.setPadding(0, 0, 0, 0);
            WebView view = this.webView;
            int layoutWidth = params.width;
            // For a 1080-pixel display and a 540-pixel layout, the scale is 1080 / 540 * 100 = 200
            // percent; intValue truncates any fraction.
            int displayWidth = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getWidth();
            // Scale the page so that the display width fits into the layout width
            view.setInitialScale(Double.valueOf(Double.valueOf(new Double(Double.valueOf(new Double(displayWidth).doubleValue()).doubleValue() / new Double(Double.valueOf(new Double(layoutWidth).doubleValue()).doubleValue()).doubleValue()).doubleValue()).doubleValue() * new Double(100.0D).doubleValue()).intValue());
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
        }
    }

    /**
     * Posts one preparation step. If the page has finished loading it calls prepareAsync;
     * otherwise it loads the page, and onPageFinished then calls this method again.
     */
    public final void ensurePrepared() {
        if(!this.destroyed) {
            this.mainHandler.post(new Runnable() {
                public final void run() {
                    // The ready check and the follow-up call run under the player's monitor on the
                    // handler thread.
                    synchronized(WebVideoPlayer.this) {
                        if(!WebVideoPlayer.this.isUnavailable()) {
                            if(WebVideoPlayer.this.ready) {
                                WebVideoPlayer.this.prepareAsync();
                            } else {
                                WebVideoPlayer.this.loadPage();
                            }

                        }
                    }
                }
            });
        }

    }

    /**
     * Also called from onPageFinished and prepareAsync, so the play call can be sent more than
     * once for a single start.
     */
    @Override
    public final void start() {
        if(!this.isUnavailable()) {
            if(SdkConfig.debug) {
                Logger.debug("start");
            }

            this.started = true;
            if(this.ready) {
                this.evaluateScript("if(i2wAPI !== undefined) {i2wAPI.play();}");
            }

        }
    }

    @Override
    public final void stop() {
        this.pausePlayback();
    }

    @Override
    public final void pause() {
        this.pausePlayback();
    }

    /**
     * Backs both stop and pause. Clearing started also keeps onPageFinished from resuming
     * playback.
     */
    private void pausePlayback() {
        if(!this.isUnavailable()) {
            this.started = false;
            if(this.ready) {
                this.evaluateScript("if(i2wAPI !== undefined) {i2wAPI.pause();}");
            }

        }
    }

    /**
     * Before the page is ready this does nothing, so neither playCallback nor the seek happens.
     */
    @Override
    public final void reset() {
        if(!this.isUnavailable()) {
            if(this.ready) {
                if(this.playCallback != null) {
                    this.playCallback.onPlay();
                }

                this.seekTo(0);
            }

        }
    }

    @Override
    public final void seekTo(int positionMs) {
        if(!this.isUnavailable()) {
            // The seek is skipped when the last reported position already matches, as with
            // seekTo(0) while progressMs is still 0. Unlike play, the seek is sent without waiting
            // for ready.
            if(this.progressMs != positionMs) {
                this.evaluateScript("if(i2wAPI !== undefined) {i2wAPI.seek(" + positionMs + ");}");
            }

        }
    }

    /**
     * Only loadPage reads the path, so it must be set before the page loads.
     */
    @Override
    public final void setVideoPath(String path) {
        this.videoPath = path;
    }

    /**
     * Marks preparation as requested and starts playback. If the page already reported prepared or
     * failed, the listeners are notified now; otherwise onPrepared notifies them later.
     */
    @Override
    public final void prepareAsync() {
        if(SdkConfig.debug) {
            Logger.debug("prepareAsync " + this.pendingPrepare);
        }

        if(!this.isUnavailable()) {
            this.prepareRequested = true;
            this.start();
            if(this.pendingPrepare) {
                this.pendingPrepare = false;
                this.mainHandler.post(new Runnable() {
                    public final void run() {
                        if(WebVideoPlayer.this.readyListener != null) {
                            WebVideoPlayer.this.readyListener.onReady(WebVideoPlayer.this);
                        }

                        if(WebVideoPlayer.this.stateListener != null) {
                            WebVideoPlayer.this.stateListener.onStateChange(WebVideoPlayer.this);
                        }

                    }
                });
            }

        }
    }

    public final void loadPage() {
        if(!this.isUnavailable()) {
            // The parameters follow '#', so they reach the page as a URL fragment while the loaded
            // file is baseUrl itself. muted goes in as silentstart, and extraParams is appended
            // last.
            this.loadedUrl = "file://" + this.baseUrl + "#video_path=" + this.videoPath + "&ad_parameters_path=" + this.adParametersPath + "&silentstart=" + this.muted + "&os_type=0&vpaid_script_version=" + AppInfo.getVpaidScriptVersion() + "&sdk_version=" + AppInfo.getSdkVersion() + this.extraParams;
            if(SdkConfig.debug) {
                Logger.debug(this.loadedUrl);
            }

            this.webView.loadUrl(this.loadedUrl);
        }
    }

    @Override
    public final void setVolume(float leftVolume, float rightVolume) {
        if(!this.isUnavailable()) {
            // Only the left volume decides muting: setVolume(0, 1) mutes and setVolume(0.5f, 0)
            // does not. The right volume is ignored.
            boolean mute = leftVolume == 0.0F;
            if(mute != this.muted) {
                this.muted = mute;
                // Before ready only the field is updated; it reaches the page only through
                // silentstart, and only if loadPage runs afterwards.
                if(this.ready) {
                    this.evaluateScript("if(i2wAPI !== undefined) {i2wAPI.setMute(" + this.muted + ");}");
                }

            }
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final void setCommandFilter(CommandFilter filter) {
        this.commandFilter = filter;
    }

    @Override
    public final void setSurface(Surface surface) {
    }

    @Override
    public final void setSurfaceHolder(SurfaceHolder holder) {
    }

    @Override
    public final void clearSurface() {
    }

    @Override
    public final void setFileDescriptor(FileDescriptor descriptor) {
    }

    @Override
    public final void setReadyListener(ReadyListener listener) {
        this.readyListener = listener;
    }

    @Override
    public final void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Called by the page when its video is prepared; the same deferral as the load-error path
     * applies.
     */
    @JavascriptInterface
    public final void onPrepared() {
        if(SdkConfig.debug) {
            Logger.debug("onPrepared " + this.prepareRequested);
        }

        this.mainHandler.post(new Runnable() {
            public final void run() {
                if(WebVideoPlayer.this.prepareRequested) {
                    if(WebVideoPlayer.this.readyListener != null) {
                        WebVideoPlayer.this.readyListener.onReady(WebVideoPlayer.this);
                    }

                    if(WebVideoPlayer.this.stateListener != null) {
                        WebVideoPlayer.this.stateListener.onStateChange(WebVideoPlayer.this);
                    }
                } else {
                    WebVideoPlayer.this.pendingPrepare = true;
                }

            }
        });
    }

    /**
     * Calls tick(0) on the tracker only when its completeMarker returns true, then always notifies
     * the state listener. The ready listener is not involved.
     */
    @JavascriptInterface
    public final void onComplete() {
        this.mainHandler.post(new Runnable() {
            public final void run() {
                if(WebVideoPlayer.this.webSettings.completeMarker()) {
                    WebVideoPlayer.this.webSettings.tick(0);
                }

                if(WebVideoPlayer.this.stateListener != null) {
                    WebVideoPlayer.this.stateListener.onStateChange(WebVideoPlayer.this);
                }

            }
        });
    }

    /**
     * The page's error text goes to the tracker's errorMarker before the state listener is told.
     */
    @JavascriptInterface
    public final void onError(final String error) {
        this.mainHandler.post(new Runnable() {
            public final void run() {
                WebVideoPlayer.this.webSettings.errorMarker(error);
                if(WebVideoPlayer.this.stateListener != null) {
                    WebVideoPlayer.this.stateListener.onStateChange(WebVideoPlayer.this);
                }

            }
        });
    }

    @JavascriptInterface
    public final void onProgressChange(float seconds) {
        if(!this.isUnavailable()) {
            // Seconds are scaled and truncated, so 12.3456 becomes 12345 ms. These fields are
            // written directly on the calling thread, not posted.
            this.progressMs = (int)(1000.0F * seconds);
        }
    }

    @JavascriptInterface
    public final void updateDuration(float seconds) {
        if(!this.isUnavailable()) {
            this.durationMs = (int)(1000.0F * seconds);
        }
    }

    /**
     * Each playing report flushes pendingScripts through runScript and empties the list, so each
     * queued script runs at most once.
     */
    @JavascriptInterface
    public final void onPlaying() {
        if(SdkConfig.debug) {
            Logger.debug("onPlaying");
        }

        if(!this.isUnavailable()) {
            this.playing = true;
            if(this.pendingScripts.size() > 0) {
                Iterator scripts = this.pendingScripts.iterator();

                while(scripts.hasNext()) {
                    String script = (String)scripts.next();
                    this.runScript(script);
                }

                this.pendingScripts.clear();
            }

        }
    }

    @JavascriptInterface
    public final void onPaused() {
        if(!this.isUnavailable()) {
            this.playing = false;
        }
    }

    /**
     * Lets the page ask whether playback has been requested; returns false once the player is
     * unavailable.
     */
    @JavascriptInterface
    public final boolean isStarted() {
        return this.isUnavailable()?false:this.started;
    }

    /**
     * Logs only when SdkConfig.debug is set.
     */
    @JavascriptInterface
    public final void log(String message) {
        if(SdkConfig.debug) {
            if(message.length() < 2000) {
                Logger.debug(message);
            } else {
                // Split long messages per line into chunks of at most 2000 characters
                int length = message.length();
                int start = 0;

                while(start < length) {
                    int lineEnd = message.indexOf(10, start);
                    if(lineEnd == -1) {
                        lineEnd = length;
                    }

                    while(true) {
                        int end = Math.min(lineEnd, start + 2000);
                        Logger.debug(message.substring(start, end));
                        // A 4500-character line yields chunks of 2000, 2000 and 500. Setting start
                        // to end + 1 then steps over the newline, which is not logged.
                        if(end >= lineEnd) {
                            start = end + 1;
                            break;
                        }

                        start = end;
                    }
                }
            }
        }

    }

    @Override
    public final int getDuration() {
        return this.durationMs;
    }

    @Override
    public final int getProgress() {
        return this.progressMs;
    }

    @Override
    public final boolean isCompleted() {
        return false;
    }

    @Override
    public final boolean isPlaying() {
        return this.playing;
    }

    /**
     * Posts evaluateScript, which posts again, so the script runs two handler turns later.
     * Availability is checked both when posting and when the script runs.
     */
    public final void runScript(final String script) {
        if(!this.isUnavailable()) {
            this.mainHandler.post(new Runnable() {
                public final void run() {
                    WebVideoPlayer.this.evaluateScript(script);
                }
            });
        }

    }

    /**
     * Availability is checked when the posted task runs, so a script queued before destroy or
     * release is dropped.
     */
    final void evaluateScript(final String script) {
        this.mainHandler.post(new Runnable() {
            public final void run() {
                if(!WebVideoPlayer.this.isUnavailable()) {
                    if(SdkConfig.debug) {
                        Logger.debug("evaluating: " + script);
                    }

                    // evaluateJavascript needs API 19; older versions run the script by loading a
                    // javascript: URL.
                    if(Build.VERSION.SDK_INT >= 19) {
                        WebVideoPlayer.this.webView.evaluateJavascript(script, (ValueCallback)null);
                    } else {
                        String url = script;
                        if(!url.startsWith("javascript:")) {
                            url = "javascript:" + url;
                        }

                        WebVideoPlayer.this.webView.loadUrl(url);
                    }

                }
            }
        });
    }

    // True once the player has been destroyed or released
    final boolean isUnavailable() {
        return this.destroyed || this.released;
    }
}
