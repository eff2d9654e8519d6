/*
 * Click handler for boosting the current user's own post with all stars. While no boost timer is
 * active, it records an "all" onClick event for the rank's target. It then requests a confirmed
 * boost at that rank, always using the self all-stars message with no ownership check.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class BoostSelfAllStarsClickListener implements View.OnClickListener
{
	private final FanFeedBoostManager controller;

	private final BoostListener listener;

	private final SuperStarBean user;

	private final int rank;

	private final Context context;

	BoostSelfAllStarsClickListener(final FanFeedBoostManager controller, final BoostListener listener,
								   final SuperStarBean user, final int rank, final Context context)
	{
		this.controller = controller;
		this.listener = listener;
		this.user = user;
		this.rank = rank;
		this.context = context;
	}

	@Override
	public final void onClick(View v)
	{
		// Clicks made while the shared boost timer exists are ignored entirely.
		if (FanFeedBoostManager.boostTimer == null)
		{
			listener.onEvent(BoostEvent.onClick,
					new EventParams().withPostId(user.postId).withTarget(FanFeedUtils.toTarget(rank)).withOptionName("all"));
			controller.boostWithConfirm(context, user, rank, context.getString(R.string.boost_self_all_stars), listener);
		}
	}
}
