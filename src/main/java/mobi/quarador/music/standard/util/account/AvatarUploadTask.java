/*
 * Streams a file as an HTTP PUT on a background thread, in 8 KB chunks, publishing a percent after
 * each chunk. On the UI thread the callback gets each percent, then onComplete or onError.
 * doInBackground returns null on success or a message on failure, and onPostExecute uses that
 * value alone to choose the callback. The HTTP status is not returned but left in the
 * AvatarManager singleton, where callers read it after onComplete.
 */
package mobi.quarador.music.standard.util.account;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * PUTs an avatar file to its upload link (with the member's Authorization header, "0" for none,
 * and the file's Content-MD5), reporting progress; the response code goes to
 * AvatarManager.responseCode.
 */
public class AvatarUploadTask extends AsyncTask<Void, Integer, String> {
    private final String authHeader;
    private final String contentMd5;
    private final File file;
    private final String uploadLink;
    private final UploadProgressCallback callback;

    public AvatarUploadTask(String authHeader, String contentMd5, File file, String uploadLink,
                            UploadProgressCallback callback) {
        this.authHeader = authHeader;
        this.contentMd5 = contentMd5;
        this.file = file;
        this.uploadLink = uploadLink;
        this.callback = callback;
    }

    /** Null when the upload was made, else the error's message. */
    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uploadLink).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // The body length is declared from the file's size, so the body is streamed rather
            // than buffered whole in memory.
            connection.setFixedLengthStreamingMode(file.length());
            if (authHeader != null && !"0".equals(authHeader)) {
                connection.setRequestProperty("Authorization", authHeader);
            }
            if (contentMd5 != null) {
                connection.setRequestProperty("Content-MD5", contentMd5);
            }
            // The floor of 1 keeps an empty file from dividing by zero in the percent below.
            long total = Math.max(file.length(), 1);
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buf = new byte[8192];
                int n;
                // Writing stops at end of file or on cancel. Either way the streams close and the
                // response code is still read.
                while ((n = in.read(buf)) > 0 && !isCancelled()) {
                    out.write(buf, 0, n);
                    sent += n;
                    // For example, 4096 bytes sent of 8192 publishes 50.
                    publishProgress((int) (sent * 100 / total));
                }
            }
            // getResponseCode returns error statuses too, so a 4xx or 5xx reply still ends in
            // onComplete; the status must be checked there.
            AvatarManager.getInstance().responseCode = connection.getResponseCode();
            return null;
        } catch (Exception e) {
            // String.valueOf turns a null message into "null", so a failure never returns the null
            // that means success.
            return String.valueOf(e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike, releasing the connection.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        callback.onProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String error) {
        if (error == null) {
            callback.onComplete();
        } else {
            callback.onError(error);
        }
    }
}
