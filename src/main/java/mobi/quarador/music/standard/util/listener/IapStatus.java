package mobi.quarador.music.standard.util.listener;

/**
 * End of a credit purchase.
 */
public enum IapStatus {
    onSuccess,
    onCancel,
    onFail
}
