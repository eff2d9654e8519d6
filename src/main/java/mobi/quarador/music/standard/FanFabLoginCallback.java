/*
 * Runs after the login step for the fan-feed button and calls startFanFeedPost on MainActivity.
 * The call is skipped whenever SysApplication is in upload mode, the same rule the camera callback
 * keeps.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;

final class FanFabLoginCallback implements AppCallback {
    private final MainActivity activity;

    FanFabLoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        MainActivity activity = this.activity;
        
        if (!SysApplication.getInstance().isUploadMode()) {
            activity.startFanFeedPost();
        }
    }
}
