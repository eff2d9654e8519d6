package mobi.quarador.music.callback.listener;

/**
 * Outcome of the heart balance query: success when the balance went up.
 */
public interface PurchaseCallback {
    void onSuccess();

    void onFailure();
}
