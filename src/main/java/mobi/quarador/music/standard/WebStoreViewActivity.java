/*
 * Shows a web page whose address arrives in the url extra, with JavaScript enabled. A progress bar
 * stays up until a page finishes loading, and an alert appears when loading fails. The
 * WebViewClient makes the WebView visible and hides the bar in onPageFinished, and onResume starts
 * loading only while the WebView has no URL yet. The back key steps back through the WebView
 * history and closes the activity once there is no history left.
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import quarador.android.a601nikitamirzani.R;

public class WebStoreViewActivity extends Activity {

	WebView webView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_store_view_main);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, not just the first one, so later pages keep the
                // bar hidden.
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The dialog is built only while the activity is not finishing, so no dialog is
                // attached to an activity that is going away.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebStoreViewActivity.this);
                    // The ok button only dismisses the dialog; the page is not loaded again.
                    builder.setMessage(getString(R.string.webstore_received_error))
                            .setPositiveButton("ok",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.create();
                    builder.show();
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.webstore_progressbar);
        progressBar.setVisibility(View.VISIBLE);

        // The url is only stored here; loading starts in onResume, which runs after onCreate.
        url = getIntent().getStringExtra("url");
	}

    private String url;

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the url only when nothing has been loaded yet, so returning keeps the current page.
        if (webView.getUrl() == null) {
            webView.loadUrl(url);
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled and consumed on key down, before the default key handling runs;
		// other keys fall through to it.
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
