/*
 * Handles the server's answer to a request for a video upload target, then runs the rest of the
 * video post. It decodes the reply, takes res.metadata.res_link as the target, uploads the trimmed
 * file at activity.videoPath with an UploadTask, and finally POSTs the res JSON, caption, deep
 * link and feed permission to /feed/video. Progress moves from 3 after the reply to 5 after
 * parsing, 5 to 95 during the file upload, 99 on the post reply and 100 on success. Each failure
 * path ends in activity.finishUpload with isSent false, which closes the dialog and reports on the
 * main thread.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.talmetec.EventParams;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import quarador.android.a601nikitamirzani.R;

import java.io.File;
import java.io.IOException;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.callback.UploadListener;
import mobi.quarador.music.callback.UploadTask;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads upload state from package-private fields of the activity and reports every outcome back
 * through it.
 */
final class VideoUploadResponseCallback implements Callback {
    final NotzzUploadActivity activity;

    VideoUploadResponseCallback(NotzzUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        // A connection failure on the first request is reported with the cannot-connect message.
        activity.finishUpload(activity.progressDialog, false, activity.getResources().getString(R.string.err_feed_upload_cant_connect_server));
    }

    @Override
    public final void onResponse(Response response) {
        if (response.isSuccessful()) {
            // The success event is logged as soon as the target request succeeds, before the file
            // itself is uploaded.
            SysApplication.getInstance().tracker.logEventWithParams("CreationPostTap", new EventParams().withMedia(
                    activity.analyticsParams.mediaType,
                    activity.analyticsParams.hasLink,
                    true,
                    activity.analyticsParams.superfanOnly
            ));
            try {
                // The body is read into a string once; an empty body ends the upload with no
                // message.
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    activity.progressDialog.setProgress(3);
                    // The reply is decoded with CryptoUtil before it is parsed as JSON.
                    result = CryptoUtil.decode(result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // A missing or null res leaves resJson empty and resUrl empty, which ends
                        // the upload below with no message.
                        JSONObject resObject = json.isNull("res") ? null : json.getJSONObject("res");

                        // The res object is kept as text because it is sent back unchanged as the
                        // res form field after the file upload.
                        final String resJson = resObject == null ? "" : resObject.toString();
                        JSONObject metadataObject = null;
                        if (resObject != null && !resObject.isNull("metadata")) {
                            metadataObject = resObject.getJSONObject("metadata");
                        }

                        String resUrl = "";
                        if (metadataObject != null && !metadataObject.isNull("res_link")) {
                            resUrl = metadataObject.getString("res_link");
                        }
                        activity.progressDialog.setProgress(5);
                        if (!TextUtils.isEmpty(resUrl)) {
                            // The trimmed file must still exist at videoPath; otherwise the
                            // file-not-exist message is shown and nothing is uploaded.
                            File file = new File(activity.videoPath);
                            if (!file.exists()) {
                                activity.finishUpload(activity.progressDialog, false, activity.getResources().getString(R.string.err_feed_upload_file_not_exist));
                            } else {
                                // The task is stored on the activity, giving it a handle to the
                                // running upload.
                                activity.uploadTask = new UploadTask(file, resUrl, new UploadListener() {
                                    // The dialog and feed permission are captured when the task is
                                    // built, so later changes to the activity fields do not affect
                                    // this post.
                                    private final ProgressDialog progressDialog = activity.progressDialog;
                                    private final String feedPermission = activity.feedPermission;

                                    @Override
                                    public final void onProgress(Integer i) {
                                        // Maps upload percent 0 to 100 onto the bar range 5 to 95,
                                        // truncating: 50 gives 50, 33 gives 34.7 shown as 34, and
                                        // 100 gives 95.
                                        progressDialog.setProgress((int) (5.0d + (0.9 * i)));
                                    }

                                    @Override
                                    public final void onUploaded() {
                                        try {
                                            // The caption has its mentions converted before
                                            // sending; res and feed_permission are always sent,
                                            // while article and deep_link are added only when
                                            // non-empty. Every value is encoded with
                                            // CryptoUtil.encodeParam.
                                            String userId = UserSession.AccountIdProvider.getAccountId();
                                            String packageName = activity.getPackageName();
                                            String versionName = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
                                            String article = activity.uploadEditText.getText().toString();
                                            if (!TextUtils.isEmpty(article)) {
                                                article = Fan2FanManager.getInstance().convertMentions(article).toString();
                                            }

                                            FormEncodingBuilder formBuilder = new FormEncodingBuilder()
                                                    .add("res", CryptoUtil.encodeParam(resJson));
                                            if (!TextUtils.isEmpty(article)) {
                                                formBuilder.add("article", CryptoUtil.encodeParam(article));
                                            }
                                            if (!TextUtils.isEmpty(activity.deepLink)) {
                                                formBuilder.add("deep_link", CryptoUtil.encodeParam(activity.deepLink));
                                            }
                                            formBuilder.add("feed_permission", CryptoUtil.encodeParam(feedPermission));
                                            RequestBody requestBody = formBuilder.build();
                                            // Header names are URL-encoded and their values
                                            // encoded with encodeHeader; the account id, app
                                            // version and two package names identify the sender.
                                            Request request = new Request.Builder()
                                                    .header(NotzzUploadActivity.urlEncode("client_version"), CryptoUtil.encodeHeader(versionName))
                                                    .header(NotzzUploadActivity.urlEncode("account"), CryptoUtil.encodeHeader(userId))
                                                    .header(NotzzUploadActivity.urlEncode("packagename"), CryptoUtil.encodeHeader(MembershipApi.getInstance().getConvertPackageName()))
                                                    .header(NotzzUploadActivity.urlEncode("store_package_name"), CryptoUtil.encodeHeader(packageName))
                                                    .url(EnvironmentManager.getWebUrl() + "/feed/video")
                                                    .method("POST", requestBody)
                                                    .build();

                                            // Runs on the HTTP client's callback thread, which is
                                            // why finishUpload posts its failure report to the
                                            // main looper.
                                            Callback callback = new Callback() {
                                                @Override
                                                public final void onFailure(Request request, IOException e) {
                                                    Log.e("NotzzUploadActivity", "postVideoToServer - onFailure: " + e);
                                                    activity.finishUpload(progressDialog, false, "");
                                                }

                                                @Override
                                                public final void onResponse(Response response) {
                                                    if (response.isSuccessful()) {
                                                        try {
                                                            String result = response.body().string();
                                                            if (!TextUtils.isEmpty(result)) {
                                                                String.format("postVideoToServer - result: %s", result);
                                                                progressDialog.setProgress(99);
                                                                result = CryptoUtil.decode(result);
                                                                String.format("postVideoToServer - decodeResult: %s", result);
                                                                try {
                                                                    JSONObject json = new JSONObject(result);
                                                                    // A missing error_code counts as 0; only -1 is
                                                                    // treated as success, so {"error_code":-1} finishes
                                                                    // the post and any other value or a missing code
                                                                    // fails it.
                                                                    int errorCode = json.isNull("error_code") ? 0 : json.getInt("error_code");
                                                                    if (errorCode == -1) {
                                                                        progressDialog.setProgress(100);
                                                                        activity.finishUpload(progressDialog, true, "");
                                                                        AmplitudeTracker.setProperty("Feed_Video", "Success");
                                                                    } else {
                                                                        activity.finishUpload(progressDialog, false, "");
                                                                        AmplitudeTracker.setProperty("Feed_Video", "Fail");
                                                                    }
                                                                } catch (JSONException e) {
                                                                    activity.finishUpload(progressDialog, false, activity.getResources().getString(R.string.err_feed_upload_server_response_format));
                                                                    Log.e("NotzzUploadActivity", "parserServerVideoLink - JSONException: " + e);
                                                                }
                                                            } else {
                                                                activity.finishUpload(progressDialog, false, "");
                                                            }
                                                        } catch (Exception e) {
                                                            activity.finishUpload(progressDialog, false, "");
                                                            Log.e("NotzzUploadActivity", "postVideoToServer - onResponse - Exception: " + e);
                                                        }
                                                    } else {
                                                        activity.finishUpload(progressDialog, false, "");
                                                        Log.e("NotzzUploadActivity", "postVideoToServer - onResponse not successful: " + response);
                                                        // The body of an unsuccessful reply is closed, and
                                                        // any error from closing it is ignored.
                                                        try {
                                                            response.body().close();
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                }
                                            };

                                            SysApplication.getInstance().getHttpClient().newCall(request).enqueue(callback);
                                        } catch (Exception e) {
                                            activity.finishUpload(progressDialog, false, "");
                                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                        }
                                    }

                                    @Override
                                    public final void onUploadFailed() {
                                        activity.finishUpload(progressDialog, false, "");
                                    }
                                });
                                // Starts the file upload; its listener drives the rest of the
                                // flow.
                                activity.uploadTask.execute();
                            }
                        } else {
                            activity.finishUpload(activity.progressDialog, false, "");
                        }
                    } catch (JSONException e) {
                        activity.finishUpload(activity.progressDialog, false, activity.getResources().getString(R.string.err_feed_upload_server_response_format));
                        Log.e("NotzzUploadActivity", "parserServerVideoLink - JSONException: " + e);
                    }
                } else {
                    activity.finishUpload(activity.progressDialog, false, "");
                }
            } catch (Exception e) {
                activity.finishUpload(activity.progressDialog, false, "");
                Log.e("NotzzUploadActivity", "getUploadPath - onResponse - Exception: " + e);
            }
        } else {
            // A non-successful reply to the first request logs the post as failed, closes the body
            // and reports the cannot-connect message.
            SysApplication.getInstance().tracker.logEventWithParams("CreationPostTap", new EventParams().withMedia(
                    activity.analyticsParams.mediaType,
                    activity.analyticsParams.hasLink,
                    false,
                    activity.analyticsParams.superfanOnly
            ));
            try {
                response.body().close();
            } catch (Exception ignored) {
            }
            activity.finishUpload(activity.progressDialog, false, activity.getResources().getString(R.string.err_feed_upload_cant_connect_server));
        }
    }
}
