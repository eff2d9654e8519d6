package mobi.quarador.music.standard.util.listener;

/**
 * Told how a subscription purchase of SubsManager ended.
 */
public interface PurchaseListener {
    void onSuccess();

    void onFailed(String message);

    void onCancelled();
}
