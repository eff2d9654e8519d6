/*
 * Runnable that, when run, calls openLoginActivity on the given SettingsActivity only if the given
 * LoginEvent reports failure; when the event reports success it does nothing. Both values are
 * fixed when it is built.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.event.LoginEvent;

final class SettingsRefreshRunnable implements Runnable {
	private final SettingsActivity settingsActivity;
	private final LoginEvent loginEvent;

	@Override
	public void run() {
		SettingsActivity settingsActivity = this.settingsActivity;
		LoginEvent event = this.loginEvent;
		if (!event.success) {
			settingsActivity.openLoginActivity();
		}
	}

	SettingsRefreshRunnable(SettingsActivity settingsActivity, LoginEvent loginEvent) {
        this.settingsActivity = settingsActivity;
        this.loginEvent = loginEvent;
    }
}
