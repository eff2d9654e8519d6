package mobi.quarador.music.standard.popup;

/**
 * Told when the soft keyboard (and so the input panel area of an AutoBoostPopup) opens or closes.
 */
public interface AutoBoostListener {
    void onShow();

    void onDismiss();
}
