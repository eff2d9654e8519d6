package mobi.quarador.music.push;

/** Told when push has been shut down (EnvironmentManager then finishes and exits). */
public interface ResetCallback {
    void onFinished();
}
