/*
 * Handles the confirm dialog shown when a long press on the one-star button ends. Confirming
 * reports the release with the counted amount. It then boosts with manager.boostStarCount if the
 * balance covers it, or otherwise buys credit through IapManager with an IapBoostListener that has
 * no message. Cancelling reports onCancel.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class CancelableConfirmListener implements CancelCallback {

    final FanFeedBoostManager manager;
    final BoostListener listener;
    final SuperStarBean fanFeed;
    final Context context;

    /*onCancel*/
    @Override
    public final void onCancel() {
        if (listener != null) {
            listener.onEvent(BoostEvent.onCancel, null);
        }
    }

    /*onConfirm*/
    @Override
    public final void onConfirm() {
        // The amount is read from the manager at confirm time rather than stored in this listener.
        final boolean enough = FanFeedUtils.hasEnoughStars(manager.boostStarCount);
        if (listener != null) {
            BoostListener boostCallback = listener;
            // The event carries the credit amount at ten per star, so 6 stars report 60. It is
            // only built when a listener exists.
            EventParams params = (new EventParams())
                    .withPostId(fanFeed.postId)
                    .withEnough(enough)
                    .withAmount(manager.boostStarCount * 10);
            boostCallback.onEvent(BoostEvent.onReleaseLongPress, params);
        }

        if (enough) {
            manager.callBoostApi(fanFeed, manager.boostStarCount, listener);
        } else {
            // A null message makes a cancelled purchase report onCancel instead of offering a
            // retry dialog.
            IapBoostListener iapCallback = new IapBoostListener(manager, listener, manager.boostStarCount, fanFeed, context, null);
            // An IapManager that is missing or not set up is initialized with the purchase
            // request. Otherwise the purchase starts directly.
            if (IapManager.instance == null || !IapManager.instance.setupDone) {
                IapManager.initInstance2(manager.boostStarCount * 10, iapCallback);
            } else {
                IapManager.instance.purchaseHearts(manager.boostStarCount * 10, iapCallback);
            }
        }
    }

    CancelableConfirmListener(FanFeedBoostManager manager, BoostListener listener, SuperStarBean fanFeed, Context context) {
        this.manager = manager;
        this.listener = listener;
        this.fanFeed = fanFeed;
        this.context = context;
    }
}
