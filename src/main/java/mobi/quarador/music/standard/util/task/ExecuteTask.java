/*
 * Resolves where a link finally leads, off the main thread. It sends requests with automatic
 * redirects turned off and follows each 3xx Location by hand, for at most five requests.
 * onCheckRedirectComplete then runs on the main thread with the last URL reached. That is the
 * input link if the first request fails, and null if no URL was given.
 */
package mobi.quarador.music.standard.util.task;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

import mobi.quarador.music.standard.util.listener.LinkClickListener;

/**
 * Follows the redirects of a link off the main thread and hands the final URL to the listener
 * (the link itself when it cannot be reached).
 */
public class ExecuteTask extends AsyncTask<String, Void, String> {
    private final LinkClickListener listener;

    public ExecuteTask(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = params.length > 0 ? params[0] : null;
        if (url == null) return null;
        try {
            // Five requests at most: if the fifth also redirects, its Location is returned without
            // being requested.
            for (int i = 0; i < 5; i++) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                int code;
                String location;
                try {
                    code = conn.getResponseCode();
                    location = conn.getHeaderField("Location");
                } finally {
                    conn.disconnect();
                }
                // A non-3xx code, or a 3xx with no Location, ends the chain at the current URL.
                // For example, a 301 to /b followed by a 200 returns …/b.
                if (code < 300 || code >= 400 || location == null) break;
                url = new URL(new URL(url), location).toString();
            }
        } catch (Exception ignored) {
        }
        // Also reached after an exception: the URL last assigned, which is the original link when
        // the first connection fails.
        return url;
    }

    @Override
    protected void onPostExecute(String url) {
        if (listener != null) listener.onCheckRedirectComplete(url);
    }
}
