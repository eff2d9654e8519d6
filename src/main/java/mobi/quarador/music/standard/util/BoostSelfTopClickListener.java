/*
 * Click handler for the "top" boost of the user's own post. If no boost timer is running, it logs
 * a "top" onClick event for the rank's target. It then asks for a confirmed boost at that rank
 * using the self-to-first message.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class BoostSelfTopClickListener implements View.OnClickListener
{
	private final FanFeedBoostManager controller;

	private final BoostListener listener;

	private final SuperStarBean user;

	private final int rank;

	private final Context context;

	BoostSelfTopClickListener(final FanFeedBoostManager controller, final BoostListener listener,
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
		if (FanFeedBoostManager.boostTimer == null)
		{
			listener.onEvent(BoostEvent.onClick,
					new EventParams().withPostId(user.postId).withTarget(FanFeedUtils.toTarget(rank)).withOptionName("top"));
			// The format argument is rank * 10, so for example rank 3 fills the string with 30.
			controller.boostWithConfirm(context, user, rank,
					String.format(context.getString(R.string.boost_self_to_first),
							rank * 10), listener);
		}
	}
}
