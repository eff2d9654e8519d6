package mobi.quarador.music.standard.util.navigation;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Confirms the drawer's logout: starts the held logout intent (LoginActivity with
 * loginEvent=logout) and closes the dialog.
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    private final NavigationDrawerHelper helper;
    private final Intent intent;

    LogoutConfirmListener(NavigationDrawerHelper helper, Intent intent) {
        this.helper = helper;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        helper.activity.startActivity(intent);
    }
}
