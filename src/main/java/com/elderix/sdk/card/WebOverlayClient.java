/*
 * Passes the WebView's page and link events on to its owner view, updating the owner's loading
 * flag and scheduling the owner's load timeout.
 */
package com.elderix.sdk.card;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebOverlayClient extends WebViewClient
{
    final WebOverlayView owner;
    
    WebOverlayClient( WebOverlayView owner )
    {
        this.owner = owner;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // The owner decides; returning false lets the WebView load the URL itself.
        return owner.handleUrl( view, url );
    }
    
    @Override
    public final void onPageFinished( WebView view, String url )
    {
        owner.pageLoading = false;
        // Scheduled 1 s after each finish; if another page starts before it fires, pageLoading is
        // true again and the runnable does nothing.
        owner.mainHandler.postDelayed( owner.timeoutRunnable, 1000L );
    }
    
    @Override
    public final void onPageStarted( WebView view, String url, Bitmap favicon )
    {
        // The white overlay and spinner cover the card whenever a page starts loading.
        owner.pageLoading = true;
        owner.setOverlayVisibility( View.VISIBLE );
    }
}
