package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import com.talmetec.EventParams;

/**
 * Handles a click that boosts the user's own post to the top. If no BoostManager scheduler is set,
 * it reports the click with option "top" and a target derived from the amount, then asks the
 * BoostManager to boost by that amount with the self-to-first text.
 */
final class BoostToFirstSelfListener implements View.OnClickListener {

    private final BoostManager controller;
    private final BoostListener listener;
    private final SuperStarBean user;
    private final int amount;
    private final Context context;

    @Override
    public final void onClick(View v) {
        // A click while a scheduler is set is dropped.
        if (BoostManager.scheduler == null) {
            listener.onEvent(BoostEvent.onClick,
                       new EventParams().withPostId(user.postId)
                                        .withTarget(FanFeedUtils.toTarget(amount))
                                        .withOptionName("top"));
            // The self template is used whatever the user id, and the figure shown is amount * 10:
            // an amount of 5 is displayed as 50, while the boost itself still uses 5.
            String msg = String.format(context.getString(R.string.boost_self_to_first),
                                       amount * 10);
            controller.boost(context,
                             user,
                             amount,
                             msg,
                             listener);
        }
    }

    BoostToFirstSelfListener(final BoostManager controller,
                             final BoostListener listener,
                             final SuperStarBean user,
                             final int amount,
                             final Context context) {
        this.controller = controller;
        this.listener = listener;
        this.user = user;
        this.amount = amount;
        this.context = context;
    }
}
