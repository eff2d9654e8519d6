/*
 * Backs the no-stars dialog that AutoBoostBoxClickListener shows. Confirming starts a credit
 * purchase for the boost amount with an IapBoostListener that carries a cancel message, so a
 * cancelled purchase offers a retry. Cancelling reports onCancel.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class NoStarsCancelListener implements CancelCallback {

    final FanFeedBoostManager manager;
    final Context context;
    final SuperStarBean fanFeed;
    final int amount;
    final BoostListener listener;

    /*onConfirm*/
    @Override
    public final void onConfirm() {
        // The message is filled with the credit amount and currency, so amount 5 gives 50 of
        // CurrencyBasic.
        String s1 = String.format(context.getString(R.string.CommentAutoBoostCancelDB), amount * 10, context.getString(R.string.CurrencyBasic));
        IapBoostListener cancelCallback = new IapBoostListener(manager, listener, amount, fanFeed, context, s1);
        // IapManager is initialized with the request when it is missing or not set up. Otherwise
        // the purchase starts at once.
        if (IapManager.instance == null || !IapManager.instance.setupDone) {
            IapManager.initInstance2(amount * 10, cancelCallback);
        } else {
            IapManager.instance.purchaseHearts(amount * 10, cancelCallback);
        }

    }

    NoStarsCancelListener(FanFeedBoostManager manager, Context context, SuperStarBean fanFeed, int amount, BoostListener listener) {
        this.manager = manager;
        this.context = context;
        this.fanFeed = fanFeed;
        this.amount = amount;
        this.listener = listener;
    }

    /*onCancel*/
    @Override
    public final void onCancel() {
        if (listener != null) {
            listener.onEvent(BoostEvent.onCancel, null);
        }

    }
}
