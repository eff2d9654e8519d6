package com.elderix.sdk.ads.preview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.ads.AdManager2;
import com.elderix.sdk.config.ServerSettings;
import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.net.DataStore;

/**
 * Ad preview links: <scheme>://adpreview?url=<debug server> (or host crystalexpress) turns on the
 * preview mode with that debug server. The server URL is kept, so a later start of the app
 * resumes the preview.
 */
public final class DeepLinkHandler {
    static final String KEY = "preview_url";

    private final DataStore prefs;

    public DeepLinkHandler(Context context) {
        this.prefs = new DataStore(context);
    }

    /** A preview server URL must be a wss/ws or https/http URL and the SDK must be set up. */
    public static boolean validate(String url, ServerSettings settings, AdStore store) {
        if (url == null || store == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "wss".equals(scheme) || "ws".equals(scheme) || "https".equals(scheme) || "http".equals(scheme);
    }

    /** Reads the preview link, keeps its server URL and starts the preview task. */
    public final String handle(Uri data, Activity activity, AdStore store, AdManager2 bus) {
        String url = data.getQueryParameter("url");
        if (url == null) {
            return null;
        }
        this.prefs.putString(KEY, url);
        if (store != null) {
            store.online = true;
        }
        if (store != null && store.getConfig() != null) {
            store.getConfig().url = url;
        }
        Bundle task = new Bundle();
        task.putInt("type", AdEventType.TASK_ADPREVIEW.ordinal());
        bus.dispatch(task);
        return url;
    }

    /** The preview server URL kept from an earlier link, or null. */
    public final String handle(Context context, AdStore store, AdManager2 bus) {
        String url = this.prefs.getString(KEY, null);
        if (url != null && store != null) {
            store.online = true;
        }
        if (url != null && store != null && store.getConfig() != null) {
            store.getConfig().url = url;
        }
        return url;
    }
}
