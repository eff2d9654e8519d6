/*
 * Creates a fresh WebView, applies two static settings helpers and loads a local file, attaching a
 * BlankPageClient that reads blankUrlPart from this instance. WebView must be created on the main
 * thread, so run() should be posted there.
 */
package com.elderix.sdk.ad.cover;

import android.content.Context;
import android.webkit.WebView;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.moat.VideoProgressTracker;
import com.elderix.sdk.net.Logger;

/**
 * All three fields are fixed at construction and shared with the client.
 */
final class PreloadRunnable implements Runnable {
    final Context context;
    final String filePath;
    final String blankUrlPart;

    PreloadRunnable(Context context, String filePath, String blankUrlPart) {
        this.context = context;
        this.filePath = filePath;
        this.blankUrlPart = blankUrlPart;
    }

    @Override
    public final void run() {
        try {
            WebView webView = new WebView(this.context);
            new VideoProgressTracker();
            VideoProgressTracker.applyBaseSettings(webView.getSettings());
            VideoProgressTracker.applyExtraSettings(webView.getSettings());
            if (SdkConfig.debug) {
                Logger.warn("preload " + this.filePath);
            }

            // The client is attached before loadUrl so it sees the first onPageFinished.
            webView.setWebViewClient(new BlankPageClient(this));
            webView.loadUrl("file://" + this.filePath);
        } catch (Throwable e) {
            Logger.logException(e);
        }

    }
}
