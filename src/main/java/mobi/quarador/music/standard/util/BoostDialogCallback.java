/*
 * Confirm/cancel handler for a boost of a fixed star count chosen at construction. Confirm logs a
 * tap analytics event tagged "top" with whether credit suffices. It then posts the boost at once,
 * or, when credit is short, reports onShowNoCreditDialog and asks a second time before buying the
 * credits. That second confirm formats a retry message from the credit cost and passes it to
 * BoostIapWithConfirmListener. If the purchase is cancelled, the listener can use that message to
 * offer the purchase again rather than end the flow. Cancelling either dialog reports onCancel to
 * the listener, when one is set.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.IapListener;

public final class BoostDialogCallback implements CancelCallback
{
    @Override
    public void onConfirm()
    {
        // Checks credit against the fixed starIndex. Unlike BoostConfirmCallback, nothing here
        // reads the manager's live boostStarCount.
        boolean enough = FanFeedUtils.hasEnoughCredit(starIndex);

        SysApplication.getInstance().analytics.logEvent("CommentAutoBoostBoxTap",
                new EventParams()
                        .withPostId(user.postId)
                        .withEnough(enough)
                        .withTypeName("top"));

        if (enough)
        {
            owner.callBoostApi(user, starIndex, listener);
        }
        else
        {
            // Reported before the no-credit dialog opens, so the listener sees it even if the user
            // then cancels.
            if (listener != null) { listener.onEvent(BoostEvent.onShowNoCreditDialog, null); }

            DialogUtil.showConfirmDialog(context,
                    SysApplication.getInstance().getString(R.string.boost_no_stars),
                    SysApplication.getInstance().getString(R.string.boost_no_stars_button),
                    new CancelCallback()
                    {
                        @Override
                        public void onConfirm()
                        {
                            // The retry text is filled with the credit cost and the basic currency
                            // name, e.g. starIndex 5 gives 50.
                            String message = String.format(
                                    context.getString(R.string.CommentAutoBoostCancelDB),
                                    starIndex * 10,
                                    context.getString(R.string.CurrencyBasic));

                            // The non-null message lets a cancelled purchase re-offer itself
                            // through a dialog instead of ending the flow.
                            IapListener callback = new BoostIapWithConfirmListener(owner, listener, starIndex, user, context, message);
                            // Buys at once if the purchase manager is set up; otherwise
                            // initInstance2 gets the same amount and callback.
                            if (IapManager.instance != null && IapManager.instance.setupDone)
                            {
                                IapManager.instance.purchaseHearts(starIndex * 10, callback);
                            }
                            else
                            {
                                IapManager.initInstance2(starIndex * 10, callback);
                            }
                        }

                        @Override
                        public void onCancel()
                        {
                            // Declining the purchase prompt ends the flow the same way as
                            // cancelling the first dialog.
                            if (listener != null) { listener.onEvent(BoostEvent.onCancel, null); }
                        }
                    });
        }
    }

    @Override
    public void onCancel()
    {
        if (listener != null) { listener.onEvent(BoostEvent.onCancel, null); }
    }

    final BoostManager owner;
    final BoostListener listener;
    final int starIndex;
    final SuperStarBean user;
    final Context context;

    public BoostDialogCallback(BoostManager owner, BoostListener listener, int starIndex, SuperStarBean user, Context context)
    {
        this.owner = owner;
        this.listener = listener;
        this.starIndex = starIndex;
        this.user = user;
        this.context = context;
    }
}
