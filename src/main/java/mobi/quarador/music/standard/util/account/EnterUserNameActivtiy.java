/*
 * Drives the two-step account setup after phone sign-in: the user first enters a nickname, then
 * may pick, crop and upload an avatar or skip that step. The name is sent through the account
 * manager, and the screen advances only when a ProfileUpdatedEvent with nameUpdated arrives; that
 * event rewires the Continue and Cancel buttons for the avatar step. Picking goes through a
 * storage-permission check and AvatarCropActivity with request code 1. The upload hashes the file,
 * asks for an upload link with that MD5, then runs AvatarUploadTask, whose callback checks the
 * shared AvatarManager response code. The static nested listeners and callbacks read and write
 * this activity's package fields, and onDestroy publishes the login outcome, logging out of
 * AccountKit if the name step never completed.
 */
package mobi.quarador.music.standard.util.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.facebook.accountkit.AccountKit;
import io.swagger.client.membership.model.UpdateMemberMe;

import quarador.android.a601nikitamirzani.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.aggregate.PermissionRequest;
import mobi.quarador.music.api.AccountManager;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.callback.EscapexApi;
import mobi.quarador.music.callback.ApiResultCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.FanFeedRefreshEvent;
import mobi.quarador.music.standard.event.LoginEvent;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class EnterUserNameActivtiy extends Activity implements PermissionCallbacks {

    private TextView descriptionView;
    private ImageView avatarView;
    private Button cancelButton;
    EditText nameInput;
    Button continueButton;
    /**
     * Characters stripped from the nickname as it is typed; backslash and square brackets are
     * escaped inside the class. Hyphen, underscore, dot, caret, apostrophe and space are not in
     * the class and so remain allowed.
     */
    String forbiddenCharsRegex = "[`~!@#$%&*()+={}\\[\\]\\\\|:;\"/?><,]";
    /**
     * Holds whichever dialog is current, either the spinner from the name step or the upload
     * progress bar; dismissProgress and the upload callbacks act on it.
     */
    ProgressDialog progressDialog;
    /**
     * Becomes true only when the name update succeeds; onDestroy uses it to choose between logging
     * out and reporting a completed login.
     */
    private boolean isAppLogin = false;

    /**
     * Guards upload against a second start; cleared on failure, on cancel, on completion, and as
     * soon as the upload link has been handled.
     */
    boolean isUploading = false;
    AvatarUploadTask uploadTask;
    /**
     * Set once onAccountSetupFinished has been called from the skip button or after a 200 upload,
     * so onDestroy does not call it again.
     */
    boolean isUploadFinished = false;

    /**
     * Path returned by the crop screen; UploadAvatarClickListener builds the file to upload from
     * it.
     */
    String imagePath;
    /**
     * MD5 of the file being uploaded; computed in upload and passed with the link to the upload
     * task.
     */
    String contentMd5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_enter_user_name);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The options live on the shared AvatarManager and are built only while still null, so
        // later launches reuse them. Both variants skip the memory cache, cache on disk, subsample
        // large images, honour EXIF rotation and decode to RGB_565.
        AvatarManager avatarManager = AvatarManager.getInstance();
        if (avatarManager.defaultOptions == null) {
            DisplayImageOptions.Builder defaultOptionsBuilder = new DisplayImageOptions.Builder();
            defaultOptionsBuilder.cacheInMemory(false);
            defaultOptionsBuilder.cacheOnDisk(true);
            defaultOptionsBuilder.resetViewBeforeLoading(true);
            defaultOptionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            defaultOptionsBuilder.considerExifParams(true);
            avatarManager.defaultOptions = defaultOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        // The avatar variant adds a circular displayer and shows the default avatar drawable when
        // loading fails.
        if (avatarManager.avatarOptions == null) {
            DisplayImageOptions.Builder avatarOptionsBuilder = new DisplayImageOptions.Builder();
            avatarOptionsBuilder.showImageOnFail(R.drawable.default_avatar);
            avatarOptionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
            avatarOptionsBuilder.cacheInMemory(false);
            avatarOptionsBuilder.cacheOnDisk(true);
            avatarOptionsBuilder.resetViewBeforeLoading(true);
            avatarOptionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            avatarOptionsBuilder.considerExifParams(true);
            avatarManager.avatarOptions = avatarOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        descriptionView = (TextView) findViewById(R.id.tvPhoneLoginDescription);
        nameInput = (EditText) findViewById(R.id.etEnterName);
        continueButton = (Button) findViewById(R.id.btnContinue);
        // Stays disabled until UserNameWatcher sees non-empty text.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(new NameContinueClickListener(this));

        nameInput.addTextChangedListener(new UserNameWatcher(this));

        cancelButton = (Button) findViewById(R.id.btnCancel);

        // set profile picture
        avatarView = (ImageView) findViewById(R.id.ivPhoneLoginAvatar);
        // Tapping the avatar starts the same permission-checked picker that the avatar-step
        // Continue button uses.
        avatarView.setOnClickListener(new PickAvatarClickListener(this));

    }

    /**
     * Does nothing before any dialog has been created.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the outcome of this screen however it closes; without a saved name the phone
        // session is logged out, and the login and feed events carry the logged-out state.
        dismissProgress();

        if (!isAppLogin) {
            AccountKit.logOut();
        }

        LoginEvent loginEvent = new LoginEvent(isAppLogin);
        EventBus.getDefault().post(loginEvent);

        SysApplication.getInstance().setAppLogin(isAppLogin);

        FanFeedRefreshEvent fanFeedRefreshEvent = new FanFeedRefreshEvent();
        fanFeedRefreshEvent.loggedOut = !isAppLogin;
        EventBus.getDefault().post(fanFeedRefreshEvent);

        // Finishing the name step and then leaving without skipping or completing a successful
        // upload still finishes account setup here; isUploadFinished prevents a second call when
        // one of those paths already made it.
        if (isAppLogin && !isUploadFinished) {
            SysApplication.getInstance().onAccountSetupFinished();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // user name updated
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProfileUpdatedEvent event) {
        // Closes the spinner shown by NameContinueClickListener whether or not the name was saved.
        dismissProgress();

        if (event.nameUpdated) {
            avatarView.setVisibility(View.VISIBLE);
            // Enlarges the avatar's touch area by 33 on each side through ViewUtils.
            ViewUtils.expandTouchArea(avatarView, 33, 33, 33, 33, this);
            nameInput.setVisibility(View.GONE);
            String resultName = getString(R.string.AccountCreateAvatarUpload);
            String name = SysApplication.getInstance().getUserName();
            int offset = name.length(); // offset if highlight user name
            new StringBuilder("name = ").append(SysApplication.getInstance().getUserName());

            // The "%@" placeholder is replaced by the saved name before the span is applied.
            SpannableString s = new SpannableString(resultName.replace("%@", name));

            // Bolds characters from index 2 up to name length + 3 (exclusive); for a 4-letter name
            // that covers indices 2 through 6.
            s.setSpan(new StyleSpan(Typeface.BOLD), 2, offset + 3, 0);

            descriptionView.setText(s);

            // Always true inside this branch; from here on, onDestroy treats the login as
            // complete.
            isAppLogin = event.nameUpdated;

            continueButton.setText(getResources().getString(R.string.menu_upload));
            // Continue now opens the avatar picker, and Cancel becomes a skip that ends the setup.
            continueButton.setOnClickListener(new PickAvatarClickListener(this));

            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new SkipAvatarClickListener(this));
        }
    }

    @Override
    public void onBackPressed() {    // Back is disabled on this screen
        new StringBuilder("mIsAppLogin = ").append(isAppLogin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the crop screen started from checkWriteExternalStorage; the
        // cropped file path comes back in the "image-path" extra.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            // Return the crop path
            imagePath = data.getStringExtra("image-path");
            AvatarManager avatarManager = AvatarManager.getInstance();
            if (imagePath != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                Context applicationContext = getApplicationContext();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // The cropped bitmap is inserted into the media store, and the returned content
                // Uri string is passed to the image loader with the circular avatar options; the
                // upload itself still reads imagePath.
                String imageUrl = String.valueOf(Uri.parse(MediaStore.Images.Media.insertImage(
                        applicationContext.getContentResolver(), bitmap, "Title", null)));
                avatarManager.imageLoader.displayImage(imageUrl, avatarView, avatarManager.avatarOptions);
                // Tapping the avatar no longer re-picks; Continue now starts the upload, and the
                // skip button is hidden.
                avatarView.setOnClickListener(null);

                continueButton.setText(getResources().getString(R.string.Continue));
                continueButton.setOnClickListener(new UploadAvatarClickListener(this));

                cancelButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the busy flag, closes the given dialog and shows the failure alert; posting to the
     * main looper lets this be called from a non-UI thread.
     */
    void showUploadFailed(ProgressDialog dialog, String message) {
        isUploading = false;
        dialog.dismiss();
        new Handler(Looper.getMainLooper()).post(new UploadFailedAlert(this, message));
    }

    void upload(File file) {
        // A call made while a link request is pending does nothing.
        if (isUploading) {
            new StringBuilder("upload - isUloading = ").append(isUploading);
        } else {
            // Any earlier task that is still running is cancelled before a new one is prepared.
            if (uploadTask != null && !uploadTask.isCancelled()) {
                uploadTask.cancel(true);
            }

            try {
                runOnUiThread(new ShowUploadProgress(this));
                isUploading = true;

                // The link callback reads contentMd5, so the hash is stored before the request is
                // made.
                contentMd5 = AvatarManager.computeMd5(file);
                new StringBuilder("contentMd5 = ").append(contentMd5);

                EscapexApi.getAvatarUploadLink(contentMd5, new UploadLinkCallback(this, file));
            } catch (Exception exception) {
                // A hashing failure only clears the flag; no link is requested.
                isUploading = false;
                new StringBuilder("upload - Exception e = ").append(exception);
            }
        }
    }

    void uploadAvatarToS3(String authHeader, String md5, File file, String uploadLink) {
        new StringBuilder("uploadAvatarToS3 - file = ").append(String.valueOf(file));
        // Starts the upload task only if a link came back and the file still exists; otherwise
        // nothing is started.
        if (!TextUtils.isEmpty(uploadLink) && file.exists()) {
            uploadTask = new AvatarUploadTask(authHeader, md5, file, uploadLink,
                    new AvatarUploadCallback(this, uploadLink));
            uploadTask.execute();
        }
    }

    /**
     * A horizontal bar whose progress AvatarUploadCallback.onProgress fills in; the null number
     * format hides the count text, and the Cancel button goes to CancelUploadListener.
     */
    ProgressDialog createUploadProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(getResources().getString(R.string.uploading));
        dialog.setMessage("We are updating your profile. It might take some time, please wait...");
        dialog.setIndeterminate(false);
        dialog.setProgressNumberFormat(null);
        dialog.setCancelable(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new CancelUploadListener(this));
        return dialog;
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> list) {
        new StringBuilder("onPermissionsGranted:").append(requestCode).append(":").append(list.size());
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> list) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to PermissionHelper with this activity as the PermissionCallbacks
        // target.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * With storage permission granted, opens the crop screen in gallery mode for request code 1.
     * Without it, the method only requests the permission with code 200, matching the annotation,
     * and the picker is not opened in this call.
     */
    @PermissionRequest(value = 200)
    final void checkWriteExternalStorage() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(this, permissions)) {
            Intent intent = new Intent(EnterUserNameActivtiy.this, AvatarCropActivity.class);

            intent.putExtra("ACTION", "action-gallery");

            startActivityForResult(intent, 1);
        } else {
            PermissionHelper.requestPermissions(this, 200, permissions);
        }
    }

    /**
     * First-step Continue: shows a spinner, then sends the trimmed nickname when the device is
     * online.
     */
    static final class NameContinueClickListener implements View.OnClickListener {
        final EnterUserNameActivtiy activity;

        NameContinueClickListener(EnterUserNameActivtiy activtiy) {
            activity = activtiy;
        }

        @Override
        public final void onClick(View v) {
            //等待体
            String progressText = activity.getResources().getString(R.string.loading_content);
            activity.progressDialog = ProgressDialog.show(activity, "", progressText, false);

            // When offline, the spinner is closed at once and a toast explains why.
            if (SysApplication.getInstance().isNetworkConnected()) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                new StringBuilder("etEnterName.getText() = ").append(activity.nameInput.getText());

                // Update on the server
                MembershipApi membershipApi = MembershipApi.getInstance();
                String userName = activity.nameInput.getText().toString().trim();
                AccountManager accountManager = membershipApi.getAccountManager();
                // Whitespace-only input passes the watcher but trims to empty here, so the spinner
                // is simply dismissed and nothing is sent.
                if (!TextUtils.isEmpty(userName)) {
                    UpdateMemberMe body = new UpdateMemberMe();
                    body.setNickName(userName);
                    // No callback is passed; the screen moves on only when a ProfileUpdatedEvent
                    // reaches onMessageEvent.
                    accountManager.updateMemberMe(body, null);
                } else {
                    activity.progressDialog.dismiss();
                }
            } else {
                activity.progressDialog.dismiss();
                ToastUtils.makeText(SysApplication.getInstance().getApplicationContext(),
                        activity.getResources().getString(R.string.Live_Streaming_No_Internet), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Receives the progress and outcome of AvatarUploadTask; uploadLink is kept so that a
     * successful upload can be registered as the user icon.
     */
    static final class AvatarUploadCallback implements UploadProgressCallback {
        final EnterUserNameActivtiy activity;
        final String uploadLink;

        AvatarUploadCallback(EnterUserNameActivtiy activtiy, String str) {
            activity = activtiy;
            uploadLink = str;
        }

        @Override
        public final void onProgress(Integer progress) {
            new StringBuilder("onProgress - progress = ").append(progress);
            // Progress updates the bar of the dialog created in upload.
            activity.progressDialog.setProgress(progress);
        }

        @Override
        public final void onComplete() {
            new StringBuilder("onComplete responseCode = ").append(AvatarManager.getInstance().responseCode);

            // The result is read from the shared AvatarManager.responseCode rather than from an
            // argument. Only 200 counts as success; any other code shows the failure alert with
            // that code.
            if (AvatarManager.getInstance().responseCode == 200) {
                MembershipApi.getInstance().updateUserIcon(uploadLink, activity);

                activity.isUploading = false;
                // Success finishes account setup and marks it done, so onDestroy skips its own
                // call.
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

    /**
     * Runs on the main looper. Builds the message as the upload_failed string plus a space and the
     * detail when one is given; a detail of "Fail, 403" is appended after that string.
     */
    static final class UploadFailedAlert implements Runnable {
        final EnterUserNameActivtiy activity;
        final String errorMessage;

        UploadFailedAlert(EnterUserNameActivtiy activtiy, String message) {
            activity = activtiy;
            errorMessage = message;
        }

        @Override
        public final void run() {
            String fullMessage = new StringBuilder().append(this.activity.getString(R.string.upload_failed))
                    .append(this.errorMessage == null ? "" : " " + this.errorMessage).toString();

            AlertDialog.Builder informationDialog = new AlertDialog.Builder(this.activity);

            informationDialog.setTitle(this.activity.getResources().getText(R.string.upload_failed_title));
            informationDialog.setMessage(fullMessage);
            informationDialog.setNeutralButton(this.activity.getString(R.string.ok),
                    new UploadFailedOkListener(this));
            // Skipped when the activity is finishing, so that no dialog is attached to a closing
            // window.
            if (!this.activity.isFinishing()) {
                informationDialog.create().show();
            }
        }
    }

    /**
     * OK of the upload-failed alert: closes it (the avatar can be picked again).
     */
    static final class UploadFailedOkListener implements DialogInterface.OnClickListener {
        final UploadFailedAlert parent;

        UploadFailedOkListener(UploadFailedAlert parent) {
            this.parent = parent;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static final class UserNameWatcher implements TextWatcher {
        final EnterUserNameActivtiy activity;

        UserNameWatcher(EnterUserNameActivtiy activtiy) {
            activity = activtiy;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            // Removes only the first forbidden match, but deleting from the Editable fires
            // afterTextChanged again, so each further match is removed in turn and the button
            // state is set on the last pass. Typing "ab!" deletes "!", and the rerun with "ab"
            // enables Continue.
            Matcher matcher = Pattern.compile(activity.forbiddenCharsRegex).matcher(editable);
            if (matcher.find()) {
                editable.delete(matcher.start(), matcher.end());
            } else if (TextUtils.isEmpty(editable)) {
                activity.continueButton.setEnabled(false);

                //修改按钮的颜色
                activity.continueButton.setTextColor(activity.getResources().getColor(R.color.phone_login_text_color_before));
                activity.continueButton.setBackgroundColor(activity.getResources().getColor(R.color.phone_login_button_color_before));
            } else {
                activity.continueButton.setEnabled(true);

                //修改按钮的颜色
                activity.continueButton.setTextColor(activity.getResources().getColor(R.color.phone_login_text_color_after));
                activity.continueButton.setBackgroundColor(activity.getResources().getColor(R.color.phone_login_button_color_after));
            }
        }
    }

    /**
     * A tap on the avatar, or the second-stage Continue (after the name is saved), picks a picture to
     * crop (storage permission first).
     */
    static final class PickAvatarClickListener implements View.OnClickListener {
        final EnterUserNameActivtiy activity;

        PickAvatarClickListener(EnterUserNameActivtiy activtiy) {
            activity = activtiy;
        }

        @Override
        public final void onClick(View v) {
            activity.checkWriteExternalStorage();
        }
    }

    /**
     * Skip in the avatar step: finishes account setup, marks it done so onDestroy does not repeat
     * the call, and closes the screen.
     */
    static final class SkipAvatarClickListener implements View.OnClickListener {
        final EnterUserNameActivtiy activity;

        SkipAvatarClickListener(EnterUserNameActivtiy activtiy) {
            activity = activtiy;
        }

        @Override
        public final void onClick(View v) {
            SysApplication.getInstance().onAccountSetupFinished();
            activity.isUploadFinished = true;
            activity.finish();
        }
    }

    /**
     * Attached only after onActivityResult has received a non-null imagePath, so the File built
     * here points at the cropped image.
     */
    static final class UploadAvatarClickListener implements View.OnClickListener {
        final EnterUserNameActivtiy activity;

        UploadAvatarClickListener(EnterUserNameActivtiy activtiy) {
            activity = activtiy;
        }

        @Override
        public final void onClick(View v) {
            File file = new File(activity.imagePath);
            file.length();
            activity.upload(file);
        }
    }

    static final class UploadLinkCallback implements ApiResultCallback {
        final EnterUserNameActivtiy activity;
        final File avatarFile;

        UploadLinkCallback(EnterUserNameActivtiy activtiy, File file) {
            activity = activtiy;
            avatarFile = file;
        }

        @Override
        public final void onSuccess(Object object) {
            new StringBuilder("getAvatarUploadLink - onSuccess o = ").append(object);

            try {
                JSONObject response = new JSONObject(String.valueOf(object));

                // A missing or JSON-null uploadLink passes null, which uploadAvatarToS3 ignores; a
                // body that is not JSON ends in the catch.
                String uploadLink = response.isNull("uploadLink") ? null : response.getString("uploadLink");
                EnterUserNameActivtiy activity = this.activity;
                AvatarManager.getInstance();
                activity.uploadAvatarToS3(AvatarManager.getAuthHeader(), this.activity.contentMd5, avatarFile, uploadLink);
            } catch (Exception e) {
                new StringBuilder("getAvatarUploadLink - onSuccess JSONException e = ").append(e);
            }

            // The busy flag is cleared once the link is handled, even while the upload task runs;
            // a later upload call then cancels the running task instead of being refused.
            activity.isUploading = false;
        }

        @Override
        public final void onFailure(Object object) {
            new StringBuilder("getAvatarUploadLink - onFail o = ").append(object);

            activity.isUploading = false;
            // A failed link request shows the alert with the returned object as the detail.
            activity.showUploadFailed(activity.progressDialog, "Fail, " + object);
        }
    }

    /**
     * Negative button of the progress dialog. Before a task exists, for example while the link is
     * still being requested, it leaves isUploading unchanged.
     */
    static final class CancelUploadListener implements DialogInterface.OnClickListener {
        final EnterUserNameActivtiy activity;

        CancelUploadListener(EnterUserNameActivtiy activtiy) {
            activity = activtiy;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (activity.uploadTask != null) {
                activity.isUploading = false;
                activity.uploadTask.cancel(true);
            }
        }
    }

    /**
     * On the UI thread, before an avatar upload: shows the upload progress dialog.
     */
    static final class ShowUploadProgress implements Runnable {
        final EnterUserNameActivtiy activity;

        ShowUploadProgress(EnterUserNameActivtiy activtiy) {
            activity = activtiy;
        }

        @Override
        public final void run() {
            // Stored even when the activity is finishing, so dismissProgress and the callbacks
            // still find this dialog.
            activity.progressDialog = activity.createUploadProgressDialog();
            if (!activity.isFinishing()) {
                activity.progressDialog.show();
            }
        }
    }
}
