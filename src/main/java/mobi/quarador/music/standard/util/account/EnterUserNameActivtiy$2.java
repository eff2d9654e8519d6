package mobi.quarador.music.standard.util.account;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;

/**
 * Callbacks from the avatar upload task. The link is kept so it can be saved as the user icon.
 */
final class EnterUserNameActivtiy$2 implements UploadProgressCallback {
    final EnterUserNameActivtiy activity;
    final String uploadLink;

    EnterUserNameActivtiy$2(EnterUserNameActivtiy activtiy, String str) {
        activity = activtiy;
        uploadLink = str;
    }

    @Override
    public final void onProgress(Integer progress) {
        new StringBuilder("onProgress - progress = ").append(progress);
        activity.progressDialog.setProgress(progress);
    }

    @Override
    public final void onComplete() {
        new StringBuilder("onComplete responseCode = ").append(AvatarManager.getInstance().responseCode);

        // Only a 200 counts as success. The link then becomes the user icon, and setup is marked
        // finished so onDestroy does not repeat it.
        if (AvatarManager.getInstance().responseCode == 200) {
            MembershipApi.getInstance().updateUserIcon(uploadLink, activity);

            activity.isUploading = false;
            SysApplication.getInstance().onAccountSetupFinished();
            activity.isUploadFinished = true;
        } else {
            activity.isUploading = false;
            activity.showUploadFailed(activity.progressDialog, "Fail, " + AvatarManager.getInstance().responseCode);
        }
    }

    @Override
    public final void onError(String message) {
        activity.isUploading = false;
        activity.showUploadFailed(activity.progressDialog, "Fail, " + message);
    }
}
