package mobi.quarador.music.standard.util.account;

import java.io.File;

import org.json.JSONObject;

import mobi.quarador.music.callback.ApiResultCallback;

/**
 * Callback for the upload-link request. It carries the file so the S3 upload can start once the
 * link arrives.
 */
final class EnterUserNameActivtiy$9 implements ApiResultCallback {
    final EnterUserNameActivtiy activity;
    final File avatarFile;

    EnterUserNameActivtiy$9(EnterUserNameActivtiy activtiy, File file) {
        activity = activtiy;
        avatarFile = file;
    }

    @Override
    public final void onSuccess(Object object) {
        new StringBuilder("getAvatarUploadLink - onSuccess o = ").append(object);

        try {
            JSONObject response = new JSONObject(String.valueOf(object));

            // A missing or null uploadLink becomes null, and uploadAvatarToS3 then does nothing.
            String uploadLink = response.isNull("uploadLink") ? null : response.getString("uploadLink");
            EnterUserNameActivtiy activity = this.activity;
            AvatarManager.getInstance();
            activity.uploadAvatarToS3(AvatarManager.getAuthHeader(), this.activity.contentMd5, avatarFile, uploadLink);
        } catch (Exception e) {
            new StringBuilder("getAvatarUploadLink - onSuccess JSONException e = ").append(e);
        }

        // Cleared once the link step returns, whether or not the upload task was started.
        activity.isUploading = false;
    }

    @Override
    public final void onFailure(Object object) {
        new StringBuilder("getAvatarUploadLink - onFail o = ").append(object);

        activity.isUploading = false;
        // The failure alert is posted to the main thread by showUploadFailed.
        activity.showUploadFailed(activity.progressDialog, "Fail, " + object);
    }
}
