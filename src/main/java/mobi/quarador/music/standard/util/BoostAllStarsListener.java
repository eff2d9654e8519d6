/*
 * Handles a click that boosts a post with all its stars, choosing the message by whose post it is.
 * If no BoostManager scheduler is set, it reports the click to the listener and then asks the
 * shared BoostManager to boost the user by the stored amount with that message.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import com.talmetec.EventParams;

final class BoostAllStarsListener implements View.OnClickListener {

    private final BoostManager controller;
    private final BoostListener listener;
    private final SuperStarBean user;
    private final int amount;
    private final Context context;
    private final String friendName;

    @Override
    public final void onClick(View v) {
        // Clicks are ignored entirely while a scheduler is set.
        if (BoostManager.scheduler == null) {
            // The analytics event carries the post id, a target computed from the amount and the
            // option name "all".
            listener.onEvent(BoostEvent.onClick,
                       new EventParams().withPostId(user.postId)
                                        .withTarget(FanFeedUtils.toTarget(amount))
                                        .withOptionName("all"));
            // The post owner's id is compared with the current user's id: on a match the self text
            // is used, otherwise the friend template is filled with friendName, so the message
            // names the friend whose post is boosted.
            String msg = user.userId == SysApplication.currentUserId
                            ? context.getString(R.string.boost_self_all_stars)
                            : String.format(context.getString(R.string.boost_friend_all_stars),
                                            friendName);
            controller.boost(context, user, amount, msg, listener);
        }
    }

    BoostAllStarsListener(final BoostManager controller,
                          final BoostListener listener,
                          final SuperStarBean user,
                          final int amount,
                          final Context context,
                          final String friendName) {
        this.controller = controller;
        this.listener = listener;
        this.user = user;
        this.amount = amount;
        this.context = context;
        this.friendName = friendName;
    }
}
