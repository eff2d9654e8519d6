/*
 * Pairs a WebView with the URL that belongs to it.
 */
package mobi.quarador.music.standard.domain;

import android.webkit.WebView;

public final class WebViewHolder {
    public String url;
    public WebView webView;
}
