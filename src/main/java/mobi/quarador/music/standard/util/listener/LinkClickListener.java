package mobi.quarador.music.standard.util.listener;

/**
 * Receives the final URL of a link once ExecuteTask has followed its redirects.
 */
public interface LinkClickListener {
    void onCheckRedirectComplete(String url);
}
