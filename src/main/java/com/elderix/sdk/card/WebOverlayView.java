/*
 * Plays an HTML ad inside a WebView, covering it with a white overlay and a spinner until the page
 * has finished loading and stayed idle for a second. WebOverlayClient sets pageLoading and
 * schedules timeoutRunnable; when that runs with no page loading, timedOut is set, the cover is
 * hidden and onLoadTimeout is called. From then on handleUrl treats link loads as user clicks and
 * opens them outside the WebView, while earlier loads stay in the WebView. attachLayout must run
 * before showAd, hideAd or release, since it creates the WebView and the script bridge those
 * methods use.
 */
package com.elderix.sdk.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.TextAsset;
import com.elderix.sdk.ui.web.TrackerCallback;
import com.elderix.sdk.moat.VideoProgressTracker;

public class WebOverlayView extends BaseAdView
{
    protected WebView webView = null;
    protected View overlayView = null;
    protected ProgressBar loadingBar = null;
    protected VideoProgressTracker jsBridge = null;
    
    protected boolean resumed = false;
    protected boolean pageLoading = false;
    protected boolean timedOut = false;
    /**
     * Fires 1 s after a page finishes; the pageLoading check drops it if a new load started in the
     * meantime.
     */
    protected Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            if ( !pageLoading ) {
                timedOut = true;
                
                setOverlayVisibility( View.GONE );
                onLoadTimeout();
            }
        }
    };
    /**
     * Hook for subclasses, called once the page has settled and the cover is hidden.
     */
    public void onLoadTimeout() {}
    
    public WebOverlayView(Context context, AdData2 adInfo, AdData adModel, CardCallback callback)
    {
        super(context, adInfo, adModel, callback);
    }
    
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void attachLayout(RelativeLayout layout) {
        super.attachLayout(layout);
        
        jsBridge = new VideoProgressTracker();
        
        layout.setBackgroundColor( Color.BLACK );
        
        final int width = getDefaultWidth();
        final int height = getDefaultHeight();
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        // The page HTML is the text of the TAG asset, which must be a TextAsset or the cast
        // throws.
        String html = ((TextAsset) adModel.getAsset( AssetKey.TAG )).text;
        this.webView = new WebView( this.context );
        VideoProgressTracker.applyBaseSettings( this.webView.getSettings() );
        this.webView.setWebViewClient( new WebOverlayClient( this ) );
        this.webView.setLayoutParams( lp );
        this.webView.getSettings().setJavaScriptEnabled(true);
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            // Lets media in the page start without a user gesture; the call is limited to API
            // levels that have this setting.
            this.webView.getSettings().setMediaPlaybackRequiresUserGesture( false );
        }
        this.webView.loadDataWithBaseURL( null, html, "text/html", "utf-8", null );
        this.webView.setVerticalScrollBarEnabled( false );
        this.webView.setHorizontalScrollBarEnabled( false );

        layout.addView( this.webView );

        // The overlay shares the WebView's layout params and is added after it, so it draws on top
        // and hides the page while loading.
        this.overlayView = new View( this.context );
        this.overlayView.setBackgroundColor( Color.WHITE );
        this.overlayView.setLayoutParams( lp );
        layout.addView( this.overlayView );
        
        RelativeLayout.LayoutParams pLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pLP.addRule( RelativeLayout.CENTER_IN_PARENT );
        this.loadingBar = new ProgressBar( this.context );
        this.loadingBar.setId( 10001 );
        this.loadingBar.setLayoutParams( pLP );
        // The spinner starts hidden and is shown together with the overlay by
        // setOverlayVisibility.
        this.loadingBar.setVisibility( View.GONE );
        layout.addView( this.loadingBar );
    }
    
    public boolean handleUrl(WebView view, String url)
    {
        boolean consumed = false;
        
        // Any URL load cancels a pending timeout, so navigation during the settle window delays
        // the end of loading.
        this.mainHandler.removeCallbacks( this.timeoutRunnable );
        
        // Before the timeout has fired, loads are left to the WebView, so redirects while the page
        // loads stay inside it; after it, a load counts as a click and is opened outside.
        if ( timedOut )  {
            this.clickListener.onClick( view );
            
            try 
            {
                if ( url.indexOf( "http" ) == -1 ) {
                    url = "http://" + url;
                }
                
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            } 
            catch (Exception e) 
            {
                // failures to open the link are ignored
            }
            
            consumed = true;
        }
        
        return consumed;
    }
    
    /**
     * Null checks let this run before attachLayout has built the overlay and spinner.
     */
    protected final void setOverlayVisibility( final int visibility ) {
        if( this.overlayView != null ) {
            this.overlayView.setVisibility( visibility );
        }
        
        if ( this.loadingBar != null ) {
            this.loadingBar.setVisibility( visibility );
        }
    }
    
    @Override
    public boolean showAd() {
        if ( !super.showAd() ) {
            return false;
        }
        
        this.resumed = true;
        // The page is told it was resumed only after the base accepts the show, so an ad already
        // shown gets no duplicate onResume.
        this.jsBridge.dispatch( this.webView, "onResume" );
        
        return true;
    }
    
    @Override
    public boolean hideAd() {
        if ( !super.hideAd() ) {
            return false;
        }
        
        this.resumed = false;
        // The page gets onPause only when the base actually hid the ad.
        this.jsBridge.dispatch( this.webView, "onPause" );
        
        return true;
    }
    
    @Override
    public final void release()
    {
        // The base release is deferred until the page has answered, so the WebView stays alive
        // while the script runs and is cleared just before release.
        this.jsBridge.dispatch( this.webView, new TrackerCallback(){
            public @Override final void onComplete() {
                webView = null;
                releaseBase();
            }
        });
    

    }
    
    /**
     * Lets the anonymous callback reach the superclass release rather than this class's overridden
     * one.
     */
    private void releaseBase() {
        super.release();
    }
    
    @Override
    public final int getLayoutWidth() {
        return getDefaultWidth();
    }

    @Override
    public final int getLayoutHeight() {
        return getDefaultHeight();
    }
    
    /**
     * Returns the WebView, which is null before attachLayout and after release completes.
     */
    @Override
    public final View getDisplayView() {
        return webView;
    }
}
