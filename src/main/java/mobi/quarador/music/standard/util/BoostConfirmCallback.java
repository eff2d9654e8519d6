/*
 * Handles the confirm dialog shown when a held tap button is released. Confirm reads the star
 * count the hold accumulated on the owning BoostManager, reports the release with its credit cost,
 * and then either posts the boost right away or buys count × 10 credits. A
 * BoostIapWithConfirmListener then finishes the boost once the purchase succeeds. Cancel only
 * reports onCancel.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.IapListener;

final class BoostConfirmCallback implements CancelCallback
{
    @Override
    public void onConfirm()
    {
        // The count is read at confirm time, not at construction, so it is the last value written
        // by BoostAnimator before the release.
        boolean enough = FanFeedUtils.hasEnoughCredit(owner.boostStarCount);

        // The amount is in credits at ten per star, e.g. 7 stars reports 70.
        if (listener != null) { listener.onEvent(BoostEvent.onReleaseLongPress, new EventParams().withPostId(user.postId).withEnough(enough).withAmount(owner.boostStarCount * 10)); }

        if (enough)
        {
            owner.callBoostApi(user, owner.boostStarCount, listener);
        }
        else
        {
            // A null message means that cancelling the purchase just reports onCancel, with no
            // retry dialog.
            IapListener callback = new BoostIapWithConfirmListener(owner, listener, owner.boostStarCount, user, context, null);
            // When the purchase manager isn't set up yet, initInstance2 gets the same amount and
            // callback instead.
            if (IapManager.instance != null && IapManager.instance.setupDone)
            {
                IapManager.instance.purchaseHearts(owner.boostStarCount * 10, callback);
            }
            else
            {
                IapManager.initInstance2(owner.boostStarCount * 10, callback);
            }
        }
    }

    @Override
    public void onCancel()
    {
        if (listener != null) { listener.onEvent(BoostEvent.onCancel, null); }
    }

    final BoostManager owner;
    final BoostListener listener;
    final SuperStarBean user;
    final Context context;

    BoostConfirmCallback(BoostManager owner, BoostListener listener, SuperStarBean user, Context context)
    {
        this.owner = owner;
        this.listener = listener;
        this.user = user;
        this.context = context;
    }
}
