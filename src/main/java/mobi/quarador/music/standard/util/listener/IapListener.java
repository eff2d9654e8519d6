package mobi.quarador.music.standard.util.listener;

/**
 * Told how a credit purchase of IapManager ended.
 */
public interface IapListener {
    void onStatus(IapStatus status);
}
