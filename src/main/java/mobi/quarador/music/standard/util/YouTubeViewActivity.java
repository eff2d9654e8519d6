/*
 * Creates a WebView as the whole screen and loads the embed URL for the intent's videoId with
 * autoplay. It forwards pause, resume and destroy to that WebView so playback follows the
 * activity's lifecycle.
 */
package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Plays a YouTube video (extra "videoId") full screen in YouTube's embedded web player. */
public class YouTubeViewActivity extends Activity {
    static final String EMBED_URL = "https://www.youtube.com/embed/";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the embedded player start playing without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        String videoId = getIntent().getStringExtra("videoId");
        // With no id there is nothing to play, so the activity closes. The WebView already exists,
        // so onPause and onDestroy can still use it.
        if (videoId == null || videoId.isEmpty()) {
            finish();
            return;
        }
        webView.loadUrl(EMBED_URL + videoId + "?autoplay=1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
