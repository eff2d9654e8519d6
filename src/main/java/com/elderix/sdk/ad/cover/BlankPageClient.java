/*
 * Sends a preload WebView to a blank page once a finished URL contains the marker string, which it
 * reads from the owning PreloadRunnable. Failures are logged rather than thrown.
 */
package com.elderix.sdk.ad.cover;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elderix.sdk.net.Logger;

final class BlankPageClient extends WebViewClient {
    final PreloadRunnable owner;


    BlankPageClient(PreloadRunnable owner) {
        super();
        this.owner = owner;
    }

    // Unloads the page once a URL containing the marker has finished loading.
    @Override
    public final void onPageFinished(WebView webView, String url) {
        try {
            // indexOf returns -1 when the marker is absent; a null url or marker throws here and
            // lands in the catch.
            if(url.indexOf(owner.blankUrlPart) != -1) {
                webView.loadUrl("about:blank");
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }

    }
}
