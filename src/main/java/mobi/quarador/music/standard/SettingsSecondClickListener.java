/*
 * Forwards a click to SettingsActivity.onEditAvatarClick exactly as SettingsClickListener does,
 * using the activity it was built with.
 */
package mobi.quarador.music.standard;

import android.view.View;

final class SettingsSecondClickListener implements View.OnClickListener {
	private final SettingsActivity settingsActivity;

	@Override
	public void onClick(View v) {
		this.settingsActivity.onEditAvatarClick();
	}

	SettingsSecondClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}
}
