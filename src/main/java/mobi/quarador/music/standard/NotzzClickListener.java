/*
 * Handles a tap on the Notzz control in MainActivity. In upload mode it sets a pending intent for
 * NotzzUploadActivity. Otherwise, unless Notzz is locked, it switches the play panel to the Notzz
 * page and flips whether that panel is shown.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.PlayPanelPage;

final class NotzzClickListener implements View.OnClickListener {
    private final MainActivity activity;

    NotzzClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        SysApplication application = SysApplication.getInstance();
        if (application.isUploadMode()) {
            // During an upload the tap does not open the panel; it only stores the upload screen's
            // intent on the activity.
            activity.setPendingIntent(new Intent(activity, NotzzUploadActivity.class));
        } else if (!SysApplication.getInstance().notzzLocked) {
            
            // The page is set before the flag flips, so the panel has NotzzPage when it is shown.
            // Because the flag is flipped, tapping twice shows and then hides it; when notzzLocked
            // is true neither step runs.
            PlayPanelLayout.setPage(PlayPanelPage.NotzzPage);
            application.setNotzzPanelShown(!application.notzzPanelShown);
        }
    }
}
