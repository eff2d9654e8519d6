/*
 * Click handler for a one-star boost of the user's own post. When FanFeedBoostManager.boostTimer
 * is null, it logs a "one" onClick event for target toTarget(1) and requests a confirmed rank-1
 * boost.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class BoostSelfOneClickListener implements View.OnClickListener
{
	private final FanFeedBoostManager controller;

	private final BoostListener listener;

	private final SuperStarBean user;

	private final Context context;

	BoostSelfOneClickListener(final FanFeedBoostManager controller, final BoostListener listener,
							  final SuperStarBean user, final Context context)
	{
		this.controller = controller;
		this.listener = listener;
		this.user = user;
		this.context = context;
	}

	@Override
	public final void onClick(View v)
	{
		if (FanFeedBoostManager.boostTimer == null)
		{
			listener.onEvent(BoostEvent.onClick,
					new EventParams().withPostId(user.postId).withTarget(FanFeedUtils.toTarget(1)).withOptionName("one"));
			// A null message is passed here, whereas the friend variant passes the nickname; how
			// the dialog is worded for null is up to the manager.
			controller.boostWithConfirm(context, user, 1, null, listener);
		}
	}
}
