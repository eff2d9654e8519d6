/*
 * Backs the no-stars dialog from boostWithConfirm. Confirming goes on to boostWithIap with the
 * original message, and cancelling reports onCancel.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class NoStarsDialogListener implements CancelCallback {

    final FanFeedBoostManager manager;
    final Context context;
    final SuperStarBean fanFeed;
    final int amount;
    final String message;
    final BoostListener listener;

    /*onConfirm*/
    @Override
    public final void onConfirm() {
        // Because the message is kept, the boost still passes through confirmBoost's dialog once
        // the purchase leaves enough stars.
        manager.boostWithIap(context, fanFeed, amount, message, listener);
    }

    /*onCancel*/
    @Override
    public final void onCancel() {
        // Cancelling drops the boost, and no purchase is started.
        if (listener != null) {
            listener.onEvent(BoostEvent.onCancel, null);
        }
    }

    NoStarsDialogListener(FanFeedBoostManager manager, Context context, SuperStarBean fanFeed, int amount, String message, BoostListener listener) {
        this.manager = manager;
        this.context = context;
        this.fanFeed = fanFeed;
        this.amount = amount;
        this.message = message;
        this.listener = listener;
    }
}
