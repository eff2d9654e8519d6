/*
 * Forwards a click on its view to SettingsActivity.onEditAvatarClick, using the activity it was
 * built with.
 */
package mobi.quarador.music.standard;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	private final SettingsActivity settingsActivity;

	@Override
	public void onClick(View v) {
		this.settingsActivity.onEditAvatarClick();
	}

	SettingsClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
    }
}
