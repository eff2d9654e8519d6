/*
 * Connects image upload results to the activity: a finished upload moves the bar to 50 and submits
 * the post with the returned URL and stored feedPermission, and a failure ends the upload with no
 * delay.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.util.ImageUploadListener;

final class PhotoUploadListener implements ImageUploadListener {
    final NotzzUploadActivity activity;

    PhotoUploadListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageUploaded(String url) {
        String.format("onCompleted - image linkUrl: %s", url);
        activity.progressDialog.setProgress(50);
        activity.submitPost(activity.progressDialog, url, activity.feedPermission);
    }

    @Override
    public final void onImageUploadFailed() {
        activity.finishUploadDelayed(activity.progressDialog, false);
    }
}
