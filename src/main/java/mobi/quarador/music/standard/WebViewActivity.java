/*
 * Hosts a WebView created in code inside the drawer layout's contentFrame and loads the url extra
 * into it each time the activity resumes, so coming back reloads the page. The back key moves back
 * through the page history and finishes the activity when there is no history left.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

public class WebViewActivity extends DrawerBaseActivity {

	private String url;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		// Created with default settings, so JavaScript stays disabled.
		webView = new WebView(this);
		contentFrame.addView(webView);
	}

	@Override
	protected void onResume() {
		super.onResume();

		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
