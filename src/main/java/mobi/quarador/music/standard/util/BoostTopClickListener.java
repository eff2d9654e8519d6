/*
 * Click handler for the "top" boost on any post. It logs a "top" onClick event with the post id
 * and rank target, then asks the FanFeedBoostManager to confirm a boost at that rank. The message
 * depends on ownership: a user id equal to the current user id gives the self wording, and any
 * other id gives the friend wording with the nickname.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class BoostTopClickListener implements View.OnClickListener
{
	private final FanFeedBoostManager controller;

	private final BoostListener listener;

	private final SuperStarBean user;

	private final int rank;

	private final String nickname;

	private final Context context;

	BoostTopClickListener(final FanFeedBoostManager controller, final BoostListener listener,
						  final SuperStarBean user, final int rank, final String nickname, final Context context)
	{
		this.controller = controller;
		this.listener = listener;
		this.user = user;
		this.rank = rank;
		this.nickname = nickname;
		this.context = context;
	}

	@Override
	public final void onClick(View v)
	{
		// While FanFeedBoostManager.boostTimer is set, the click does nothing, so a second boost
		// cannot start until it is cleared.
		if (FanFeedBoostManager.boostTimer == null)
		{
			listener.onEvent(BoostEvent.onClick,
					new EventParams().withPostId(user.postId).withTarget(FanFeedUtils.toTarget(rank)).withOptionName("top"));
			// Both strings take rank * 10 as the first argument, so rank 2 yields 20, and the
			// friend string also takes the nickname. Here the strings are read from the
			// application instance, while the stored context is only passed on to the manager.
			controller.boostWithConfirm(context, user, rank,
					user.userId == SysApplication.currentUserId
							? String.format(SysApplication.getInstance().getString(R.string.boost_self_to_first), rank * 10)
							: String.format(SysApplication.getInstance().getString(R.string.boost_friend_to_first), rank * 10, nickname), listener);
		}
	}
}
