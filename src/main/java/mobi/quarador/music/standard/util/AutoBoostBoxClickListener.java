/*
 * Handles the confirm and cancel buttons of a dialog that offers to boost a post by a fixed star
 * amount. Confirming logs a tap event. It then sends the boost through
 * FanFeedBoostManager.callBoostApi when the balance covers the amount, or shows a no-stars dialog
 * whose NoStarsCancelListener leads on to a purchase. Cancelling only reports BoostEvent.onCancel
 * to the optional listener.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;

import quarador.android.a601nikitamirzani.R;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

public final class AutoBoostBoxClickListener implements CancelCallback {

    final FanFeedBoostManager manager;
    final BoostListener listener;
    final int amount;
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
        // The balance is checked once here, and the same result feeds both the analytics flag and
        // the branch below.
        final boolean enough = FanFeedUtils.hasEnoughStars(amount);
        SysApplication.getInstance().analytics.logEvent("FanCommentAutoBoostBoxTap", (new EventParams())
                .withPostId(fanFeed.postId)
                .withEnough(enough)
                .withTypeName("top"));
        if (enough) {
            manager.callBoostApi(fanFeed, amount, listener);
        } else {
            if (listener != null) {
                listener.onEvent(BoostEvent.onShowNoCreditDialog, null);
            }

            // Unlike boostWithConfirm, this path shows the no-stars dialog without consulting
            // showNoStarsDialog in the app config.
            DialogUtil.showConfirmDialog(context
                    , SysApplication.getInstance().getString(R.string.boost_no_stars)
                    , SysApplication.getInstance().getString(R.string.boost_no_stars_button)
                    , new NoStarsCancelListener(manager, context, fanFeed, amount, listener));
        }

    }

    public AutoBoostBoxClickListener(FanFeedBoostManager manager, BoostListener listener, int amount, SuperStarBean fanFeed, Context context) {
        this.manager = manager;
        this.listener = listener;
        this.amount = amount;
        this.fanFeed = fanFeed;
        this.context = context;
    }
}
