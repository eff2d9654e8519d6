/*
 * Handles a tap on the camera button. The tap goes through ActivityLauncher.runWithLogin with the
 * TYPE_FANFEED_CAMERA entry type, and CameraLoginCallback then starts a fan-feed post.
 */
package mobi.quarador.music.standard;

import android.view.View;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.standard.util.ActivityLauncher;

final class CameraFabClickListener implements View.OnClickListener {
    private final MainActivity activity;

    CameraFabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        
        ActivityLauncher.runWithLogin(
                activity, EntryType.TYPE_FANFEED_CAMERA, new CameraLoginCallback(activity));
    }
}
