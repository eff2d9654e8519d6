/*
 * Fetches the content JSON from the configured URL and spreads it out. Links and videos go into
 * the default preferences, and songs are downloaded and become both items and PlaylistStore's
 * songs. refresh() uses refreshing and loaded to block a second run, then starts
 * ServerContentCheckTask. onContentAvailable fetches and stores on a background thread, then posts
 * the outcome to the main thread, where setLoading(false) refreshes the drawer and posts the
 * refresh events. A failed fetch leaves loaded false, so the next refresh() tries again.
 */
package mobi.quarador.music.aggregate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.aggregate.model.PlaylistGroupItem;
import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.HeaderEvent;
import mobi.quarador.music.standard.event.LoginEvent;
import mobi.quarador.music.standard.event.PlaylistRefreshEvent;
import mobi.quarador.music.standard.streaming.EnvConfigLoader;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;

import quarador.android.a601nikitamirzani.R;

/**
 * Loads the artist's content: the playlist (songs are downloaded to the app's files), the social
 * links and the exclusive videos (both kept in the preferences the hub reads). The content's URL is
 * "playlist_url" of the environment's streaming config (EnvConfigLoader); its JSON is
 * {"songs":[{song_id,title,album,type,url,cover,thumbnail,lyrics}],
 *  "links":{twitter,facebook,instagram,youtube,web,analytics}, "videos":[{key_id,title,content,type}]}.
 * The artist's songs form the drawer's artist group, so each is kept under the artist's name.
 */
public final class PlaylistManager {
    static final String TAG = "PlaylistManager";
    public static final String prefix = "exclusive_video_";
    public static final String twitterKey = "link_twitter";
    public static final String facebookKey = "link_facebook";
    public static final String instagramKey = "link_instagram";
    public static final String youtubeKey = "link_youtube";
    public static final String webKey = "link_web";
    public static final String analyticsKey = "link_analytics";
    /**
     * The "playlist_badge" flag shows whether the new-songs badge is on. The key BADGE_KEY +
     * "_count" keeps the song count of the last stored list, which the next list is compared
     * against.
     */
    static final String BADGE_KEY = "playlist_badge";

    private static PlaylistManager instance;

    public Context context;
    public String packageName;
    public SharedPreferences preferences;
    public SharedPreferences prefs;
    /**
     * Replaced by a new list on each successful song store rather than changed in place, so a
     * reference taken earlier keeps the old songs.
     */
    public List<PlaylistGroupItem> items = new ArrayList<PlaylistGroupItem>();
    public boolean loaded;
    public boolean refreshing;
    private boolean loading;
    private boolean syncing;

    private PlaylistManager() {
        context = SysApplication.getAppContext();
        packageName = context.getPackageName();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        prefs = preferences;
    }

    public static synchronized PlaylistManager getInstance() {
        if (instance == null) {
            instance = new PlaylistManager();
        }
        return instance;
    }

    public String getServerUrl() {
        // Needs EnvConfigLoader.instance and its config to be loaded. A missing or empty
        // playlist_url gives null, and refresh() then does nothing.
        String url = EnvConfigLoader.instance.config.optString("playlist_url", "");
        return TextUtils.isEmpty(url) ? null : url;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows or hides the drawer's progress; the end of a load refreshes the drawer and asks to add the device's music. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        // Only ending a load has side effects: refreshing is reset, an existing FeedManager
        // re-reads PlaylistStore's songs, and both events are posted. setLoading(true) just sets
        // the flag.
        if (!loading) {
            refreshing = false;
            if (FeedManager.instance != null) {
                FeedManager.instance.refresh();
            }
            EventBus.getDefault().post(new PlaylistRefreshEvent());
            EventBus.getDefault().post(new HeaderEvent(EventType.askWriteExternalStorage));
        }
    }

    /** The next load downloads every song again. */
    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    /** Starts a sync (the files of the songs were removed by the caller). */
    public static void prepareSync() {
        PlaylistManager manager = getInstance();
        // Clearing loaded lets refresh() go ahead, but if a refresh is already running it returns
        // early and no new load starts. syncing is not set here; without setSyncing(true),
        // download reuses any song file still present.
        manager.loaded = false;
        manager.refresh();
    }

    /** Reloads the content when it is not loaded yet. */
    public void refresh() {
        if (refreshing || loaded) {
            return;
        }
        String url = getServerUrl();
        if (url == null) {
            return;
        }
        // Both flags are set before the task starts, so an immediate second refresh() stops at the
        // guard. loading is set directly, so none of setLoading's side effects happen at the
        // start.
        refreshing = true;
        loading = true;
        new ServerContentCheckTask(this, (byte) 0).execute(new String[]{url});
    }

    /**
     * Clears the flags directly instead of through setLoading(false), so no drawer refresh or
     * events follow a failure. loaded stays false, so a later refresh() can try again.
     */
    static void showServerError(PlaylistManager manager, String url) {
        Log.w(TAG, "content server not reachable: " + url);
        manager.refreshing = false;
        manager.loading = false;
        ToastUtils.makeText(manager.context, R.string.err_no_internet, 1).show();
    }

    /** The server answers: fetch and keep the content (in the background). */
    void onContentAvailable() {
        final String url = getServerUrl();
        // The network and file work runs on a new thread named after TAG; only the flag updates
        // and setLoading go back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    Response response = SysApplication.getInstance().getHttpClient()
                            .newCall(new Request.Builder().url(url).build()).execute();
                    if (response.isSuccessful()) {
                        // The whole body is parsed and stored, with the songs downloaded one after
                        // another, before ok is set. Any exception on the way, bad JSON included,
                        // leaves ok false.
                        store(new JSONObject(response.body().string()));
                        ok = true;
                    } else {
                        response.body().close();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "content: " + e);
                }
                final boolean done = ok;
                // Posting to the main looper keeps the flag changes and the drawer refresh on the
                // UI thread. loaded takes the outcome, so only a full success stops later
                // refreshes.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loaded = done;
                        syncing = false;
                        setLoading(false);
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * All preference changes go through one editor and are applied together at the end. If an
     * exception is thrown before then, for instance on a non-object entry in videos or songs, none
     * of them are applied.
     */
    private void store(JSONObject content) throws Exception {
        SharedPreferences.Editor editor = prefs.edit();
        JSONObject links = content.optJSONObject("links");
        // A links object rewrites every link key, removing those that are missing or empty.
        // Without a links object, the stored links are left as they were.
        if (links != null) {
            putOrRemove(editor, twitterKey, links.optString("twitter", null));
            putOrRemove(editor, facebookKey, links.optString("facebook", null));
            putOrRemove(editor, instagramKey, links.optString("instagram", null));
            putOrRemove(editor, youtubeKey, links.optString("youtube", null));
            putOrRemove(editor, webKey, links.optString("web", null));
            putOrRemove(editor, analyticsKey, links.optString("analytics", null));
        }
        JSONArray videos = content.optJSONArray("videos");
        if (videos != null) {
            // Videos are stored flat by index. For example, two videos give list_size 2 and keys
            // exclusive_video_keyId0, exclusive_video_title0, through exclusive_video_type1.
            editor.putInt(prefix + "list_size", videos.length());
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                editor.putString(prefix + "keyId" + i, video.optString("key_id", null));
                editor.putString(prefix + "title" + i, video.optString("title", null));
                editor.putString(prefix + "content" + i, video.optString("content", null));
                editor.putString(prefix + "type" + i, video.optString("type", null));
            }
        }
        JSONArray songs = content.optJSONArray("songs");
        if (songs != null) {
            List<PlaylistGroupItem> list = new ArrayList<PlaylistGroupItem>();
            File dir = new File(context.getFilesDir(), "songs");
            dir.mkdirs();
            int known = prefs.getInt(BADGE_KEY + "_count", 0);
            for (int i = 0; i < songs.length(); i++) {
                JSONObject song = songs.getJSONObject(i);
                PlaylistGroupItem item = new PlaylistGroupItem();
                item.songId = song.optString("song_id");
                item.title = song.optString("title");
                item.name = item.title;
                item.albumName = context.getString(R.string.artistName);
                item.packageName = packageName;
                item.type = song.optString("type", "1");
                item.coverUrl = song.optString("cover", null);
                item.thumbnailUrl = song.optString("thumbnail", null);
                // Downloads run here on the background thread, one song at a time. Files are named
                // by song id, e.g. song_id 42 gives songs/42.mp3 and songs/42.txt.
                item.filePath = download(song.optString("url", null), new File(dir, item.songId + ".mp3"));
                item.lyricPath = download(song.optString("lyrics", null), new File(dir, item.songId + ".txt"));
                list.add(item);
            }
            // The new list is taken even when some downloads failed; those songs keep a null
            // filePath or lyricPath.
            items = list;
            PlaylistStore.getInstance().setSongs(list);
            // Only growth raises the badge. With 5 known songs, a list of 7 sets it and posts
            // showMusicSyncDot, while 5 or 4 do not. The count is saved either way, so after a
            // drop to 4, a later list of 5 counts as new.
            if (list.size() > known) {
                editor.putBoolean(BADGE_KEY, true);
                EventBus.getDefault().post(new HeaderEvent(EventType.showMusicSyncDot));
            }
            editor.putInt(BADGE_KEY + "_count", list.size());
        }
        editor.apply();
    }

    private static void putOrRemove(SharedPreferences.Editor editor, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
    }

    /** Downloads url to file unless kept already (a sync downloads again); its path, or null. */
    private String download(String url, File file) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // An existing file is reused with no check of its size or content.
        if (file.isFile() && !syncing) {
            return file.getPath();
        }
        try {
            Response response = SysApplication.getInstance().getHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                return null;
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return file.getPath();
        } catch (Exception e) {
            Log.w(TAG, "download " + url + ": " + e);
            // Removes a partly written file so a later load does not reuse it; the song then gets
            // a null path.
            file.delete();
            return null;
        }
    }

    /** The playlist has been seen: no new-songs badge. */
    public void resetBadge() {
        prefs.edit().putBoolean(BADGE_KEY, false).apply();
    }

    /** Writes the kept links and videos out now. */
    public void flush() {
        prefs.edit().commit();
    }

    /** Songs needing login become playable: reload the drawer. */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Only a successful login posts, and it posts only the refresh event; the content is not
        // fetched again here. EventBus calls this only while the object is registered.
        if (event.success) {
            EventBus.getDefault().post(new PlaylistRefreshEvent());
        }
    }
}
