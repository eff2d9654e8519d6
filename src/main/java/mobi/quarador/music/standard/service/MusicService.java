package mobi.quarador.music.standard.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.aggregate.model.PlaylistGroupItem;
import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.k.AudioFocusHandler;
import mobi.quarador.music.standard.util.k.PlaybackMode;

/**
 * Plays the playlist's songs with a MediaPlayer. Driven by intents: init, start, play/pause
 * toggle, pause, next, previous, resume and stop. Each song change is broadcast as
 * {@code <package>.LYRICSCHANGE} so the music tab reloads cover and lyrics. Each start asks for
 * audio focus; util.k.AudioFocusHandler (MAIN mode) answers a loss or a regain with the toggle.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = "MusicService";

    private MediaPlayer player;
    private int index = -1;
    private String currentPath;
    private boolean prepared;
    private AudioFocusHandler focusHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return START_NOT_STICKY;
        }
        if (action.equals(BroadcastActions.actionInitService)) {
            ensurePlayer();
        } else if (action.equals(BroadcastActions.actionStartService)
                || action.equals(BroadcastActions.actionDropbox)) {
            ensurePlayer();
            if (intent.getBooleanExtra("articonStopMusic", false)) {
                pause();
            }
        } else if (action.equals(BroadcastActions.actionChangePlay)) {
            if (player != null && player.isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (action.equals(BroadcastActions.actionChangePause)) {
            pause();
        } else if (action.equals(BroadcastActions.actionResumeMusic)) {
            if (prepared && player != null && !player.isPlaying()) {
                play();
            }
        } else if (action.equals(BroadcastActions.actionChangeNext)) {
            skip(1);
        } else if (action.equals(BroadcastActions.actionChangePrevious)) {
            skip(-1);
        } else if (action.equals(BroadcastActions.actionStopSelf)) {
            release();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void ensurePlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            focusHandler = new AudioFocusHandler(this, PlaybackMode.MAIN);
            focusHandler.mediaPlayer = player;
        }
    }

    /** The playable songs of the playlist, in order. */
    private static List<PlaylistGroupItem> songs() {
        List<PlaylistGroupItem> list = new ArrayList<>();
        PlaylistStore store = PlaylistStore.getInstance();
        if (store != null && store.items != null) {
            for (PlaylistGroupItem item : store.items) {
                if (item != null && !TextUtils.isEmpty(item.filePath)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    private void play() {
        ensurePlayer();
        if (!prepared) {
            List<PlaylistGroupItem> songs = songs();
            if (songs.isEmpty()) {
                Log.d(TAG, "nothing to play");
                return;
            }
            int selected = 0;
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).selected) {
                    selected = i;
                }
            }
            if (!load(songs, index >= 0 && index < songs.size() ? index : selected)) {
                return;
            }
        }
        start();
    }

    /** Starts the prepared song, with the audio focus asked for first. */
    private void start() {
        focusHandler.audioManager.requestAudioFocus(focusHandler, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        player.start();
        SysApplication.getInstance().setMusicPlaying(true);
    }

    private void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        SysApplication.getInstance().setMusicPlaying(false);
    }

    private void skip(int step) {
        List<PlaylistGroupItem> songs = songs();
        if (songs.isEmpty()) {
            return;
        }
        int next = ((index < 0 ? 0 : index + step) % songs.size() + songs.size()) % songs.size();
        if (load(songs, next)) {
            start();
        }
    }

    /** Prepares the song at position; false when it cannot be opened. */
    private boolean load(List<PlaylistGroupItem> songs, int position) {
        ensurePlayer();
        PlaylistGroupItem song = songs.get(position);
        try {
            player.reset();
            player.setDataSource(song.filePath);
            player.prepare();
            prepared = true;
            index = position;
            currentPath = song.filePath;
            for (PlaylistGroupItem item : songs) {
                item.playing = item == song;
            }
            sendBroadcast(new Intent(getPackageName() + BroadcastActions.relativeActionLyricsChange));
            return true;
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + song.filePath + ": " + e);
            prepared = false;
            SysApplication.getInstance().setMusicPlaying(false);
            return false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        skip(1);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "player error " + what + "/" + extra + " on " + currentPath);
        prepared = false;
        SysApplication.getInstance().setMusicPlaying(false);
        return true;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
            focusHandler.audioManager.abandonAudioFocus(focusHandler);
        }
        prepared = false;
        SysApplication.getInstance().setMusicPlaying(false);
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
