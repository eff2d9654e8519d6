/*
 * Lets the user trim a video named by the EXTRA_VIDEO_PATH extra and returns the trimmed file's
 * path to the caller. onCreate sets the trimmer's maximum length from the premium or standard
 * limit in AppConfig, registers this activity as both its trim and video listener, and loads the
 * URI. A progress dialog the user cannot cancel is shown when trimming starts and dismissed when
 * the video is prepared, the result arrives or the action is cancelled. On success the path goes
 * back under TRIMMER_VIDEO_PATH with RESULT_OK; on cancel the result is RESULT_CANCELED with no
 * data.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import quarador.android.a601nikitamirzani.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;

import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    private K4LVideoTrimmer videoTrimmer;
    private ProgressDialog progressDialog;

    /**
     * init activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        // The path stays empty only when there is no intent; getStringExtra returns null when the
        // intent lacks the extra.
        String path = "";
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("EXTRA_VIDEO_PATH");
        }

        progressDialog = new ProgressDialog(this);
        // Because the user cannot cancel the dialog, only the trimmer callbacks below dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));

        videoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        if (videoTrimmer != null) {
            // Premium users get the premium maximum duration and everyone else the standard one.
            if (SysApplication.getInstance().isPremium()) {
                videoTrimmer.setMaxDuration(AppConfig.videoLimits.premium.maxDuration);
            }
            else {
                videoTrimmer.setMaxDuration(AppConfig.videoLimits.standard.maxDuration);
            }
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            videoTrimmer.setVideoURI(Uri.parse(path));
            videoTrimmer.setVideoInformationVisibility(true);
        }

    }

    @Override
    public final void onTrimStarted() {
        progressDialog.show();
    }

    /**
     * 获取trimmer后的文件完整名称
     *
     * @param uri Uri of the trimmed video file
     */
    @Override
    public final void getResult(Uri uri) {
        progressDialog.cancel();
        Intent intent = getIntent();
        // Only the path part of the URI is returned, added to the intent that started this
        // activity.
        intent.putExtra("TRIMMER_VIDEO_PATH", uri.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void cancelAction() {
        progressDialog.cancel();
        K4LVideoTrimmer.destroy();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onVideoPrepared() {
        progressDialog.cancel();
    }
}
