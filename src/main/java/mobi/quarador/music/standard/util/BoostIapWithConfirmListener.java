/*
 * Reacts to the outcome of a credit purchase made for a boost of a fixed star count. On success it
 * reports onIAPSuccess and checks credit again. If there is now enough, it posts the boost through
 * the owner; if not, it starts another purchase of the same size, so buying repeats until credit
 * covers the boost or the user stops. On cancel, the optional message decides between ending
 * quietly and showing a dialog that offers the purchase again. Each new purchase gets a fresh
 * listener with the same arguments, so later outcomes are handled the same way. On failure it
 * reports onFail.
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

final class BoostIapWithConfirmListener implements IapListener
{
    @Override
    public void onStatus(IapStatus iapStatus)
    {
        switch (iapStatus) {

            case onSuccess:
                if (listener != null) { listener.onEvent(BoostEvent.onIAPSuccess, null); }

                // A successful purchase may still leave the balance short, so credit is rechecked
                // rather than assumed.
                if (FanFeedUtils.hasEnoughCredit(starIndex))
                {
                    owner.callBoostApi(user, starIndex, listener);
                }
                else
                {
                    // Passes the same message along, so a later cancel can still show the retry
                    // dialog.
                    BoostIapWithConfirmListener callback = new BoostIapWithConfirmListener(owner, listener, starIndex, user, context, message);
                    if (IapManager.instance != null && IapManager.instance.setupDone)
                    {
                        // The amount stays starIndex × 10, e.g. 5 stars buys 50 credits each
                        // round.
                        IapManager.instance.purchaseHearts(starIndex * 10, callback);
                    }
                    else
                    {
                        IapManager.initInstance2(starIndex * 10, callback);
                    }
                }
                break;

            case onCancel:
                // A null or empty message ends the flow with onCancel, as used by
                // BoostConfirmCallback.
                if (TextUtils.isEmpty(message))
                {
                    if (listener != null) { listener.onEvent(BoostEvent.onCancel, null); }
                }
                else
                {
                    // The title is null; the dialog shows only the retry message and the confirm
                    // button.
                    DialogUtil.showConfirmDialogWithTitle(context,
                            null,
                            message,
                            context.getString(R.string.BoostDBConfirm),
                            new CancelCallback()
                            {
                                @Override
                                public void onCancel()
                                {
                                    if (listener != null) { listener.onEvent(BoostEvent.onCancel, null); }
                                }
                                @Override
                                public void onConfirm()
                                {
                                    // Confirming the retry starts a new purchase whose outcome
                                    // comes back to a fresh listener of this same kind.
                                    IapListener callback = new BoostIapWithConfirmListener(owner, listener, starIndex, user, context, message);
                                    if (IapManager.instance != null && IapManager.instance.setupDone)
                                    {
                                        IapManager.instance.purchaseHearts(starIndex * 10, callback);
                                    }
                                    else
                                    {
                                        IapManager.initInstance2(starIndex * 10, callback);
                                    }
                                }
                            });

                }
                break;

            case onFail:
                if (listener != null) { listener.onEvent(BoostEvent.onFail, null); }
        }

    }

    final BoostManager owner;
    final BoostListener listener;
    final int starIndex;
    final SuperStarBean user;
    final Context context;
    /**
     * Optional retry text shown when a purchase is cancelled. When it is null or empty, a cancel
     * simply reports onCancel.
     */
    final String message;

    BoostIapWithConfirmListener(BoostManager owner, BoostListener listener, int starIndex, SuperStarBean user, Context context, String message)
    {
        this.owner = owner;
        this.listener = listener;
        this.starIndex = starIndex;
        this.user = user;
        this.context = context;
        this.message = message;
    }
}
