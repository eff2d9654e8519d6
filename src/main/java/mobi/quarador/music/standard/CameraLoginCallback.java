/*
 * Runs after the login step for the camera button and starts a fan-feed post on MainActivity. It
 * does nothing while SysApplication reports upload mode, so a second post cannot begin during an
 * upload.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;

final class CameraLoginCallback implements AppCallback {
    private final MainActivity activity;

    CameraLoginCallback(MainActivity activity) {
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
