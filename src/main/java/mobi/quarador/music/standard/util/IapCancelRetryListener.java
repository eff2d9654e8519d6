/*
 * Backs the retry dialog that IapBoostListener shows after a cancelled purchase. Confirming starts
 * the same purchase again with a copy of the parent's fields, message included, so a second cancel
 * shows the dialog again. Cancelling reports onCancel to the parent's listener.
 */
package mobi.quarador.music.standard.util;

import mobi.quarador.music.standard.util.listener.BoostEvent;

final class IapCancelRetryListener implements CancelCallback {

    final IapBoostListener parent;

    /*onCancel*/
    @Override
    public final void onCancel() {
        if (parent.listener != null) {
            parent.listener.onEvent(BoostEvent.onCancel, null);
        }

    }

    /*onConfirm*/
    @Override
    public final void onConfirm() {
        // The request is for ten credits per star of the parent's amount.
        IapBoostListener retryCallback = new IapBoostListener(parent.manager, parent.listener, parent.amount, parent.fanFeed, parent.context, parent.message);
        if (IapManager.instance == null || !IapManager.instance.setupDone) {
            IapManager.initInstance2(parent.amount * 10, retryCallback);
        } else {
            IapManager.instance.purchaseHearts(parent.amount * 10, retryCallback);
        }

    }

    IapCancelRetryListener(IapBoostListener parent) {
        this.parent = parent;
    }
}
