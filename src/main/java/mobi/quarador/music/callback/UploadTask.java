/*
 * Streams a file to a pre-issued upload link with HTTP PUT in 8 KB chunks and publishes a
 * percentage after each chunk. Android delivers those progress values, and the final true or false
 * result, on the main thread. That result becomes one onUploaded or onUploadFailed call, and any
 * exception counts as a failure.
 */
package mobi.quarador.music.callback;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * PUTs a file to the upload link the server handed out (res_link), reporting percent progress.
 */
public class UploadTask extends AsyncTask<Void, Integer, Boolean> {
    private final File file;
    private final String url;
    private final UploadListener listener;

    public UploadTask(File file, String url, UploadListener listener) {
        this.file = file;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // The exact length is sent up front and the body is not buffered in memory, so the
            // file must not change size during the upload.
            connection.setFixedLengthStreamingMode(file.length());
            byte[] buffer = new byte[8192];
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    // Percent of bytes sent: for 8192 of 16384 bytes, 8192*100/16384 = 50.
                    // Math.max keeps the divisor at least 1 for an empty file.
                    publishProgress((int) (sent * 100 / Math.max(1, file.length())));
                }
            }
            // Any 2xx status, for example 200 or 204, counts as uploaded; other statuses fail.
            return connection.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            return false;
        } finally {
            // The connection is released on both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean uploaded) {
        if (uploaded) {
            listener.onUploaded();
        } else {
            listener.onUploadFailed();
        }
    }
}
