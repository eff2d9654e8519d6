/*
 * Stateless listener that forwards the checkbox state to CommentActivity's static auto-boost
 * setting, so a single shared INSTANCE can be reused.
 */
package mobi.quarador.music.standard;

import android.widget.CompoundButton;

final class CommentCheckedListener implements CompoundButton.OnCheckedChangeListener {

	static final CompoundButton.OnCheckedChangeListener INSTANCE = new CommentCheckedListener();

	private CommentCheckedListener() {}

	@Override
	public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		CommentActivity.setAutoBoost(isChecked);
	}

}
