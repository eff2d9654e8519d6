/*
 * Handles the boost confirmation dialog from confirmBoost. Confirming records the target user in
 * manager.boostUserId and sends the boost, and cancelling reports onCancel.
 */
package mobi.quarador.music.standard.util;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class ConfirmBoostListener implements CancelCallback {

    final FanFeedBoostManager manager;
    final SuperStarBean fanFeed;
    final int amount;
    final BoostListener listener;

    /*onConfirm*/
    @Override
    public final void onConfirm() {
        // This is set before the request, even when callBoostApi drops it. bindBoostButtons then
        // leaves out the friend wording for this user.
        manager.boostUserId = fanFeed.userId;
        manager.callBoostApi(fanFeed, amount, listener);
    }

    /*onCancel*/
    @Override
    public final void onCancel() {
        if (listener != null) {
            listener.onEvent(BoostEvent.onCancel, null);
        }
    }

    ConfirmBoostListener(FanFeedBoostManager manager, SuperStarBean fanFeed, int amount, BoostListener listener) {
        this.manager = manager;
        this.fanFeed = fanFeed;
        this.amount = amount;
        this.listener = listener;
    }
}
