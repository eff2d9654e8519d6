/*
 * Follows a credit purchase that boostWithIap starts. After a successful purchase it checks the
 * balance again. It then hands the boost to confirmBoost, which shows the message dialog when a
 * message is set, or starts another purchase with the same arguments. Cancel and fail become the
 * matching BoostEvent for the listener.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.IapListener;
import mobi.quarador.music.standard.util.listener.IapStatus;

final class IapBoostCallback implements IapListener {

    final FanFeedBoostManager manager;
    final int amount;
    final Context context;
    final SuperStarBean fanFeed;
    final String message;
    final BoostListener listener;

    /*onIapResult*/
    @Override
    public final void onStatus(IapStatus status) {
        new StringBuilder("IAPStatus:").append(status);
        // Statuses not listed in this switch are ignored.
        switch (status) {
            case onSuccess:
                // While the balance is still short after a purchase, another purchase of the same
                // amount starts. This repeats until the balance covers the amount or a purchase is
                // cancelled or fails.
                if (FanFeedUtils.hasEnoughStars(amount)) {
                    manager.confirmBoost(context, fanFeed, amount, message, listener);
                } else {
                    manager.boostWithIap(context, fanFeed, amount, message, listener);
                }
                break;

            case onCancel:
                if (listener != null) {
                    listener.onEvent(BoostEvent.onCancel, null);
                }
                break;

            case onFail:
                if (listener != null) {
                    listener.onEvent(BoostEvent.onFail, null);
                }
                break;
        }

    }

    IapBoostCallback(FanFeedBoostManager manager, int amount, Context context, SuperStarBean fanFeed, String message, BoostListener listener) {
        this.manager = manager;
        this.amount = amount;
        this.context = context;
        this.fanFeed = fanFeed;
        this.message = message;
        this.listener = listener;
    }
}
