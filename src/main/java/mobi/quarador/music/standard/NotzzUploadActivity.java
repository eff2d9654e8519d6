/*
 * Lets the user compose a feed post: a caption, an optional deep link and one medium, which is a
 * cropped photo from the recent-photo grid or the camera, a sticker from a popup panel, or a
 * picked or recorded video that is then trimmed. Camera, picker and trimmer screens answer through
 * onActivityResult with request codes 104, 105 and 106, and permission prompts 101 to 103 rerun
 * their action once granted. The fields mediaType, mode, tmpFile, videoPath and progressDialog
 * carry state between these steps and are read by the upload listeners in this package. submitPost
 * and finishUpload end an upload by closing the progress dialog and then either finishing the
 * screen or reporting the failure.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.callback.MediaType;
import mobi.quarador.music.callback.PostListener;
import mobi.quarador.music.callback.PostTask;
import mobi.quarador.music.callback.UploadTask;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.cropper.cropoverlay.CropOverlayView;
import mobi.quarador.music.standard.cropper.cropoverlay.edge.CropEdge;
import mobi.quarador.music.standard.cropper.cropoverlay.util.CropBoundsHelper;
import mobi.quarador.music.standard.cropper.photoview.PhotoView;
import mobi.quarador.music.standard.event.FeedRefreshEvent;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.popup.AutoBoostPopup;
import mobi.quarador.music.standard.util.AppSettings;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.S3Uploader;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

import org.json.JSONArray;

/**
 * Implements MediaPlayer.OnPreparedListener so the video preview starts playing on its own once
 * the trimmed clip is prepared.
 */
public class NotzzUploadActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {
    @BindView(R.id.headerLayout)
    View headerLayout;
    @BindView(R.id.mainViewLayout)
    RelativeLayout mainViewLayout;
    @BindView(R.id.videoPreview)
    VideoView videoPreview;
    @BindView(R.id.actionButton)
    TextView actionButton;
    @BindView(R.id.photoGridView)
    GridView photoGridView;
    @BindView(R.id.choosePhotoButton)
    LinearLayout choosePhotoButton;
    @BindView(R.id.chooseArticonButton)
    LinearLayout chooseArticonButton;
    @BindView(R.id.photoPreview)
    ImageView photoPreview;
    @BindView(R.id.photoRemove)
    ImageView photoRemove;
    @BindView(R.id.uploadEditText)
    EditText uploadEditText;
    @BindView(R.id.deepLinkEditText)
    EditText deepLinkEditText;
    @BindView(R.id.mCropOverlayView)
    CropOverlayView mCropOverlayView;
    @BindView(R.id.cropPhoto)
    PhotoView cropPhoto;
    @BindView(R.id.cropperView)
    RelativeLayout cropperView;
    /**
     * These three views and the dropdown list are only looked up when the superfan post option is
     * enabled in AppConfig; otherwise they stay null.
     */
    ImageView postToButton;
    ListView postToList;
    TextView postToText;

    /**
     * Tracks whether the header is collapsed; setHeaderHidden compares against it so that repeated
     * calls with the same value change nothing.
     */
    boolean headerHidden;
    /**
     * After showCropper both URIs point at the same scratch file, so saveCroppedPhoto overwrites
     * the image the cropper was loaded from.
     */
    private Uri sourceUri, outputUri;
    PopupWindow postToPopup;
    /**
     * Built at the end of onCreate and read by the post and video-upload callbacks to fill the
     * media, link and superfan flags of the CreationPostTap event.
     */
    UploadState analyticsParams;

    private ContentResolver contentResolver;
    /**
     * One scratch file shared by camera capture, copies of grid photos and the cropper output;
     * each new choice replaces the previous image.
     */
    private File tmpFile;
    /**
     * Grid position 0 is the camera tile, so the photo shown at grid position p is
     * photoPaths.get(p - 1).
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * The mode to return to when the cropper is closed with the back button.
     */
    private int previousMode;
    S3Uploader s3Helper;
    InputMethodManager inputMethodManager;
    ProgressDialog progressDialog;
    UploadTask uploadTask;
    /**
     * Both heights are read from the application singleton once, when the activity object is
     * constructed.
     */
    private int mainViewHeight = SysApplication.getInstance().mainViewHeight;
    private int screenHeight = SysApplication.getInstance().screenHeight;
    String pendingLink;
    AutoBoostPopup stickerPanel;

    /**
     * mode holds modePhoto or modeArticon; showCropper switches it to modeArticon while the
     * cropper is open, and showPanel takes the same two constants.
     */
    private final int modePhoto = 0;

    private final int modeArticon = 2;
    int mode = modePhoto;

    /**
     * NONE means nothing is attached; picking or recording a video while this is not NONE first
     * asks the user to confirm replacing the current media.
     */
    MediaType mediaType = MediaType.NONE;
    String linkUrl, mediaPath, videoPath;
    /**
     * Sent unchanged as the feed permission of a photo post and as the feed_permission field of a
     * video post unless changed before upload.
     */
    String feedPermission = "0";
    private ArrayAdapter<String> postToAdapter;

    /**
     * Relative path that AppSettings.getAppFile resolves into the scratch file used for photos.
     */
    public static final String NOTZZ_PHOTO_FILENAME = ".interchan/tmp_notzzUploadPhoto.jpg";
    private static final String TAG = "NotzzUploadActivity";

    /**
     * Stays null unless the launching intent carries a deeplink plus a positive userId or a
     * non-empty userName; it is passed to PostTask with each post.
     */
    private JSONArray repostJson;
    /**
     * Read by finishUpload to decide on the feed refresh event and by the video upload form, which
     * leaves out deep_link when this is empty.
     */
    String deepLink;

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including returns from the camera, picker and trimmer screens, so
        // each return logs another page view.
        SysApplication.getInstance().tracker.logEvent("CreationPV");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!SysApplication.getInstance().isReady()) {
            finish();
        }
        setContentView(R.layout.notzz_upload);
        ButterKnife.bind(this);

        contentResolver = this.getContentResolver();

        // The shared uploader gets this activity as its context and a new S3 client on each
        // onCreate, so the most recently created upload screen is the one it works with.
        s3Helper = S3Uploader.getInstance();
        S3Uploader uploader = s3Helper;
        uploader.context = this;
        // Credentials come from a Cognito identity pool in US_EAST_1, while the S3 client itself
        // is pointed at US_WEST_2 on the next lines.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(this,
                S3Uploader.getIdentityPoolId(), Regions.US_EAST_1);
        uploader.s3Client = new AmazonS3Client(credentialsProvider);
        uploader.s3Client.setRegion(Region.getRegion(Regions.US_WEST_2));

        setupHeader(R.string.menu_upload);
        // Clears the click listener on the middle of the header so tapping the title does nothing
        // here.
        findViewById(R.id.header_layout_middle).setOnClickListener(null);

        findViewById(R.id.header_layout_left).setOnClickListener(new UploadBackClickListener(this));

        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(getResources().getText(R.string.done));

        uploadEditText.setTypeface(SysApplication.typeface);

        Fan2FanManager.getInstance().setupMentions(uploadEditText, this);

        deepLinkEditText.setTypeface(SysApplication.typeface);
        // Fixes the preview area to the application-wide main view height; setHeaderHidden later
        // switches this between 0 and that value.
        mainViewLayout.getLayoutParams().height = mainViewHeight;

        // Starts with the photo tab selected, matching the initial mode of modePhoto.
        choosePhotoButton.setSelected(true);

        Intent parentIntent = getIntent();
        // A non-empty deeplink extra makes this a repost: the link field is filled, disabled and
        // its row hidden, so the user cannot change the target.
        if (parentIntent != null) {
            String deepLinkFromIntent = parentIntent.getStringExtra("deeplink");
            if (!TextUtils.isEmpty(deepLinkFromIntent)) {
                deepLinkEditText.setText(deepLinkFromIntent);
                deepLinkEditText.setEnabled(false);
                findViewById(R.id.view_deeplink).setVisibility(View.GONE);
                long repostUserId = parentIntent.getLongExtra("userId", 0);
                String repostUserName = parentIntent.getStringExtra("userName");
                // Either a positive user id or a non-empty name is enough; spaces are stripped
                // from the name, so "Jo Ann" becomes "JoAnn" and the prefix label shows "@JoAnn".
                if (repostUserId > 0 || !TextUtils.isEmpty(repostUserName)) {
                    repostUserName = repostUserName == null ? "" : repostUserName.replace(" ", "").trim();
                    // The repost JSON holds a mention element followed by a single space text
                    // element, built with the static helpers of Fan2FanManager.
                    repostJson = new JSONArray();
                    Fan2FanManager.getInstance();
                    repostJson.put(Fan2FanManager.buildMention(repostUserName, repostUserId));
                    Fan2FanManager.getInstance();
                    repostJson.put(Fan2FanManager.buildText(" "));
                    TextView tvFanFeedRepostPrefix = (TextView) findViewById(R.id.tvFanFeedRepostPrefix);
                    tvFanFeedRepostPrefix.setText(FanFeedUtils.highlightMention("@" + repostUserName));
                    tvFanFeedRepostPrefix.setVisibility(View.VISIBLE);
                }
            }
        }

        // The false argument creates the media controller without fast-forward and rewind buttons.
        MediaController mc = new MediaController(this, false);
        videoPreview.setMediaController(mc);
        videoPreview.setOnPreparedListener(this);


        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        deepLinkEditText.setOnFocusChangeListener(new UploadLinkFocusListener(this));
        // set photo grid
        tmpFile = AppSettings.getAppFile(this, NOTZZ_PHOTO_FILENAME);
        // The grid shows the camera tile followed by the recent photo paths that AppSettings
        // returns.
        photoPaths.addAll(AppSettings.getRecentPhotoPaths(this));
        photoGridView.setAdapter(new PhotoGridAdapter(this, this, photoPaths));
        // Collapses the header when the user scrolls down the photo grid and brings it back only
        // after scrolling back to the top.
        photoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            final NotzzUploadActivity activity = NotzzUploadActivity.this;

            private boolean scrolledUp;
            private int lastFirstVisible;
            private int scrollDistance;

            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                // Restores the header only when scrolling has stopped, the last move was upward,
                // the first visible item is 0 and scrollDistance is above zero.
                if ((scrollState == SCROLL_STATE_IDLE) && scrollDistance > 0) {
                    if (activity.headerHidden && scrolledUp) {
                        if (view.getFirstVisiblePosition() == 0) {
                            activity.setHeaderHidden(false);
                            scrolledUp = false;
                            scrollDistance = 0;
                        }
                    }
                }
            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll reports the first visible item; comparing it with the last reported
                // value gives the scroll direction.
                if (firstVisibleItem < lastFirstVisible) {
                    scrolledUp = true;
                } else if (firstVisibleItem > lastFirstVisible) {
                    scrolledUp = false;
                    // scrollDistance keeps the furthest first visible item reached while moving
                    // down; once it passes 4, e.g. when item 5 becomes first visible, the header
                    // hides and the distance resets to 0.
                    if (firstVisibleItem > scrollDistance) {
                        scrollDistance = firstVisibleItem;
                    }
                    if (!activity.headerHidden && scrollDistance > 4) {
                        activity.setHeaderHidden(true);
                        scrollDistance = 0;
                    }
                }
                lastFirstVisible = firstVisibleItem;
            }
        });
        photoGridView.setOnItemClickListener(new UploadItemClickListener(this));
        cropPhoto.setImageBoundsListener(new CropBoundsProvider(this));

        stickerPanel = new AutoBoostPopup(findViewById(R.id.main_cover_layout), this);
        stickerPanel.setup();

        // The panel width is one pixel less than the main view height, and the height is what
        // remains of the screen below the status bar, the header share and the preview area.
        final float scale = getResources().getDisplayMetrics().density;
        AutoBoostPopup autoBoostPopup = stickerPanel;
        int width = mainViewHeight - 1;
        int height = screenHeight;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");         // status bar height
        height -= resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
        // Worked example: screenHeight 1920, status bar 72, density 3, mainViewHeight 1080 gives
        // 1920 - 72 = 1848, minus 172 (1920 * 0.09 truncated) = 1676, minus 1080 = 596, minus 96
        // (32 dp rounded) = 500, minus 1 = 499.
        height -= (int) (screenHeight * 0.09);
        height -= mainViewHeight;
        // Converts 32 dp to pixels, adding 0.5 so the int cast rounds to the nearest pixel instead
        // of truncating.
        height -= (int) (32 * scale + 0.5f);
        height -= 1;
        autoBoostPopup.setPanelSize(width, height);
        stickerPanel.downloadListener = new EmojiSelectedListener(this);

        actionButton.setOnClickListener(new UploadSubmitClickListener(this));

        // Sets the default user type property; the dropdown listener may change the audience
        // later.
        AmplitudeTracker.setProperty("User_Type", "All_Fan");

        // The audience dropdown is only built when superfan posts are enabled in the config;
        // otherwise the post goes out with the default feedPermission.
        if (AppConfig.instance.superfanPost.enabled) {
            FrameLayout postToFrame = (FrameLayout) findViewById(R.id.post_to_frame);
            postToText = (TextView) findViewById(R.id.post_to);
            // The label starts as "to all fans", matching the first entry of the dropdown values.
            String onlyFanString = getString(R.string.to) + " " + getString(R.string.all_fans);
            postToText.setText(onlyFanString);
            postToButton = (ImageView) findViewById(R.id.post_to_button);
            postToButton.setImageResource(R.drawable.sub_post_dropdown_1);

            if (postToList == null) {
                postToList = new ListView(this);
            }
            String[] values = new String[]{
                    getString(R.string.all_fans), getString(R.string.superfans_only)
            };
            if (postToAdapter == null) {
                postToAdapter = new ArrayAdapter<String>(this, R.layout.post_to_list_item, values);
            }
            postToList.setAdapter(postToAdapter);
            postToList.setBackgroundColor(Color.parseColor("#f0f0f0"));
            postToList.setDivider(null);
            postToList.setOnItemClickListener(new SuperfanSpinnerItemListener(this, values));

            if (postToPopup == null) {
                // The popup is 95% of the screen width, wraps its content height and is focusable
                // so it takes touches while open.
                postToPopup = new PopupWindow(postToList, (int) (SysApplication.getInstance().screenSize.width * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            // A non-null background together with setOutsideTouchable lets a tap outside the popup
            // dismiss it.
            postToPopup.setBackgroundDrawable(new BitmapDrawable());
            postToPopup.setOutsideTouchable(true);
            postToPopup.getContentView().setFocusableInTouchMode(true);
            postToPopup.setOnDismissListener(new DropdownDismissListener(this));

            postToFrame.setOnClickListener(new DropdownOpenClickListener(this));
        }
        // Created last so the analytics state exists before any upload callback can read it.
        analyticsParams = new UploadState(this, (byte) 0);
    }

    @Override
    public void onBackPressed() {
        // mode is modeArticon while the cropper is open, so back only closes the cropper and
        // restores the earlier mode instead of leaving the screen.
        if (mode == modeArticon) {
            cropperView.setVisibility(View.GONE);
            mode = previousMode;
        } else {
            // Outside the cropper, back logs a cancel event and closes the screen without saving
            // anything.
            SysApplication.getInstance().tracker.logEvent("CreationCancelTap");
            finish();
        }
    }

    /**
     * Collapsing sets the preview area to height 0 and hides the header; expanding restores the
     * stored main view height. A call that matches the current state changes nothing.
     */
    private void setHeaderHidden(boolean hide) {
        if (headerHidden != hide) {
            headerHidden = hide;
            ViewGroup.LayoutParams params = mainViewLayout.getLayoutParams();
            if (hide) {
                params.height = 0;
                headerLayout.setVisibility(View.GONE);
            } else {
                params.height = mainViewHeight;
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the screen stays as it was.
        if (resultCode == RESULT_OK) {
            // The camera wrote its photo straight into tmpFile through EXTRA_OUTPUT, so the
            // cropper can open that file directly.
            if (requestCode == 104) {
                showCropper();
            } else if (requestCode == 105) {
                if (data != null) {
                    Uri videoUri = data.getData();
                    if (videoUri != null) {
                        String mimeType = getContentResolver().getType(videoUri);
                        if (!TextUtils.isEmpty(mimeType)) {
                            StringBuilder logValue = new StringBuilder();
                            logValue.append("selectedUri: ")
                                    .append(String.valueOf(videoUri))
                                    .append(", \ntype: ")
                                    .append(mimeType);
                            if (mimeType.contains("video")) {
                                Intent videoTrimmerIntent = new Intent(this, TrimmerActivity.class);
                                String realPath = life.knowledge4.videotrimmer.utils.FileUtils.getPath(this, videoUri);

                                new StringBuilder("path: ")
                                        .append(realPath)
                                        .append(", \nuri: ")
                                        .append(videoUri);
                                // A content URI that cannot be mapped to a real file path cannot
                                // be trimmed, so the user is told to pick the file with another
                                // picker.
                                if (TextUtils.isEmpty(realPath)) {
                                    ToastUtils.makeText(this, R.string.ErrorMsgSelectFileFromOtherPicker, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                videoTrimmerIntent.putExtra("EXTRA_VIDEO_PATH", realPath);
                                startActivityForResult(videoTrimmerIntent, 106);
                                return;
                            }
                            // A non-empty type that is not video gets the same other-picker
                            // message; a missing intent, URI or type falls through to the
                            // cannot-retrieve message below.
                            ToastUtils.makeText(this, R.string.ErrorMsgSelectFileFromOtherPicker, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                ToastUtils.makeText(this, R.string.err_feed_upload_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
            } else if (requestCode == 106) {
                videoPath = data.getStringExtra("TRIMMER_VIDEO_PATH");
                mediaType = MediaType.VIDEO;
                actionButton.setText(getResources().getText(R.string.post));
                photoPreview.setVisibility(View.GONE);
                videoPreview.setVisibility(View.VISIBLE);
                photoRemove.setVisibility(View.VISIBLE);

                videoPreview.setVideoURI(Uri.parse(videoPath));
            }
        }
    }

    @Override
    protected void onPause() {
        // Hides the mention suggestions tied to the caption field so they do not stay up while the
        // screen is paused.
        Fan2FanManager.getInstance().hideMentionList();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each window is dismissed before destruction so none outlives the activity it was
        // attached to.
        if (stickerPanel != null) {
            stickerPanel.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (postToPopup != null) {
            postToPopup.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Every click first restores the header and, if the cropper is open, closes it without saving
     * and returns to photo mode; the switch then handles the clicked view.
     */
    public void onClickButton(View view) {
        boolean skipEditTextClear = false;

        setHeaderHidden(false);
        if (cropperView.getVisibility() == View.VISIBLE) {
            actionButton.setText(getResources().getText(R.string.post));
            cropperView.setVisibility(View.GONE);
            mode = modePhoto;
        }
        switch (view.getId()) {
            case R.id.notzz_choose_photo_button:
                SysApplication.getInstance().tracker.logEventWithParams("CreationOptionTap", new EventParams().withParam("option", "album"));
                showPanel(modePhoto);
                break;
            case R.id.upload_edittext:
                SysApplication.getInstance().tracker.logEvent("CreationInputTap");

                showPanel(modePhoto);
                // Taps on the caption or deep-link fields keep their focus; every other branch
                // clears focus from both fields at the end.
                skipEditTextClear = true;
                break;
            case R.id.notzz_choose_video_button:
                SysApplication.getInstance().tracker.logEventWithParams("CreationOptionTap", new EventParams().withParam("option", "roll"));

                pickVideo();
                break;
            case R.id.notzz_choose_record_video_button:
                SysApplication.getInstance().tracker.logEventWithParams("CreationOptionTap", new EventParams().withParam("option", "camera"));

                captureVideo();
                break;
            case R.id.notzz_choose_articon_button:
                SysApplication.getInstance().tracker.logEventWithParams("CreationOptionTap", new EventParams().withParam("option", "sticker"));

                showPanel(modeArticon);
                break;
            case R.id.deep_link_editText:
                SysApplication.getInstance().tracker.logEvent("CreationLinkTap");

                showPanel(modePhoto);
                skipEditTextClear = true;
                break;
            case R.id.notzz_photo_preview:
                // The input manager is fetched again if it is null before hiding the keyboard.
                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Tapping the preview reopens the panel that matches the attached media: stickers
                // for EMOJIS, the photo grid for anything else.
                if (mediaType == MediaType.EMOJIS) {
                    showPanel(modeArticon);
                } else {
                    showPanel(modePhoto);
                }
                break;
            case R.id.notzz_photo_remove:
                AlertDialog.Builder removeWarningDialogBuilder = new AlertDialog.Builder(this);

                // The warning text depends on the attached media; with NONE the dialog shows an
                // empty message.
                String message = "";
                switch (this.mediaType) {
                    case PHOTO:
                        message = getString(R.string.upload_dialog_content_remove_photo);
                        break;
                    case EMOJIS:
                        message = getString(R.string.upload_dialog_content_remove_emoji);
                        break;
                    case VIDEO:
                        message = getString(R.string.upload_dialog_content_remove_video);
                        break;
                    case NONE:
                        break;
                    default:
                        break;
                }
                removeWarningDialogBuilder.setMessage(message);

                // The cancel label sits on the positive button and only dismisses; the confirming
                // yes action is on the neutral button.
                removeWarningDialogBuilder.setPositiveButton(R.string.upload_dialog_button_cancel, (dialog, which) -> dialog.dismiss());
                removeWarningDialogBuilder.setNeutralButton(R.string.upload_dialog_button_yes, new UploadModeDialogListener(this));
                removeWarningDialogBuilder.create().show();
                break;
        }
        if (!skipEditTextClear) {
            deepLinkEditText.clearFocus();
            uploadEditText.clearFocus();
        }
    }

    /**
     * Called with a grid position: 0 opens the camera, and 1 to photoPaths.size() copy that photo
     * into tmpFile and open the cropper, e.g. position 3 copies photoPaths.get(2). Any other
     * position does nothing.
     */
    final void onPhotoSelected(int position) {
        actionButton.setText(getResources().getText(R.string.done));

        setHeaderHidden(false);

        if (position == 0) // camera
        {
            capturePhoto();
        } else if (position > 0 && position - 1 < photoPaths.size()) {
            try {
                // On a failed copy the cropper is not opened.
                AppSettings.copyFile(new File(photoPaths.get(position - 1)), tmpFile);
            } catch (IOException e) {
                Log.e(TAG, "copyFileUsingFileStreams.IOException = " + e);
                return;
            }
            showCropper();
        }
    }

    /**
     * Remembers the current mode only when the cropper is not already open, so opening it twice
     * does not overwrite previousMode with modeArticon.
     */
    private void showCropper() {
        if (mode != modeArticon) {
            previousMode = mode;
            mode = modeArticon;
        }
        cropperView.setVisibility(View.VISIBLE);

        // The cropper always works on tmpFile, and mediaPath is set to that path here.
        mediaPath = tmpFile.getPath();
        outputUri = Uri.fromFile(new File(mediaPath));
        sourceUri = Uri.fromFile(new File(mediaPath));
        Bitmap bitmap = loadBitmap(sourceUri);
        BitmapDrawable image = new BitmapDrawable(getResources(), bitmap);
        // The minimum scale is what fits the image in the view; medium and maximum are twice and
        // three times it, e.g. a minimum of 0.5 gives 1.0 and 1.5.
        final float min = cropPhoto.computeMinimumScale(image);
        cropPhoto.setMaximumScale(min * 3);
        cropPhoto.setMediumScale(min * 2);
        cropPhoto.setMinimumScale(min);
        cropPhoto.setImageDrawable(image);
    }

    /**
     * Without camera permission this asks with code 103, and onRequestPermissionsResult calls back
     * here once granted; with it, the camera writes into tmpFile and answers with code 104.
     */
    private void capturePhoto() {
        if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    103);
        } else {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
            startActivityForResult(camera, 104);
        }
    }

    /**
     * Asks for camera permission with code 102 and retries on grant; a recording answers with code
     * 105 and goes through the same trimmer path as a picked video.
     */
    private void captureVideo() {
        if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    102);
        } else {
            // With media already attached the user must confirm replacing it before the recorder
            // opens.
            if (mediaType != MediaType.NONE) {
                AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(this);
                warningDialogBuilder.setMessage(String.format(getResources().getString(R.string.feed_photo_remove_2), getString(R.string.open_video_capture)));
                warningDialogBuilder.setPositiveButton(R.string.upload_dialog_button_cancel, (dialog, which) -> dialog.dismiss());
                warningDialogBuilder.setNeutralButton(R.string.upload_dialog_button_yes, new VideoCaptureDialogListener(this));
                warningDialogBuilder.create().show();
            } else {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                startActivityForResult(intent, 105);
            }
        }
    }

    /**
     * Needs read access to storage: shows a rationale dialog when the platform says one is due,
     * otherwise requests directly with code 101; once granted and with no media attached, it opens
     * the picker.
     */
    private void pickVideo() {
        if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String readStorageRationale = getString(R.string.permission_read_storage_rationale);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.permission_title_rationale));
                builder.setMessage(readStorageRationale);
                builder.setPositiveButton("OK", new PermissionRequestDialogListener(this, Manifest.permission.READ_EXTERNAL_STORAGE));
                builder.setNegativeButton(getString(R.string.upload_dialog_button_cancel), null);
                builder.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            }
        } else {
            if (mediaType != MediaType.NONE) {
                AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(this);
                warningDialogBuilder.setMessage(String.format(getResources().getString(R.string.feed_photo_remove_2), getString(R.string.reselect_video)));
                warningDialogBuilder.setPositiveButton(R.string.upload_dialog_button_cancel, (dialog, which) -> dialog.dismiss());
                warningDialogBuilder.setNeutralButton(R.string.upload_dialog_button_yes, new UploadAfterDialogListener(this));
                warningDialogBuilder.create().show();
            } else {
                openVideoPicker();
            }
        }
    }

    /**
     * Asks any app that can return openable video content, through a chooser, and receives the
     * pick with code 105; setTypeAndNormalize lowercases the MIME type.
     */
    final void openVideoPicker() {
        Intent intent = new Intent();
        intent.setTypeAndNormalize("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Video"), 105);
    }

    /**
     * Shows the photo grid only for modePhoto and the sticker popup only for modeArticon; any
     * other value hides both. It does not change the mode field.
     */
    final void showPanel(int content) {
        if (content == modePhoto) {
            choosePhotoButton.setSelected(true);
            photoGridView.setVisibility(View.VISIBLE);
        } else {
            choosePhotoButton.setSelected(false);
            photoGridView.setVisibility(View.GONE);
        }
        if (content == modeArticon) {
            chooseArticonButton.setSelected(true);
            if (!stickerPanel.isShowing()) {
                stickerPanel.showPopup();
            }
        } else {
            chooseArticonButton.setSelected(false);
            if (stickerPanel.isShowing()) {
                stickerPanel.dismiss();
            }
        }
    }

    /**
     * The parameter shadows the field, so the field mediaPath is left unchanged; the file is
     * decoded at full size for the preview, and mode returns to modePhoto.
     */
    final void showPreview(String mediaPath, MediaType mediaType) {
        this.mediaType = mediaType;
        photoRemove.setVisibility(View.VISIBLE);
        photoPreview.setImageBitmap(BitmapFactory.decodeFile(mediaPath));
        actionButton.setText(getResources().getText(R.string.post));
        mode = modePhoto;
    }

    /**
     * Resets photo or sticker media and the stored links; video state is reset separately by
     * clearVideo. Both return the button label to "done", which it shows while nothing is
     * attached.
     */
    final void clearMedia() {
        photoRemove.setVisibility(View.GONE);
        photoPreview.setImageDrawable(null);
        mediaType = MediaType.NONE;
        actionButton.setText(getResources().getText(R.string.done));
        linkUrl = null;
        pendingLink = null;
    }

    /**
     * Stops playback before hiding the video view and forgets videoPath, so the next submit no
     * longer sees a video.
     */
    final void clearVideo() {
        videoPreview.stopPlayback();
        videoPreview.setVisibility(View.GONE);
        photoPreview.setVisibility(View.VISIBLE);
        photoRemove.setVisibility(View.GONE);
        mediaType = MediaType.NONE;
        actionButton.setText(getResources().getText(R.string.done));

        videoPath = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoPreview.start();
    }

    /**
     * Draws the whole photo view into a view-sized RGB_565 bitmap, then cuts out the area under
     * the crop overlay and writes it as JPEG at quality 90 over outputUri.
     */
    final boolean saveCroppedPhoto() {

        Bitmap croppedBitmap = Bitmap
                .createBitmap(cropPhoto.getWidth(),
                        cropPhoto.getHeight(),
                        Bitmap.Config.RGB_565);
        Canvas c = new Canvas(
                croppedBitmap);

        cropPhoto.draw(c);

        // Calculate the dimensions of the original bitmap inside the photo view.
        final Rect bitmapRect = CropBoundsHelper.getBitmapRect(croppedBitmap,
                cropPhoto);

        // Get the scale factor between the actual Bitmap dimensions and the
        // displayed dimensions for width/height.
        float widthScale = (float) croppedBitmap.getWidth() / (float) bitmapRect.width();
        float heightScale = (float) croppedBitmap.getHeight() / (float) bitmapRect.height();

        // Get the cropped bitmap.
        Bitmap b1 = Bitmap.createBitmap(croppedBitmap, (int) ((CropEdge.LEFT.coordinate - (float) bitmapRect.left) * widthScale),
                (int) ((CropEdge.TOP.coordinate - (float) bitmapRect.top) * heightScale),
                (int) ((float) CropEdge.getWidth() * widthScale),
                (int) ((float) CropEdge.getHeight() * heightScale));

        // Returns false when outputUri is null or the output stream cannot be opened; the cropped
        // bitmap is recycled only after a successful write.
        boolean result = false;
        if (outputUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = contentResolver.openOutputStream(outputUri);
                if (outputStream != null) {
                    b1.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
                result = true;
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveOutput().FileNotFoundException: " + e);
            } finally {
                closeQuietly(outputStream);
            }
            if (result) {
                b1.recycle();
            }
        } else {
            Log.e(TAG, "saveOutput():not defined image url");
        }
        return result;
    }

    /**
     * Closing errors of any kind are logged and swallowed so they never escape to the caller.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable t) {
            Log.e(TAG, "closeSilently(): Throwable error");
        }
    }

    /**
     * Decodes the image in two passes: first only its bounds, then the pixels with a power-of-two
     * sample size that brings the longer side near 1024. The stream is reopened for the second
     * pass because the first one consumed it.
     */
    private Bitmap loadBitmap(Uri bmUri) {
        try {
            InputStream fileDescriptor = contentResolver.openInputStream(bmUri);
            final BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileDescriptor, null, o);
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }

            int scale = 1;
            int actualWidth = 1024;
            if (o.outHeight > actualWidth || o.outWidth > actualWidth) {
                // The exponent is log base 0.5 of 1024 / longer side, rounded: 4000 px gives 1.97,
                // rounded to 2, scale 4, about 1000 px; 2500 px gives 1.29, rounded to 1, scale 2,
                // 1250 px.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(actualWidth / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = scale;

            fileDescriptor = contentResolver.openInputStream(bmUri);
            Bitmap bitmap = BitmapFactory.decodeStream(fileDescriptor, null, opts);
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }

            // EXIF is read from the URI path, which works here because callers pass a file URI;
            // rotated images return a new bitmap and the unrotated one is recycled.
            ExifInterface exif = new ExifInterface(bmUri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    Bitmap tempBitmap = rotateBitmap(bitmap, 90);
                    bitmap.recycle();
                    return tempBitmap;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    tempBitmap = rotateBitmap(bitmap, 180);
                    bitmap.recycle();
                    return tempBitmap;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    tempBitmap = rotateBitmap(bitmap, 270);
                    bitmap.recycle();
                    return tempBitmap;
                default:
                    return bitmap;
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getBitmap(uri).FileNotFoundException = " + e);
        } catch (IOException e) {
            Log.e(TAG, "getBitmap(uri).IOException = " + e);
        }
        // Returns null when the file is missing or cannot be read.
        return null;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotates the full bitmap with filtering turned on, returning a new bitmap sized to the
        // rotated bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A horizontal, non-cancelable bar with the number text hidden; callers move it through 0 to
     * 100 as the upload proceeds.
     */
    final ProgressDialog createUploadDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.uploading));
        dialog.setIndeterminate(false);
        dialog.setProgressNumberFormat(null);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        return dialog;
    }

    /**
     * If the encoding is unsupported the input is returned unchanged; names such as
     * "client_version" are unchanged either way, since letters and underscores are not escaped.
     */
    static String urlEncode(String string) {
        try {
            string = URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getHeaderKey - UnsupportedEncodingException: " + e);
        }
        return string;
    }

    /**
     * Sends the caption and deep-link text with the current mediaType, the uploaded media link,
     * the feed permission and the repost JSON through a PostTask. Success sets the bar to 99 and
     * finishes with the 2-second delay, while failure shows any server message first; both log
     * CreationPostTap with the outcome.
     */
    final void submitPost(final ProgressDialog progressDialog, String linkUrl, String feedPermission) {
        PostTask postTask = new PostTask(mediaType, uploadEditText.getText().toString(), deepLinkEditText.getText().toString(), new PostListener() {
            final NotzzUploadActivity activity = NotzzUploadActivity.this;
            final ProgressDialog dialog = progressDialog;

            public final void onPosted() {
                NotzzFragment.needReload = true;
                dialog.setProgress(99);
                activity.finishUploadDelayed(dialog, true);
                SysApplication.getInstance().tracker.logEventWithParams("CreationPostTap", new EventParams().withMedia(
                        activity.analyticsParams.mediaType,
                        activity.analyticsParams.hasLink,
                        true,
                        activity.analyticsParams.superfanOnly
                ));
            }

            public final void onPostFailed(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }
                activity.finishUploadDelayed(dialog, false);
                SysApplication.getInstance().tracker.logEventWithParams("CreationPostTap", new EventParams().withMedia(
                        activity.analyticsParams.mediaType,
                        activity.analyticsParams.hasLink,
                        false,
                        activity.analyticsParams.superfanOnly
                ));
            }
        }, feedPermission, repostJson);

        postTask.execute(linkUrl);
    }

    /**
     * A sent post waits two seconds before finishUpload, while a failure goes on at once; both
     * pass an empty error message.
     */
    final void finishUploadDelayed(final ProgressDialog dialog,
                                   boolean isSent) {
        if (isSent) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        finishUpload(dialog, isSent, "");
    }

    /**
     * On success the bar reaches 100, the feed is marked for reload, and after a one-second wait
     * the dialog closes, a refresh event is posted if deepLink is a feed link, and the screen
     * finishes.
     */
    void finishUpload(final ProgressDialog dialog, boolean isSent, final String errorMessage) {
        if (isSent) {
            dialog.setProgress(100);
            AmplitudeTracker.trackFeedPost();

            NotzzFragment.needReload = true;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }

            uploading = false;
            dialog.dismiss();
            try {
                if (FanFeedUtils.isFeedLink(deepLink)) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FeedRefreshEvent(MainActivity.notzzPosition));
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e);
            }
            finish();
        } else {
            uploading = false;
            dialog.dismiss();
            // Failures can arrive from network callback threads, so the error report is handed to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(new UploadFailedRunnable(this, errorMessage));
        }
    }

    /**
     * Cleared by finishUpload on both outcomes.
     */
    boolean uploading;

    /**
     * Each request code reruns the action that asked for permission: 103 photo capture, 102 video
     * capture, 101 video picking. A denial does nothing, and unknown codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 103: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    capturePhoto();
                }
                break;
            }
            case 102: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureVideo();
                }
                break;
            }
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickVideo();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
