package mobi.quarador.music.aggregate.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.quarador.music.aggregate.FeedManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;

import quarador.android.a601nikitamirzani.R;

/**
 * The songs of the playlist drawer (the artist's songs, then the device's own music) and the song
 * the player is on. Playback itself is MusicService's: this class sends it its actions.
 */
public final class PlaylistStore {
    static final String TAG = "PlaylistStore";
    static final String LAST_SONG = "playlist_last_song";
    /** Package name of the device's own music; its album name starts with "Type_" (My Music). */
    public static final String LOCAL_PACKAGE = "Type_MyMusic";

    private static PlaylistStore instance;

    public final List<PlaylistGroupItem> items = new ArrayList<PlaylistGroupItem>();
    public String currentPackageName;
    /** The drawer's selection changed since the player last read it. */
    public boolean dirty;

    private PlaylistStore() {
        currentPackageName = context().getPackageName();
    }

    public static synchronized PlaylistStore getInstance() {
        if (instance == null) {
            instance = new PlaylistStore();
        }
        return instance;
    }

    private static Context context() {
        return SysApplication.getAppContext();
    }

    private PlaylistGroupItem playingItem() {
        for (PlaylistGroupItem item : items) {
            if (item.playing) {
                return item;
            }
        }
        return null;
    }

    /** The playlist's name: the album of the song playing, else the artist. */
    public String getName() {
        PlaylistGroupItem item = playingItem();
        return item != null && !TextUtils.isEmpty(item.albumName) ? item.albumName : context().getString(R.string.artistName);
    }

    public String getPlayingSongType() {
        PlaylistGroupItem item = playingItem();
        return item == null ? "" : item.type;
    }

    public String getCoverUrl() {
        PlaylistGroupItem item = playingItem();
        return item == null ? null : item.coverUrl;
    }

    public String getImageUrl() {
        PlaylistGroupItem item = playingItem();
        return item == null ? null : item.thumbnailUrl;
    }

    /** The lyrics file of the song playing, or null. */
    public String getLyrics() {
        PlaylistGroupItem item = playingItem();
        if (item == null || TextUtils.isEmpty(item.lyricPath) || !new File(item.lyricPath).isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(item.lyricPath)) {
            byte[] data = new byte[(int) new File(item.lyricPath).length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "lyrics: " + e);
            return null;
        }
    }

    /** Text shown on the music tab when a song has no lyrics: its title. */
    public String getDefaultText() {
        PlaylistGroupItem item = playingItem();
        return item == null ? null : item.title;
    }

    /** Puts the given songs of the artist ahead of the device's own music; the song playing and the picks stay marked. */
    public synchronized void setSongs(List<PlaylistGroupItem> songs) {
        List<PlaylistGroupItem> local = new ArrayList<PlaylistGroupItem>();
        for (PlaylistGroupItem item : items) {
            if (LOCAL_PACKAGE.equals(item.packageName)) {
                local.add(item);
            }
            for (PlaylistGroupItem song : songs) {
                song.playing |= item.playing && TextUtils.equals(item.songId, song.songId);
                song.selected |= item.selected && TextUtils.equals(item.songId, song.songId);
            }
        }
        items.clear();
        items.addAll(songs);
        items.addAll(local);
        dirty = true;
    }

    /** Adds the device's music (needs the storage permission) as the My Music group, shown in the drawer. */
    public synchronized void loadLocalMusic() {
        for (Iterator<PlaylistGroupItem> it = items.iterator(); it.hasNext(); ) {
            if (LOCAL_PACKAGE.equals(it.next().packageName)) {
                it.remove();
            }
        }
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        try (Cursor cursor = context().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                PlaylistGroupItem item = new PlaylistGroupItem();
                item.songId = "local_" + cursor.getLong(0);
                item.title = cursor.getString(1);
                item.name = "MyMusic";
                item.filePath = cursor.getString(2);
                item.packageName = LOCAL_PACKAGE;
                item.albumName = LOCAL_PACKAGE;
                item.type = "local";
                items.add(item);
            }
        } catch (Exception e) {
            Log.w(TAG, "local music: " + e);
        }
        dirty = true;
        if (FeedManager.instance != null) {
            FeedManager.instance.refresh();
        }
    }

    /** Chooses the song to be played and keeps it as the last song. */
    public void selectItem(PlaylistGroupItem item) {
        item.selected = true;
        dirty = true;
        preferences().edit().putString(LAST_SONG, item.songId).apply();
    }

    /** Plays the song of that id or title. */
    public void playSong(String song) {
        for (PlaylistGroupItem item : items) {
            if (song.equals(item.songId) || song.equals(item.title)) {
                selectItem(item);
                sendAction(BroadcastActions.actionChangePlay);
                new PlayerListPlayTask(this).run();
                return;
            }
        }
    }

    /** Selects the song played last (kept across starts), without starting it. */
    public void restoreLastSong() {
        String last = preferences().getString(LAST_SONG, null);
        for (PlaylistGroupItem item : items) {
            if (last != null && last.equals(item.songId)) {
                item.selected = true;
                dirty = true;
            }
        }
    }

    public void stopPlayback() {
        sendAction(BroadcastActions.actionChangePause);
    }

    /** Nothing is playing any more. */
    public void clearQueue() {
        for (PlaylistGroupItem item : items) {
            item.playing = false;
        }
    }

    public void release() {
        sendAction(BroadcastActions.actionStopSelf);
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    private static void sendAction(String action) {
        Context context = context();
        context.startService(new Intent(context, MusicService.class).setAction(action));
    }
}
