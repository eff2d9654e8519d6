/*
 * Click handler for a one-star boost of another user's post. If FanFeedBoostManager.boostTimer is
 * null, it logs an onClick event tagged "one" with target toTarget(1). It then asks the manager to
 * confirm a boost fixed at rank 1.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class BoostOneClickListener implements View.OnClickListener
{
	private final FanFeedBoostManager controller;

	private final BoostListener listener;

	private final SuperStarBean user;

	private final Context context;

	private final String nickname;

	BoostOneClickListener(final FanFeedBoostManager controller, final BoostListener listener,
						  final SuperStarBean user, final Context context, final String nickname)
	{
		this.controller = controller;
		this.listener = listener;
		this.user = user;
		this.context = context;
		this.nickname = nickname;
	}

	@Override
	public final void onClick(View v)
	{
		if (FanFeedBoostManager.boostTimer == null)
		{
			listener.onEvent(BoostEvent.onClick,
					new EventParams().withPostId(user.postId).withTarget(FanFeedUtils.toTarget(1)).withOptionName("one"));
			// The rank is hard-wired to 1, and the raw nickname goes in as the message argument
			// rather than a formatted resource string.
			controller.boostWithConfirm(context, user, 1, nickname, listener);
		}
	}
}
