package mobi.quarador.music.standard.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import mobi.quarador.music.aggregate.FeedManager;
import mobi.quarador.music.aggregate.model.PlaylistGroupItem;
import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.auth.LoginManager;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.HeaderEvent;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.SeekBarLayout;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.k.AudioFocusHandler;
import mobi.quarador.music.standard.util.k.PlaybackMode;
import mobi.quarador.music.standard.util.spotify.SpotifyLoginPrompt;
import quarador.android.a601nikitamirzani.R;

/**
 * Plays the playlist's songs with a MediaPlayer. Driven by intents: init, start, play/pause
 * toggle, pause, next, previous, resume and stop. Each song change is broadcast as
 * {@code <package>.LYRICSCHANGE} so the music tab reloads cover and lyrics. Each start asks for
 * audio focus; util.k.AudioFocusHandler (MAIN mode) answers a loss or a regain with the toggle.
 * Next and previous walk the songs picked in the drawer (all songs when none is picked), re-read
 * when the drawer marks PlaylistStore dirty. The footer's progress row shows the song's position
 * and length; the main screen is told of each start and stop (its play/pause icons) and each song
 * change (the drawer's playing mark). A Spotify song is played only once Spotify is signed in.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = "MusicService";

    private MediaPlayer player;
    private List<PlaylistGroupItem> queue;
    private String currentPath;
    private boolean prepared;
    private boolean spotifyDropped;
    private AudioFocusHandler focusHandler;
    private final Handler handler = new Handler();
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (player != null && player.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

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

    /**
     * The playable songs picked in the drawer (all when none is), in order; re-read when the drawer
     * changed. Once the Spotify prompt was answered "no premium account", Spotify songs are left out
     * while Spotify is not signed in.
     */
    private List<PlaylistGroupItem> songs() {
        PlaylistStore store = PlaylistStore.getInstance();
        boolean dropped = SpotifyLoginPrompt.dropRequested && !LoginManager.getInstance().isLoggedIn();
        if (queue == null || store.dirty || dropped != spotifyDropped) {
            store.dirty = false;
            spotifyDropped = dropped;
            List<PlaylistGroupItem> all = new ArrayList<>();
            queue = new ArrayList<>();
            for (PlaylistGroupItem item : store.items) {
                if (item != null && !TextUtils.isEmpty(item.filePath) && !(dropped && "3".equals(item.type))) {
                    all.add(item);
                    if (item.selected) {
                        queue.add(item);
                    }
                }
            }
            if (queue.isEmpty()) {
                queue = all;
            }
        }
        return queue;
    }

    /** Where the song playing is in songs, or -1. */
    private int position(List<PlaylistGroupItem> songs) {
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).filePath.equals(currentPath)) {
                return i;
            }
        }
        return -1;
    }

    private void play() {
        ensurePlayer();
        if (!prepared) {
            List<PlaylistGroupItem> songs = songs();
            if (songs.isEmpty()) {
                Log.d(TAG, "nothing to play");
                return;
            }
            int at = position(songs);
            if (!load(songs, at < 0 ? 0 : at, "play")) {
                return;
            }
        }
        start();
    }

    /** Starts the prepared song, with the audio focus asked for first. */
    private void start() {
        focusHandler.audioManager.requestAudioFocus(focusHandler, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        player.start();
        setPlaying(true);
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    /**
     * Keeps the playing flag; a change shows on the footer's play button and is told to the main
     * screen (its round button keeps the upload icon in upload mode, and the go-live button stays).
     */
    private static void setPlaying(boolean playing) {
        if (SysApplication.getInstance().isMusicPlaying != playing) {
            SysApplication.getInstance().setMusicPlaying(playing);
            if (PlayPanelLayout.playButton != null) {
                PlayPanelLayout.playButton.setImageResource(playing ? R.drawable.notzz_nav_pause : R.drawable.notzz_nav_play);
            }
            HeaderEvent event = new HeaderEvent(EventType.resetFabImage);
            event.showGif = SysApplication.getInstance().isGuestMode();
            EventBus.getDefault().post(event);
        }
    }

    /** Shows the position and length of the song in the footer's progress row. */
    private void showProgress() {
        int position = prepared ? player.getCurrentPosition() : 0;
        int length = prepared ? player.getDuration() : 0;
        if (SeekBarLayout.musicSeekBar != null) {
            SeekBarLayout.musicSeekBar.setMax(length);
            SeekBarLayout.musicSeekBar.setProgress(position);
            SeekBarLayout.musicTime.setText(time(position));
            SeekBarLayout.musicTimeTotal.setText(time(length));
        }
    }

    private static String time(int millis) {
        return String.format(Locale.US, "%d:%02d", millis / 60000, millis / 1000 % 60);
    }

    private void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(progress);
        setPlaying(false);
    }

    private void skip(int step) {
        List<PlaylistGroupItem> songs = songs();
        if (songs.isEmpty()) {
            return;
        }
        int at = position(songs);
        int next = at < 0 ? (step > 0 ? 0 : songs.size() - 1) : ((at + step) % songs.size() + songs.size()) % songs.size();
        if (load(songs, next, step > 0 ? "next" : "previous")) {
            start();
        }
    }

    /**
     * Prepares the song at position; false when it cannot be opened. A Spotify song (type "3")
     * while Spotify is not signed in stops the music and asks for the sign-in, told where from.
     */
    private boolean load(List<PlaylistGroupItem> songs, int position, String source) {
        ensurePlayer();
        PlaylistGroupItem song = songs.get(position);
        if ("3".equals(song.type) && !LoginManager.getInstance().isLoggedIn()) {
            pause();
            EventBus.getDefault().post(new SpotifyLoginPrompt(source));
            return false;
        }
        try {
            player.reset();
            player.setDataSource(song.filePath);
            player.prepare();
            prepared = true;
            currentPath = song.filePath;
            PlaylistStore.getInstance().clearQueue();
            song.playing = true;
            if (FeedManager.instance != null) {
                FeedManager.instance.refresh();
            }
            sendBroadcast(new Intent(getPackageName() + BroadcastActions.relativeActionLyricsChange));
            return true;
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + song.filePath + ": " + e);
            prepared = false;
            currentPath = song.filePath;
            setPlaying(false);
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
        setPlaying(false);
        return true;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
            focusHandler.audioManager.abandonAudioFocus(focusHandler);
        }
        prepared = false;
        handler.removeCallbacks(progress);
        setPlaying(false);
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
