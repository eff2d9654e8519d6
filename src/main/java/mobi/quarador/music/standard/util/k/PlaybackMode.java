package mobi.quarador.music.standard.util.k;

/** Who plays the audio an AudioFocusHandler looks after: nobody, MusicService, or a detail screen. */
public enum PlaybackMode {
    NONE, MAIN, DETAIL
}
