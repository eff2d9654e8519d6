/*
 * Takes over URL loading for ad clicks by opening each URL with an ACTION_VIEW intent from the
 * application context, and reports the URL as handled.
 */
package mobi.quarador.music.standard.util.l;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.intowow.sdk.AdUrlLoadingListener;

public final class AdUrlLoadingHandler implements AdUrlLoadingListener {

    private final String TAG = AdUrlLoadingHandler.class.getSimpleName();
    private Context context = null;

    public AdUrlLoadingHandler(final Context c) {
        if (c != null) {
            // Holding the application context avoids keeping an Activity alive; a null argument
            // leaves context null.
            context = c.getApplicationContext();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final String url) {
        // With no context nothing can be launched, so the URL is not claimed as handled.
        if (context == null) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required because startActivity is called from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // nothing to do after the browser has been opened
            }
        });
        return true;
    }
}
