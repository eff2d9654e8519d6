/*
 * Shows the page named by the url intent extra in a WebView that stays hidden until a page
 * finishes loading, while a progress bar tracks the load. The header title is chosen from the url.
 * Links stay inside the WebView only for a few sign-in hosts and the app's own site; all others go
 * to an external viewer. The back key walks the WebView history except on two Facebook redirect
 * pages. Resuming the screen resets ConfigStore key 1 to 0.
 */
package mobi.quarador.music.standard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.util.config.ConfigStore;

// 采用 ProgressBar 的 WebViewActivityNew 界面，具备以下特点:
// 1. 以WebView.setVisibility(View.GONE) 的方式，避免WebView初始状态
// 2. 以状态栏的ProgressBar 表示加载状态

public class WebViewActivityNew extends BaseActivity {
	WebView webView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_main_new);
		String url = getIntent().getStringExtra("url");
		// A missing extra becomes empty, which leaves the title unset and skips all WebView setup,
		// so webView stays null.
		if (url == null) {
			url = "";
		}

		int titleId = 0;
		// The app's site, FAQ link or environment web url get the help title; Google or Facebook
		// sign-in pages get the fan board title; anything else keeps 0 and sets no header.
		if (url.contains(getString(R.string.ourwebsite)) || url.contains(getString(R.string.FaqLink)) || url.contains(EnvironmentManager.getWebUrl())) {
			titleId = R.string.MenuHelp;
		} else if (url.startsWith("https://accounts.google.com") || url.startsWith("https://plus.google.com") || url.startsWith("https://www.facebook.com")
				|| url.startsWith("https://m.facebook.com")) {
			titleId = R.string.menu_fanboard;
		}
		setTitleFromResource(titleId);

		if (!TextUtils.isEmpty(url)) {
			progressBar = (ProgressBar) findViewById(R.id.webView_pb);
			webView = (WebView) findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);// support for
																// localStorage

			webView.setVisibility(View.GONE);

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Made visible on every progress step, since onPageFinished hides it; each
					// later navigation shows it again.
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}

			});

			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Only these hosts and the app's own site load in the WebView; any other link
					// goes to an external app with no history, and returning true stops the
					// WebView from loading it.
					if (url.startsWith("https://accounts.google.com") || url.startsWith("https://plus.google.com") || url.startsWith("https://www.facebook.com")
							|| url.startsWith("https://m.facebook.com") || url.startsWith(SysApplication.getInstance().getString(R.string.ourwebsite))) {
						webView.loadUrl(url);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// no app can open this link
						}
					}
					return true;
				}

				// Load url finish or fail
				@Override
				public void onPageFinished(WebView view, String url) {
					webView.setVisibility(View.VISIBLE); // Displays when url rendered finish.
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

			});

			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCod, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCod) {
			case KeyEvent.KEYCODE_BACK:
				// With no url the WebView was never looked up, so back falls through to the
				// default handling.
				if (webView == null) {
					break;
				}
				new StringBuilder().append("onKeyDown ==> canGoBack() = ").append(webView.canGoBack()).append("\n getUrl() = ").append(webView.getUrl());
				// http://m.facebook.com/dialog/oauth/confirm/?_rdr#_=_
				if (webView.canGoBack() && !(webView.getUrl().endsWith("?_rdr#_=_") && webView.getUrl().startsWith("https://m.facebook.com/"))
						&& !(webView.getUrl().endsWith("&_rdr") && webView.getUrl().startsWith("https://m.facebook.com/"))) {
					// Reached only when there is history and the current page is not one of the
					// two Facebook forms ending in _rdr markers; on those pages back falls through
					// to the default handling.
					webView.goBack();
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCod, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// reset the counter stored under key 1
		ConfigStore.getInstance().values.put(1, 0);
	}

	/** Puts the page's title (a string resource; 0 for none) into the screen's header. */
	private void setTitleFromResource(int titleId) {
		if (titleId != 0) {
			setupHeader(titleId);
		}
	}
}
