/*
 * Holds the environment's streaming config as one JSON object, filled from a copy kept in the
 * app's private files and refreshed from the network. load() reads the kept copy on the calling
 * thread, while loadConfig(url) fetches on its own thread and swaps the reply in only when it
 * parses. The next load() therefore starts from the last good reply.
 */
package mobi.quarador.music.standard.streaming;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * The streaming config of the environment (the artist's SoundCloud ids, from
 * R.string.soundcloudid_s3_download_url): load() reads the kept copy, loadConfig(url) fetches the
 * current one and keeps it.
 */
public final class EnvConfigLoader {
    static final String TAG = "EnvConfigLoader";
    static final String FILE = "soundcloud.txt";

    public static final EnvConfigLoader instance = new EnvConfigLoader();

    public Context context;
    /**
     * Starts empty, so readers see an empty object until a load or fetch parses; parse replaces it
     * whole rather than merging keys.
     */
    public JSONObject config = new JSONObject();

    private EnvConfigLoader() {
        context = SysApplication.getAppContext();
    }

    public void load() {
        if (context == null) {
            context = SysApplication.getAppContext();
        }
        // A missing file on first run, or an unreadable one, lands in the catch below and leaves
        // config as it was.
        try (InputStream in = context.openFileInput(FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            parse(out.toString("UTF-8"));
        } catch (Exception e) {
            // nothing kept yet
        }
    }

    public void loadConfig(final String url) {
        final Context ctx = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = SysApplication.getInstance().getHttpClient()
                            .newCall(new Request.Builder().url(url).build()).execute();
                    // A non-2xx reply leaves both config and the kept copy untouched; its body is
                    // still closed before returning.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        return;
                    }
                    String body = response.body().string();
                    // The reply is written to disk only after it parses, so a reply that is not
                    // JSON cannot overwrite a good kept copy.
                    if (parse(body)) {
                        try (FileOutputStream out = ctx.openFileOutput(FILE, Context.MODE_PRIVATE)) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "fetch failed " + url + ": " + e);
                }
            }
        }, "EnvConfigLoader").start();
    }

    /**
     * On a parse error the JSONObject constructor throws before the assignment, so the old config
     * stays in place.
     */
    synchronized boolean parse(String body) {
        try {
            config = new JSONObject(body);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
