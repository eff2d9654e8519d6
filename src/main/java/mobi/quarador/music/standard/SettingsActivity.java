/*
 * Shows the settings screen, made of three preference fragments, the signed-in user's avatar and
 * name, and an account-restore button, and lets a phone-login user replace the avatar. Changing
 * the avatar runs checkWriteExternalStorage to open the crop screen with request code 1.
 * onActivityResult then decodes the returned image and previews it, and a worker thread hashes the
 * file, asks EscapexApi for an upload link, runs an AvatarUploadTask and finally calls
 * MembershipApi.updateUserIcon. A horizontal progress dialog moves from 34 through the upload to
 * 67 and reaches 100 when a ProfileUpdatedEvent arrives. The uploading flag, uploadTask,
 * progressDialog and a per-upload cancelled flag are shared between the worker thread, the UI
 * thread and the callbacks, and EventBus registration lasts from onCreate to onDestroy.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import quarador.android.a601nikitamirzani.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.aggregate.PermissionRequest;
import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.api.LoginType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.callback.ApiResultCallback;
import mobi.quarador.music.callback.EscapexApi;
import mobi.quarador.music.callback.listener.LongCallback;
import mobi.quarador.music.callback.listener.SubscribeListener;
import mobi.quarador.music.account.AccountTimer;
import mobi.quarador.music.standard.event.ActionEvent;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.FanFeedRefreshEvent;
import mobi.quarador.music.standard.event.LoginEvent;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.account.AvatarCropActivity;
import mobi.quarador.music.standard.util.account.AvatarManager;
import mobi.quarador.music.standard.util.account.AvatarUploadTask;
import mobi.quarador.music.standard.util.account.ProfileUpdatedEvent;
import mobi.quarador.music.standard.util.account.UploadProgressCallback;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.extendobject.ButtonPlus;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.login.LastLoginRestorer;
import mobi.quarador.music.standard.util.preferencesettings.AccountPreferenceFragment;
import mobi.quarador.music.standard.util.preferencesettings.AutoPlayPreferenceFragment;
import mobi.quarador.music.standard.util.preferencesettings.NotifyPreferenceFragment;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息Activity
 */
public class SettingsActivity extends BaseActivity implements PermissionCallbacks {

    /**
     * Offers to restore an earlier account: a tap asks for confirmation first, and askGetAccounts
     * runs only on Continue.
     */
    private ButtonPlus accountButton;
    private ImageView avatarView;
    private ImageView editIcon;
    private TextView userNameView;
    /**
     * Shared Universal Image Loader instance taken in onCreate; onResume and the event handlers
     * use it, so they rely on onCreate having run first.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions defaultOptions;
    private DisplayImageOptions avatarOptions;
    /**
     * Path of the cropped image from the crop screen; onActivityResult writes it and the upload
     * thread reads it to build the File it hashes and sends.
     */
    String imagePath;
    /**
     * Upload task of the current avatar, null until an upload link arrives; the dialog's Cancel
     * button cancels it when it is set.
     */
    AvatarUploadTask uploadTask;
    /**
     * True while an avatar upload is in progress; a new upload thread returns at once while it is
     * set, and every end path (success, failure, cancel, exception) clears it.
     */
    boolean uploading;
    /**
     * MD5 of the picked image file, sent when requesting the upload link and passed again to the
     * upload task.
     */
    String contentMd5;

    /**
     * Posts a refresh ActionEvent on the default EventBus; the restored-login paths in
     * askGetAccounts call it so that other subscribers reload.
     */
    static void postRefreshEvent() {
        EventBus.getDefault().post(new ActionEvent(EventType.refresh));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_activity);
        setupHeader(R.string.menu_settings);

        LinearLayout rlSettings = (LinearLayout) findViewById(R.id.llSettings);
        SysApplication.getInstance().applyLayout(rlSettings);

        // Each fragment goes in its own transaction, and replace removes whatever its container
        // already holds, so a restored fragment in that container is swapped out rather than
        // stacked.
        getFragmentManager().beginTransaction().replace(R.id.llAccount, new AccountPreferenceFragment()).commit();
        getFragmentManager().beginTransaction().replace(R.id.llAutoPlay, new AutoPlayPreferenceFragment()).commit();

        getFragmentManager().beginTransaction().replace(R.id.llNotify, new NotifyPreferenceFragment()).commit();

        accountButton = (ButtonPlus) findViewById(R.id.btn_get_accounts);
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tap before the dialog opens; Continue runs askGetAccounts, and Later
                // passes a null listener, so it only closes the dialog.
                SysApplication.getInstance().analytics.track("SettingSaveStarTap");
                new AlertDialog.Builder(SettingsActivity.this).setTitle(R.string.restore_account_title)
                        .setMessage(R.string.restore_account_msg)
                        .setPositiveButton(R.string.restore_account_btn_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                askGetAccounts();
                            }
                        })
                        .setNegativeButton(R.string.restore_account_btn_later, null)
                        .show();
            }
        });
        // The restore button is offered only while GET_ACCOUNTS has not been granted.
        if (PermissionHelper.hasPermissions(this, Manifest.permission.GET_ACCOUNTS)) {
            accountButton.setVisibility(View.GONE);
        } else {
            accountButton.setVisibility(View.VISIBLE);
        }

        // 非IA环境时重新拉取配置
        if(!"IA".equals(EnvironmentManager.getEnvCode())) {
            SysApplication.getInstance().reloadConfig();
        }

        accountButton.setVisibility(View.GONE);

        imageLoader = ImageLoader.getInstance();
        // Caches on disk but not in memory, honours EXIF orientation, downsamples by an integer
        // factor and decodes to RGB_565, which takes two bytes per pixel instead of four.
        if (null == defaultOptions) {
            defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        if (null == avatarOptions) {
            // Same disk-only caching and RGB_565 decoding, plus a circular displayer and a default
            // avatar drawable shown whenever loading fails.
            avatarOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_avatar).displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        editIcon = (ImageView) findViewById(R.id.ivEditIcon);
        userNameView = (TextView) findViewById(R.id.tvUserName);
        // An icon URL is shown only when the user is logged in and the URL is non-empty; otherwise
        // the fallback drawable and an empty name are shown. updateProfileView repeats this check
        // on every resume.
        if (!TextUtils.isEmpty(SysApplication.getInstance().getMyIcon()) && SysApplication.isLogin) {
            imageLoader.displayImage(SysApplication.getInstance().getMyIcon(), avatarView, avatarOptions);
            userNameView.setText(SysApplication.getInstance().getMyName());
        } else {
            imageLoader.displayImage("drawable://2131230922", avatarView, avatarOptions);
            userNameView.setText("");
        }
        // The edit pencil is visible only for a logged-in user whose session login type is phone,
        // the same case in which onEditAvatarClick opens the picker.
        if (SysApplication.isLogin) {
            if (MembershipApi.getInstance().getSessionState().loginType.equals(LoginType.TYPE_PHONE)) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }
        } else {
            editIcon.setVisibility(View.GONE);
        }
        // Guards against registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(SettingsActivity.this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume so that a login or profile change made on another screen is
        // shown when the user comes back.
        updateProfileView();
        ConfigStore.getInstance().values.put(1, 0);

        //设置扩大图标的点击区域
        ViewUtils.expandTouchArea(avatarView, 33, 33, 33, 33, this);
        // Both click listeners receive this activity and are set again on every resume rather than
        // once in onCreate.
        avatarView.setOnClickListener(new SettingsClickListener(this));
        ViewUtils.expandTouchArea(editIcon, 33, 33, 33, 33, this);
        editIcon.setOnClickListener(new SettingsSecondClickListener(this));
    }

    /**
     * Has three outcomes: a phone-login user goes to the storage permission check and then the
     * picker, a user logged in any other way gets nothing, and a logged-out user gets the login
     * screen.
     */
    final void onEditAvatarClick () {
        Log.d("jdoe","onClick - ApiCenter.getInstance().Membership_getLastLoginType().equals(LoginType.TYPE_PHONE) = " + MembershipApi.getInstance().getSessionState().loginType.equals(LoginType.TYPE_PHONE));
        if (SysApplication.isLogin) {
            if (MembershipApi.getInstance().getSessionState().loginType.equals(LoginType.TYPE_PHONE)) {
                checkWriteExternalStorage();
            }
        } else {
            openLoginActivity();
        }
    }

    /**
     * The entry type is sent as its enum ordinal int rather than the enum, so reordering the
     * EntryType constants changes the value the login screen receives.
     */
    final void openLoginActivity () {
        Intent loginIntent = new Intent(SettingsActivity.this,LoginActivity.class);
        loginIntent.putExtra("nav_login", "nav_login");
        loginIntent.putExtra("action", "finish");
        loginIntent.putExtra("EXTRA_ENTRY_TYPE", EntryType.TYPE_MENU_LOGIN.ordinal());
        loginIntent.putExtra("nextPage", "SettingsActivity");
        startActivity(loginIntent);
    }

    /**
     * Request code 100 in the annotation matches the one passed to requestPermissions below and
     * the one onPermissionsDenied checks. With the permission held, it records a grant with state
     * true, hides the button and fetches the user profile; without it, it only asks the system.
     */
    @PermissionRequest(requestCode = 100)
    public void askGetAccounts() {
        if (PermissionHelper.hasPermissions(SettingsActivity.this, Manifest.permission.GET_ACCOUNTS)) {
            SysApplication.getInstance().analytics.track("SettingPermissionGrant", new com.talmetec.EventParams().withParam("state", true));
            accountButton.setVisibility(View.GONE);

            UserSession session = UserSession.accountProvider;
            String defaultAccount = session.getAccountId();
            if (!TextUtils.isEmpty(defaultAccount)) {
                session.setAccountId(defaultAccount);
            }

            // A positive user id restores the last login, broadcasts a refresh and starts
            // AccountTimer with that id; a zero or negative id leaves everything as it was.
            EscapexApi.getUserProfile(new LongCallback() {
                @Override
                public void onSuccess(long userId) {
                    if (userId > 0) {
                        LastLoginRestorer.restoreLastLogin();

                        postRefreshEvent();

                        AccountTimer.start(userId);
                    }
                }

                @Override
                public void onSkip() {
                    // When the profile step is skipped, a subscribe call runs instead, and its
                    // completion reads the id from SysApplication.userId rather than from a
                    // callback argument, applying the same positive-id rule.
                    EscapexApi.subscribe(true, new SubscribeListener() {
                        @Override
                        public void onComplete() {
                            final long userId = SysApplication.userId;
                            if (userId > 0) {
                                LastLoginRestorer.restoreLastLogin();
                                postRefreshEvent();
                                AccountTimer.start(userId);
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {
                }
            });
        } else {
            // Uses request code 100 so that the result comes back tied to this request.
            PermissionHelper.requestPermissions(SettingsActivity.this, 100, Manifest.permission.GET_ACCOUNTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 100) {
            SysApplication.getInstance().analytics.track("SettingPermissionGrant", new com.talmetec.EventParams().withParam("state", false));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The crop screen hands back the file path in the image-path extra.
            imagePath = data.getStringExtra("image-path");
            final String filePath = imagePath;
            final ImageView mImageView = avatarView;
            // decodeFile returns null when the file is missing or cannot be decoded, and that ends
            // the method before any preview or upload.
            Bitmap bm = BitmapFactory.decodeFile(filePath);
            if (null == bm) {
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            ContentResolver cr = getContentResolver();
            // insertImage adds the bitmap to the device media store and returns its content URL,
            // or null on failure. A null URL skips only the preview; the upload below still
            // starts.
            String url = MediaStore.Images.Media.insertImage(cr, bm, "Title", null);
            if (null != url) {
                imageLoader.displayImage(Uri.parse(url).toString(), mImageView, avatarOptions);
            }
            // Hashing and network calls run on a new thread so the UI thread is not blocked; every
            // dialog change is sent back through runOnUiThread or a main-looper Handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final File file = new File(imagePath);
                    // A second picked image that arrives while an upload is running is dropped
                    // here, not queued.
                    if (uploading) {
                        Log.d("jdoe","upload - isUloading = " + uploading);
                        return;
                    }
                    if (null != uploadTask && uploadTask.isCancelled()) {
                        uploadTask.cancel(true);
                    }
                    uploadTask = null;
                    // A one-element array lets the Cancel listener and the link callback share a
                    // mutable flag, because anonymous classes may only capture effectively final
                    // locals; each upload gets a fresh flag.
                    final boolean[] cancelled = {false};
                    try {
                        // Android views must be built on the UI thread; this post does not wait,
                        // so the hash and link request below may start before the dialog is
                        // visible.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog = new ProgressDialog(SettingsActivity.this);
                                progressDialog.setTitle(getResources().getString(R.string.uploading));
                                progressDialog.setMessage("We are updating your profile. It might take some time, please wait...");
                                progressDialog.setIndeterminate(false);
                                // Passing null hides the current/max count text, so the dialog
                                // shows only the bar and its percentage.
                                progressDialog.setProgressNumberFormat(null);
                                progressDialog.setCancelable(true);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Cancel marks this upload so a link arriving later starts
                                        // no task, and stops the task if one exists.
                                        cancelled[0] = true;
                                        uploading = false;
                                        if (null != uploadTask) {
                                            uploadTask.cancel(true);
                                        }
                                    }
                                });
                                progressDialog.show();
                            }
                        });
                        uploading = true;
                        // An exception from hashing or from issuing the link request falls to the
                        // outer catch, which clears uploading and logs it.
                        contentMd5 = AvatarManager.computeMd5(file);
                        Log.d("jdoe","contentMd5 = " + contentMd5);
                        EscapexApi.getAvatarUploadLink(contentMd5, new ApiResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                Log.d("jdoe","getAvatarUploadLink - onSuccess o = " + o);
                                // A Cancel tapped before the link arrived ends the upload here,
                                // without creating a task.
                                if (cancelled[0]) {
                                    uploading = false;
                                    return;
                                }
                                try {
                                    if (null != progressDialog) {
                                        // Getting the link counts as the first step, 34 of 100.
                                        progressDialog.setProgress(34);
                                    }
                                    JSONObject responseJson = new JSONObject(String.valueOf(o));
                                    // A missing or JSON-null uploadLink gives null; the task is
                                    // created only when the link is non-empty and the file still
                                    // exists.
                                    final String link = responseJson.isNull("uploadLink") ? null : responseJson.getString("uploadLink");
                                    String contentType = AvatarManager.getAuthHeader();
                                    Log.d("jdoe","uploadAvatarToS3 - file = " + String.valueOf(file));
                                    if (!TextUtils.isEmpty(link) && file.exists()) {
                                        uploadTask = new AvatarUploadTask(contentType, contentMd5, file, link, new UploadProgressCallback() {
                                            @Override
                                            public void onProgress(Integer progress) {
                                                // Maps task progress onto the band after 34 and
                                                // truncates toward zero: a progress of 50 gives 34 +
                                                // 15 = 49, and 33 gives 43.9, shown as 43.
                                                int totalProgress = (int) (34. + progress*0.3);
                                                progressDialog.setProgress(totalProgress);
                                            }

                                            @Override
                                            public void onComplete() {
                                                Log.d("jdoe","onComplete responseCode = " + AvatarManager.getInstance().responseCode);
                                                // Only an HTTP 200 read from the shared
                                                // AvatarManager counts as success: the bar moves to
                                                // 67 and the icon update is sent with the new link,
                                                // and the ProfileUpdatedEvent handler makes the last
                                                // step to 100. Any other code closes the dialog and
                                                // shows a server-failure toast.
                                                if (AvatarManager.getInstance().responseCode == 200) {
                                                    progressDialog.setProgress(67);
                                                    MembershipApi.getInstance().updateUserIcon(link, null);
                                                } else {
                                                    if (null != progressDialog) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                progressDialog.dismiss();
                                                            }
                                                        });
                                                    }
                                                    ToastUtils.makeText(SettingsActivity.this, R.string.err_login_server_fail, Toast.LENGTH_SHORT).show();
                                                }
                                                // Cleared on both branches so that a later pick can
                                                // start a new upload.
                                                uploading = false;
                                            }

                                            @Override
                                            public void onError(final String message) {
                                                // Dismisses the dialog, then posts an error alert to
                                                // the main looper; a null message leaves only the
                                                // generic failure text, and choosing OK also
                                                // finishes this screen.
                                                uploading = false;
                                                progressDialog.dismiss();
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.post(new Runnable() {
                                                    public void run() {
                                                        String errorMessage = getString(R.string.upload_failed) + (message == null ? "" : " " + message);
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                                                        builder.setTitle(SettingsActivity.this.getResources().getText(R.string.upload_failed_title));
                                                        builder.setMessage(errorMessage);
                                                        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface,
                                                                                int i) {
                                                                dialogInterface.dismiss();
                                                                finish();
                                                            }
                                                        });
                                                        // Skips the alert when the activity is already
                                                        // finishing, since a dialog shown on a finishing
                                                        // window can fail.
                                                        if (!isFinishing()) {
                                                            builder.create().show();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        uploadTask.execute();
                                    }
                                } catch (Exception e) {
                                    Log.d("jdoe","getAvatarUploadLink - onSuccess JSONException e = " + e);
                                    uploading = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != progressDialog) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Object o) {
                                Log.d("jdoe","getAvatarUploadLink - onFail o = " + String.valueOf(o));
                                uploading = false;
                                final String err = SysApplication.getInstance().getResources().getString(R.string.err_feed_upload_cant_connect_server);
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        if (null != progressDialog) {
                                            progressDialog.dismiss();
                                        }
                                        String errorMessage = getString(R.string.upload_failed) + (err == null ? "" : " " + err);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                                        builder.setTitle(SettingsActivity.this.getResources().getText(R.string.upload_failed_title));
                                        builder.setMessage(errorMessage);
                                        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface,
                                                                int i) {
                                                dialogInterface.dismiss();
                                                finish();
                                            }
                                        });
                                        if (!isFinishing()) {
                                            builder.create().show();
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e1) {
                        uploading = false;
                        Log.d("jdoe","upload - Exception e = " + e1);
                    }
                }
            }).start();
        }
    }

    @PermissionRequest(requestCode = 200)
    private void checkWriteExternalStorage() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(SettingsActivity.this, perms)) {
            Intent intent = new Intent(SettingsActivity.this, AvatarCropActivity.class);
            intent.putExtra("ACTION",
                    "action-gallery");
            startActivityForResult(intent, 1);
        } else {
            PermissionHelper.requestPermissions(this, 200, perms);
        }
    }

    /**
     * Called from onResume and from the feed-refresh and profile-update handlers; it reads icon,
     * name and login state fresh each time and shows the edit pencil only for a phone login.
     */
    private void updateProfileView() {
        Log.d("jdoe","TextUtils.isEmpty(SysApplication.getInstance().getMyIcon()) = " + TextUtils.isEmpty(SysApplication.getInstance().getMyIcon()));
        Log.d("jdoe","SysApplication.isLogin = " + SysApplication.isLogin);
        if (!TextUtils.isEmpty(SysApplication.getInstance().getMyIcon()) && SysApplication.isLogin) {
            imageLoader.displayImage(SysApplication.getInstance().getMyIcon(), avatarView, avatarOptions);
            userNameView.setText(SysApplication.getInstance().getMyName());
            Log.d("jdoe","SysApplication.getInstance().getMyIcon() = " + SysApplication.getInstance().getMyIcon());
        } else {
            imageLoader.displayImage("drawable://2131230922", avatarView, avatarOptions);
            userNameView.setText("");
        }
        if (SysApplication.isLogin) {
            if (MembershipApi.getInstance().getSessionState().loginType.equals(LoginType.TYPE_PHONE)) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }
        } else {
            editIcon.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FanFeedRefreshEvent event) {
        if(!event.loading) {
            updateProfileView();
        }
    }

    /**
     * Progress dialog of the current avatar upload. It is created on the UI thread at the request
     * of the upload thread, updated by the upload callbacks and the profile-update handler, and
     * stays assigned after dismissal.
     */
    ProgressDialog progressDialog;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProfileUpdatedEvent event) {
        if(event.nameUpdated) {
            updateProfileView();
            progressDialog.setProgress(100);
            // The Handler is created on the main thread, where MAIN-mode subscribers run, so the
            // delayed runnable runs there as well.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != progressDialog) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                }
            }, 2000L);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        Log.d("Acmetune", "EventBus - LoginEvent: " + event.success + ", SysApplication.isLogin: " + SysApplication.isLogin);
        new Handler().post(new SettingsRefreshRunnable(this, event));
    }

    @Override
    protected void onDestroy() {
        // Unregistering drops the bus's reference to this activity so that events stop reaching a
        // destroyed screen; the check mirrors the one used when registering.
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(SettingsActivity.this)) {
            EventBus.getDefault().unregister(SettingsActivity.this);
        }
    }

}
