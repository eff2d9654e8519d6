package mobi.quarador.music.standard.util.listener;

/**
 * Steps of a boost that are reported to a BoostListener.
 */
public enum BoostEvent {
    onClick,
    onReleaseLongPress,
    onShowConfirmDialog,
    onShowNoCreditDialog,
    onClickNoCreditDialogYesButton,
    onCallApiStart,
    onIAPSuccess,
    onCancel,
    onFail
}
