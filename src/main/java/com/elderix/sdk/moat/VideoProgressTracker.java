package com.elderix.sdk.moat;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elderix.sdk.net.Logger;
import com.elderix.sdk.ui.web.TrackerCallback;

/**
 * The SDK side of an ad page (VPAID player page, HTML card): sets up a WebView for it, sends it
 * named DOM events, and keeps what the page reports of its video (position, completion, error).
 */
public final class VideoProgressTracker
{
	private boolean completed = false;
	private int position = 0;
	private String lastError = null;

	/** Scripts, DOM storage and autoplaying media, which every ad page needs. */
	public static void applyBaseSettings(WebSettings settings)
	{
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= 17)
		{
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
	}

	/** Page fits the view; local creative files and http assets in https pages may load. */
	public static void applyExtraSettings(WebSettings settings)
	{
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= 21)
		{
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}

	/** True the first time only: the page's video has played to its end. */
	public boolean completeMarker()
	{
		if (this.completed)
		{
			return false;
		}
		this.completed = true;
		return true;
	}

	/** The page video's position in ms; 0 starts it over. */
	public void tick(int positionMs)
	{
		this.position = positionMs;
		if (positionMs == 0)
		{
			this.completed = false;
		}
	}

	public void errorMarker(String error)
	{
		this.lastError = error;
		Logger.logTagged("VideoProgressTracker", "page error at %d: %s", this.position, error);
	}

	/** Fires the DOM event of that name on the page's window. */
	public void dispatch(WebView webView, String event)
	{
		this.dispatch(webView, event, null);
	}

	/** Asks the page to release ("onRelease"); the callback hears when the page has run it. */
	public void dispatch(WebView webView, final TrackerCallback callback)
	{
		this.dispatch(webView, "onRelease", callback);
	}

	private void dispatch(WebView webView, String event, final TrackerCallback callback)
	{
		if (webView == null)
		{
			return;
		}

		String script = "(function(){var e=document.createEvent('Event');e.initEvent('" + event.replace("'", "\\'") + "',true,true);window.dispatchEvent(e);return true;})()";
		if (Build.VERSION.SDK_INT >= 19)
		{
			webView.evaluateJavascript(script, callback == null ? null : new ValueCallback<String>()
			{
				@Override
				public void onReceiveValue(String value)
				{
					callback.onComplete();
				}
			});
		}
		else
		{
			webView.loadUrl("javascript:" + script);
			if (callback != null)
			{
				callback.onComplete();
			}
		}
	}
}
