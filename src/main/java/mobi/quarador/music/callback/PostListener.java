package mobi.quarador.music.callback;

/**
 * Outcome of a PostTask (an artist post with a photo or sticker), called on the task's thread.
 */
public interface PostListener {
    void onPosted();

    void onPostFailed(String errorMessage);
}
