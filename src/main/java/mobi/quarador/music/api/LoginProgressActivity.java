/*
 * Shows a login progress screen while an account migration runs in the background. onCreate parses
 * a MigrationRequest from the "MigrationInput" JSON extra and starts MigrationTask through bolts.
 * The task's result is routed on the UI thread to a listener that sets migrationStatus and then
 * migrationDone. A separate thread polls those flags once a second and advances the bar. When the
 * migration is done, it fills the bar and then either shows a retry dialog or returns to
 * LoginActivity. onStop sets leftActivity so the polling thread stops.
 */
package mobi.quarador.music.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.membership.model.MigrationRequest;

import mobi.quarador.music.standard.LoginActivity;
import mobi.quarador.music.standard.application.SysApplication;

public class LoginProgressActivity extends android.support.v7.app.AppCompatActivity {
    ProgressBar progressBar;
    TextView progressText;

    /**
     * Advanced only by the polling thread, in steps of 20 up to 80. The value 100 is posted
     * separately when the migration finishes.
     */
    int progress = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * polling thread run on the main thread and may touch views.
     */
    Handler handler = new Handler();

    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    /**
     * Written by onStop and read by the polling thread. The loop runs until either this flag or
     * migrationDone becomes true.
     */
    boolean leftActivity;
    boolean migrationDone;
    int migrationStatus; // 0: success, 1: failed

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_progress);

        progressBar = (ProgressBar) findViewById(R.id.login_progress_bar);
        progressText = (TextView) findViewById(R.id.login_progress_text);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
        builder.considerExifParams(true);

        // RGB_565 uses two bytes per pixel. With memory caching off, the avatar is cached on disk
        // only and is drawn as a circle.
        imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoader
                .getInstance()
                .displayImage(
                        "drawable://2131231053",
                        (ImageView) findViewById(R.id.login_progress_user_icon),
                        imageOptions
                );

        leftActivity = false;
        migrationDone = false;

        Intent intent = getIntent();
        String requestString = intent.getStringExtra("MigrationInput");
        // With an empty extra, or JSON that parses to null, no migration starts. migrationDone
        // then never becomes true, and the polling thread runs until onStop.
        if (!TextUtils.isEmpty(requestString)) {
            Gson gson = new Gson();
            MigrationRequest requestObj = gson.fromJson(requestString, MigrationRequest.class);

            if (requestObj != null) {
                // member service

                ApiResultListener resultHandler = new ApiResultListener() {
                    @Override
                    public final void onSuccess(Object o) {
                        // Status is set before migrationDone, so the polling thread, which exits
                        // on migrationDone, sees the final status.
                        migrationStatus = 0; // success
                        migrationDone = true;
                    }

                    @Override
                    public final void onError(Object t) {
                        migrationStatus = 1; // failed
                        migrationDone = true;
                    }
                };

                MembershipApi api = MembershipApi.getInstance();

                AccountManager accountManager = api.getSessionState();

                // MigrationTask receives this source. The continuation on its task runs
                // MigrationCallback on the UI thread with accountManager and resultHandler.
                bolts.TaskCompletionSource completionSource = new bolts.TaskCompletionSource<>();
                bolts.Task.callInBackground(new MigrationTask(accountManager, requestObj, completionSource));

                completionSource.getTask().continueWith(
                        new MigrationCallback(accountManager, resultHandler),
                        bolts.Task.UI_THREAD_EXECUTOR
                );
            }
        }

        // update progress bar
        new Thread(new Runnable() {
            public void run() {
                // The flags are checked before each step. The first 20 is therefore posted at
                // once, and the bar reads 20, 40, 60 and 80 over about three seconds, then holds
                // at 80.
                while (!migrationDone && !leftActivity) {
                    if (progress < 80) {
                        progress += 20;

                        handler.post(new ProgressRunnable(LoginProgressActivity.this, progress));
                    }

                    // Because of this sleep, completion is noticed up to about one second after
                    // the flag changes.
                    SystemClock.sleep(1000);
                }

                (new StringBuilder("migrationDone: ")).append(migrationDone).append(", migrationStatus: ").append(migrationStatus);

                // If the loop ended only because the activity stopped, nothing further is posted.
                if (migrationDone) {
                    // close login progress page

                    handler.post(new ProgressRunnable(LoginProgressActivity.this, 100));

                    // The 500 ms delay lets the full bar show before the dialog appears or the
                    // screen changes.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // A failed migration shows a non-cancelable dialog. Its negative
                            // button uses RetryMigrationListener and its positive button uses
                            // CancelMigrationListener. Any exception while showing it is logged
                            // instead of rethrown.
                            if (migrationStatus == 1) {
                                try {
                                    new android.support.v7.app.AlertDialog.Builder(LoginProgressActivity.this)
                                            .setCancelable(false)
                                            .setMessage(LoginProgressActivity.this.getString(R.string.MigrationTimeout))
                                            .setNegativeButton(
                                                    LoginProgressActivity.this.getString(R.string.MigrationTimeoutRetry),
                                                    new RetryMigrationListener(
                                                            LoginProgressActivity.this
                                                    )
                                            )
                                            .setPositiveButton(LoginProgressActivity.this.getString(R.string.MigrationTimeoutCancel),
                                                    new CancelMigrationListener(
                                                            LoginProgressActivity.this
                                                    )
                                            )
                                            .create()
                                            .show();
                                } catch (Exception e) {
                                    Log.e("LoginProgressActivity", "showDialog Exception e: " + e);
                                }

                            } else {
                                // On success the logged-in flag is cleared, LoginActivity is
                                // started with the action "finish", and this activity finishes.
                                SysApplication.getInstance().setLoggedIn(false);
                                Intent i = new Intent(LoginProgressActivity.this, LoginActivity.class);
                                i.putExtra("action", "finish");
                                startActivity(i);

                                finish();
                            }
                        }
                    }, 500);
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Ends the polling loop within about one second. Nothing restarts the loop on resume.
        leftActivity = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
