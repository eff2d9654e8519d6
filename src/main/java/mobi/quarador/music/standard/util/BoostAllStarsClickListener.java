/*
 * Click handler for the "all stars" boost option on a fan-feed post. While no boost timer is
 * running, it reports an onClick event tagged "all" with the post id and a target built from the
 * rank. It then asks the FanFeedBoostManager to confirm and run the boost at that rank. When the
 * post owner is the current user, the confirm text is the self all-stars string; otherwise it is
 * the friend string formatted with the nickname.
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

final class BoostAllStarsClickListener implements View.OnClickListener
{
	private final FanFeedBoostManager controller;

	private final BoostListener listener;

	private final SuperStarBean user;

	private final int rank;

	private final Context context;

	private final String nickname;

	BoostAllStarsClickListener(final FanFeedBoostManager controller, final BoostListener listener,
							   final SuperStarBean user, final int rank, final Context context, final String nickname)
	{
		this.controller = controller;
		this.listener = listener;
		this.user = user;
		this.rank = rank;
		this.context = context;
		this.nickname = nickname;
	}

	@Override
	public final void onClick(View v)
	{
		// A non-null static boostTimer means a boost is already in progress, so the click is
		// dropped and neither the event nor the confirmation fires.
		if (FanFeedBoostManager.boostTimer == null)
		{
			listener.onEvent(BoostEvent.onClick,
					new EventParams().withPostId(user.postId).withTarget(FanFeedUtils.toTarget(rank)).withOptionName("all"));
			controller.boostWithConfirm(context, user, rank, user.userId == SysApplication.currentUserId
					? context.getString(R.string.boost_self_all_stars)
					: String.format(context.getString(R.string.boost_friend_all_stars), nickname), listener);
		}
	}
}
