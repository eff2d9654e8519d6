/*
 * Long-press handler that starts the FanFeedBoostManager boost counter for the pressed view. It
 * returns true so the long press counts as handled and no ordinary click follows it.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

final class ViewLongClickListener implements View.OnLongClickListener
{
	private final FanFeedBoostManager controller;

	private final Context context;

	ViewLongClickListener(final FanFeedBoostManager controller, final Context context)
	{
		this.controller = controller;
		this.context = context;
	}

	@Override
	public final boolean onLongClick(View v)
	{
		controller.startBoostCounter(context, v);
		return true;
	}
}
