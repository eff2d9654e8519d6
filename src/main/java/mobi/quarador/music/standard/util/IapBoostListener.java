/*
 * Follows a credit purchase made on the long-press and no-stars paths. Success reports
 * onIAPSuccess. It then boosts directly, with no confirm dialog, when the balance now covers the
 * amount, or otherwise buys again. On cancel, an empty message only reports onCancel, while a set
 * message is shown in a dialog whose confirm button starts the purchase again through
 * IapCancelRetryListener.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.text.TextUtils;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.IapListener;
import mobi.quarador.music.standard.util.listener.IapStatus;

final class IapBoostListener implements IapListener {

    final FanFeedBoostManager manager;
    final BoostListener listener;
    final int amount;
    final SuperStarBean fanFeed;
    final Context context;
    final String message;

    /*onIapResult*/
    @Override
    public final void onStatus(IapStatus status) {
        switch (status) {
            case onSuccess:
                if (listener != null) {
                    listener.onEvent(BoostEvent.onIAPSuccess, null);
                }

                // Unlike IapBoostCallback, enough stars here lead straight to callBoostApi.
                if (FanFeedUtils.hasEnoughStars(amount)) {
                    manager.callBoostApi(fanFeed, amount, listener);
                } else {
                    // A new listener with the same fields follows the repeat purchase, which is
                    // again ten credits per star.
                    IapBoostListener retryCallback = new IapBoostListener(manager, listener, amount, fanFeed, context, message);
                    if (IapManager.instance == null || !IapManager.instance.setupDone) {
                        IapManager.initInstance2(amount * 10, retryCallback);
                    } else {
                        IapManager.instance.purchaseHearts(amount * 10, retryCallback);
                    }
                }
                break;

            case onCancel:
                // CancelableConfirmListener passes a null message, so its cancels end here.
                // NoStarsCancelListener passes a formatted message, which opens the retry dialog.
                if (TextUtils.isEmpty(message)) {
                    if (listener != null) {
                        listener.onEvent(BoostEvent.onCancel, null);
                    }
                } else {
                    // The dialog has no title, and its confirm text is BoostDBConfirm.
                    DialogUtil.showConfirmDialogWithTitle(context, null, message, context.getString(R.string.BoostDBConfirm), new IapCancelRetryListener(this));
                }
                break;

            case onFail:
                if (listener != null) {
                    listener.onEvent(BoostEvent.onFail, null);
                }
                break;
        }

    }

    IapBoostListener(FanFeedBoostManager manager, BoostListener listener, int amount, SuperStarBean fanFeed, Context context, String message) {
        this.manager = manager;
        this.listener = listener;
        this.amount = amount;
        this.fanFeed = fanFeed;
        this.context = context;
        this.message = message;
    }
}
