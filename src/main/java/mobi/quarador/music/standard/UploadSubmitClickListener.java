/*
 * Handles the upload screen's submit button. In mode 2 it confirms the crop: it saves the cropped
 * photo, previews it and hides the cropper. Otherwise, when no upload is running, it checks that
 * media is attached and that any link is a deep link or an http/https URL, then sets uploading and
 * fills in the analytics. Video then goes to a storage request, emoji goes straight to submitPost,
 * and a photo goes to an S3 upload.
 */
package mobi.quarador.music.standard;

import android.text.TextUtils;
import android.view.View;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.callback.MediaType;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.S3UploadTask;
import mobi.quarador.music.standard.util.S3Uploader;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;

final class UploadSubmitClickListener implements View.OnClickListener {
    private final NotzzUploadActivity activity;

    @Override
    public final void onClick(View view) {
        NotzzUploadActivity notzzUploadActivity = this.activity;
        if (notzzUploadActivity.mode == 2) {
            // All four checks must pass, with saveCroppedPhoto last so it only runs on a non-empty
            // crop; if any check fails, the cropper stays open.
            if (notzzUploadActivity.cropPhoto != null && notzzUploadActivity.cropPhoto.getWidth() > 0 && notzzUploadActivity.cropPhoto.getHeight() > 0 && notzzUploadActivity.saveCroppedPhoto()) {
                notzzUploadActivity.linkUrl = notzzUploadActivity.mediaPath;
                notzzUploadActivity.showPreview(notzzUploadActivity.mediaPath, MediaType.PHOTO);
                notzzUploadActivity.cropperView.setVisibility(8);
            }
        } else if (!notzzUploadActivity.uploading) {
            if (notzzUploadActivity.mediaType == MediaType.NONE) {
                ToastUtils.makeText(notzzUploadActivity, R.string.feed_upload_must, 0).show();
                return;
            }
            notzzUploadActivity.deepLink = notzzUploadActivity.deepLinkEditText.getText().toString();
            // Empty links and recognized deep links skip the URL check; any other text must be a
            // web URL.
            if (!TextUtils.isEmpty(notzzUploadActivity.deepLink) && !FanFeedUtils.isDeepLink(notzzUploadActivity.deepLink)) {
                if (notzzUploadActivity.deepLink.startsWith("Http")) {
                    notzzUploadActivity.deepLink = notzzUploadActivity.deepLink.replaceFirst("Http", "http");
                }
                if (!notzzUploadActivity.deepLink.startsWith("http://") && !notzzUploadActivity.deepLink.startsWith("https://")) {
                    ToastUtils.makeText(notzzUploadActivity, R.string.link_format_check, 0).show();
                    return;
                }
            }
            // Set before any async work so that later taps are ignored; UploadCancelDialogListener
            // or the catch below clears it again.
            notzzUploadActivity.uploading = true;
            String mediaTypeName = "Unspecified";
            if (notzzUploadActivity.mediaType.equals(MediaType.PHOTO)) {
                mediaTypeName = "image";
            } else if (notzzUploadActivity.mediaType.equals(MediaType.VIDEO)) {
                mediaTypeName = "video";
            }
            notzzUploadActivity.analyticsParams.mediaType = mediaTypeName;
            notzzUploadActivity.analyticsParams.hasLink = !TextUtils.isEmpty(notzzUploadActivity.deepLink);
            if (notzzUploadActivity.mediaType == MediaType.VIDEO) {
                try {
                    notzzUploadActivity.progressDialog = notzzUploadActivity.createUploadDialog();
                    // The cancel button lets the user abort: UploadCancelDialogListener cancels
                    // uploadTask and clears uploading.
                    notzzUploadActivity.progressDialog.setButton(-2, notzzUploadActivity.getString(R.string.upload_dialog_button_cancel), new UploadCancelDialogListener(notzzUploadActivity));
                    notzzUploadActivity.progressDialog.show();
                    String accountId = UserSession.instance.getAccountId();
                    String packageName = notzzUploadActivity.getPackageName();
                    String versionName = notzzUploadActivity.getPackageManager().getPackageInfo(packageName, 0).versionName;
                    // Every header value and the res query value go through CryptoUtil.encrypt,
                    // and the header and parameter names through urlEncode; the query asks for
                    // storage for an mp4 resource.
                    com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                            .header(NotzzUploadActivity.urlEncode("client_version"), CryptoUtil.encrypt(versionName))
                            .header(NotzzUploadActivity.urlEncode("account"), CryptoUtil.encrypt(accountId))
                            .header(NotzzUploadActivity.urlEncode("packagename"), CryptoUtil.encrypt(MembershipApi.getInstance().getConvertPackageName()))
                            .header(NotzzUploadActivity.urlEncode("store_package_name"), CryptoUtil.encrypt(packageName))
                            .url(EnvironmentManager.getWebUrl() + "/feed/resource/storage?" + NotzzUploadActivity.urlEncode("res") + "="
                                    + CryptoUtil.encrypt("{\"type\":1,\"metadata\":{\"res_format\":\"mp4\"}}"))
                            .method("GET", (com.squareup.okhttp.RequestBody) null).build();
                    // The call runs asynchronously and VideoUploadResponseCallback receives its
                    // result, so the progress dialog stays up after this method returns.
                    SysApplication.getInstance().getHttpClient().newCall(request).enqueue(new VideoUploadResponseCallback(notzzUploadActivity));
                } catch (Exception e) {
                    // Failures while reading package info or building or enqueuing the call reset
                    // uploading, so a later tap can try again.
                    notzzUploadActivity.uploading = false;
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            } else {
                notzzUploadActivity.progressDialog = notzzUploadActivity.createUploadDialog();
                notzzUploadActivity.progressDialog.show();
                // Progress starts at 1; the emoji path skips the S3 step and jumps straight to 50.
                notzzUploadActivity.progressDialog.setProgress(1);
                // An emoji post sends its stored file name from pendingLink straight to submitPost
                // along with the chosen feedPermission.
                if (notzzUploadActivity.mediaType == MediaType.EMOJIS && !TextUtils.isEmpty(notzzUploadActivity.pendingLink)) {
                    notzzUploadActivity.progressDialog.setProgress(50);
                    notzzUploadActivity.submitPost(notzzUploadActivity.progressDialog, notzzUploadActivity.pendingLink, notzzUploadActivity.feedPermission);
                } else if (notzzUploadActivity.mediaType != MediaType.PHOTO || TextUtils.isEmpty(notzzUploadActivity.linkUrl)) {
                    notzzUploadActivity.finishUploadDelayed(notzzUploadActivity.progressDialog, false);
                } else {
                    // The last package-name segment names the folder, so package a.b.app with
                    // config env prod gives the folder prod/app.
                    String[] packageParts = notzzUploadActivity.getPackageName().split("\\.");
                    String appName = packageParts[packageParts.length - 1];
                    String uploadFolder = EnvironmentManager.getConfigEnv() + "/" + appName;
                    S3Uploader s3Helper = notzzUploadActivity.s3Helper;
                    String photoPath = notzzUploadActivity.linkUrl;
                    // The listener is set on the shared uploader before the task starts, so
                    // PhotoUploadListener is in place when this upload reports back.
                    s3Helper.uploadListener = new PhotoUploadListener(notzzUploadActivity);
                    // Task arguments in order: the bucket name, the folder, the literal "photo",
                    // and the local file path.
                    new S3UploadTask(s3Helper, (byte) 0).execute(new String[]{"sample-media-bucket", uploadFolder, "photo", photoPath});
                }
            }
        }
    }

    UploadSubmitClickListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }
}
