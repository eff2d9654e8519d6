/*
 * Checks off the UI thread whether a server URL answers, then reports the result to the
 * PlaylistManager on the UI thread. doInBackground combines the app's network flag with a HEAD
 * probe and returns 1 for reachable or 2 otherwise. onPostExecute turns 1 into a content-available
 * call and 2 into a server error message.
 */
package mobi.quarador.music.aggregate;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.quarador.music.standard.application.SysApplication;

final class ServerContentCheckTask
        extends AsyncTask {
    final PlaylistManager playlistManager;

    private ServerContentCheckTask(PlaylistManager playlistmanager) {
        super();
        playlistManager = playlistmanager;
    }

    /**
     * The byte argument is ignored; this is the constructor other classes can reach, since the
     * other one is private.
     */
    ServerContentCheckTask(PlaylistManager playlistmanager, byte byte0) {
        this(playlistmanager);
    }

    protected final Object doInBackground(Object obj[]) {
        // Expects the URL as the first element of the parameters passed to execute.
        String s = ((String[]) (obj))[0];
        boolean flag;
        // The && short-circuits, so no HTTP request is made when the device reports no network.
        if (SysApplication.getInstance().isNetworkAvailable() && ServerContentCheckTask.isServerReachable(s))
            flag = true;
        else
            flag = false;
        if (flag)
            return Integer.valueOf(1);
        else
            return Integer.valueOf(2);
    }

    protected final void onPostExecute(Object obj) {
        Integer integer = (Integer) obj;
        (new StringBuilder("CheckServerContentAvailableTask - result: ")).append(integer);
        switch (integer) {
            case 1: // '\001'
                playlistManager.onContentAvailable();
                playlistManager.setLoading(playlistManager.isLoading());
                break;

            case 2: // '\002'
                // The error uses the manager's current server URL, not the URL that was probed,
                // and is skipped when the manager has none.
                String s = playlistManager.getServerUrl();
                if (s != null)
                    PlaylistManager.showServerError(playlistManager, s);
                break;
        }
    }

    // Sends a HEAD request and treats any 2xx or 3xx response as reachable.
    private static boolean isServerReachable(String s) {
        boolean flag;
        HttpURLConnection httpurlconnection = null;
        flag = false;
        try {
            httpurlconnection = (HttpURLConnection) (new URL(s)).openConnection();
            // Connect and read each time out after 3000 ms, so an unresponsive server gives up
            // within about six seconds.
            httpurlconnection.setConnectTimeout(3000);
            httpurlconnection.setReadTimeout(3000);
            httpurlconnection.setRequestMethod("HEAD");
            int i = httpurlconnection.getResponseCode();
            // For example, 204 and 301 count as reachable, while 404 and 500 do not.
            flag = 200 <= i && i <= 399;
        } catch (IOException ioexception) {
            // MalformedURLException and SocketTimeoutException are IOExceptions, so a bad URL or a
            // timeout ends here with flag still false.
            Log.e("ServerContent", (new StringBuilder("IOException: ")).append(ioexception).toString());
        } finally {
            // Runs on every path, so the connection is released whether the probe succeeded or
            // threw.
            if (httpurlconnection != null)
                httpurlconnection.disconnect();
        }
        return flag;
    }
}
