/*
 * Builds a plain vertical form in code and turns its input into a fan-feed post. A gallery pick is
 * first copied into a cache file. The gallery and camera paths both end in b, which sets
 * photoPath, shows the preview and closes the camera fragment. Posting is a chain of callbacks:
 * submit checks the quota, post chooses text-only or photo, the photo branch asks for a storage
 * slot and uploads on a worker thread, and createPost closes the screen on success. The network
 * error branches call failed, which re-enables the button so the fan can retry.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import io.swagger.client.fanfeed.model.FanFeedContentRequest;
import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;
import quarador.android.a601nikitamirzani.R;

/**
 * A fan's new fan-feed post (MainActivity.startFanFeedPost): text and an optional photo from the
 * gallery or the camera (SaveImageTask hands its file to b). A photo goes to the storage place the
 * fan-feed API gives, then the post is created with it (type 4, metadata "photo"). A fan with no
 * free post left (quota) is sent to the subscribe page instead.
 */
public class FanFeedUploadActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    static final int REQUEST_PHOTO = 1;

    EditText articleInput;
    ImageView preview;
    Button postButton;
    /**
     * Null until b runs. Whether it is set alone decides if post sends text only (type 0) or
     * uploads a photo first (type 4).
     */
    String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        articleInput = new EditText(this);
        root.addView(articleInput);
        preview = new ImageView(this);
        // Height 0 with weight 1 lets the preview take all the vertical space the other four views
        // leave.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button photoButton = new Button(this);
        photoButton.setText(R.string.fanfeed_upload_photo);
        // Any app offering images can answer this request, and its result comes back to
        // onActivityResult under REQUEST_PHOTO.
        photoButton.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO));
        root.addView(photoButton);
        Button cameraButton = new Button(this);
        cameraButton.setText(R.string.fanfeed_upload_camera);
        // The camera fragment goes over android.R.id.content and onto the back stack, which is the
        // entry b pops once a photo is ready.
        cameraButton.setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FanFeedCameraFragment()).addToBackStack(null).commit());
        root.addView(cameraButton);
        postButton = new Button(this);
        postButton.setText(R.string.post);
        postButton.setOnClickListener(v -> submit());
        root.addView(postButton);
        setContentView(root);
    }

    /** The photo taken with the camera (SaveImageTask calls this from its worker thread). */
    public void b(String path) {
        // Everything runs on the UI thread, because the caller may be a worker thread and both the
        // preview and the fragment manager must be touched on the main thread. photoPath is
        // written here too, so submit, which runs on a click, reads it on the same thread.
        runOnUiThread(() -> {
            photoPath = path;
            // decodeFile returns null for a file it cannot decode, which leaves the preview empty
            // while photoPath is still set.
            preview.setImageBitmap(BitmapFactory.decodeFile(path));
            // Pops only when the back stack has an entry, so a gallery pick, which adds no
            // fragment, leaves the stack alone.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no URI is ignored without any message.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // Every pick is written to the same cache file name, and REPLACE_EXISTING
                // overwrites the earlier pick, so only the latest photo is kept.
                File file = new File(getCacheDir(), "fanfeed_upload.jpg");
                java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                b(file.getPath());
            } catch (Exception e) {
                // Any failure while opening or copying lands here, and photoPath keeps whatever it
                // held before.
                Toast.makeText(this, R.string.err_feed_upload_file_not_exist, Toast.LENGTH_SHORT).show();
            }
        }
    }

    void submit() {
        // Trimmed, so text of only spaces counts as empty.
        final String article = articleInput.getText().toString().trim();
        // Needs text or a photo. With neither, the tap does nothing and the button stays enabled.
        if (TextUtils.isEmpty(article) && photoPath == null) {
            return;
        }
        // Disabled while the request chain runs. In the branches below, either failed or the quota
        // branch re-enables it, or the activity finishes.
        postButton.setEnabled(false);
        // The free-post quota comes first: with none left the subscribe page opens instead.
        MembershipApi.getInstance().getFanApi().getQuota(new ApiResultListener() {
            @Override
            public void onSuccess(Object result) {
                // The reply must be a map with a numeric remain entry. Any other shape, a missing
                // key or a non-number gives 0, and so the subscribe page. For example, remain 2
                // posts, while remain 0 or an empty map opens subscription, and 1.5 truncates to
                // 1.
                Object remain = result instanceof Map ? ((Map<?, ?>) result).get("remain") : null;
                int quota = remain instanceof Number ? ((Number) remain).intValue() : 0;
                if (quota > 0) {
                    post(article);
                    return;
                }
                postButton.setEnabled(true);
                // Passes page 2 and the remaining count, 0 or less here, to the subscribe screen.
                // This form stays open behind it.
                startActivity(new Intent(FanFeedUploadActivity.this, SubscribeActivity.class)
                        .putExtra("INTENT_EXTRA_PAGE", 2).putExtra("INTENT_EXTRA_REMAIN_QUOTA", quota));
            }

            @Override
            public void onError(Object error) {
                failed();
            }
        });
    }

    void post(final String article) {
        if (photoPath == null) {
            // A text-only post skips the storage request and the upload entirely.
            createPost(new FanFeedContentRequest().type(0).article(article));
            return;
        }
        // Asks for a jpg slot for content type 4. The reply map supplies uploadUrl for the PUT and
        // resourceUrl for the post's metadata.
        MembershipApi.getInstance().getFanApi().getResourceStorage(4, "jpg", new ApiResultListener() {
            @Override
            public void onSuccess(Object result) {
                final Map<?, ?> storage = (Map<?, ?>) result;
                // The upload blocks on network I/O, so it runs on its own thread. Its result goes
                // back to the UI thread before any view or API call.
                new Thread(() -> {
                    boolean uploaded = upload(String.valueOf(storage.get("uploadUrl")), new File(photoPath));
                    runOnUiThread(() -> {
                        if (!uploaded) {
                            failed();
                            return;
                        }
                        try {
                            // The resourceUrl goes into metadata as the JSON text {"photo": url}.
                            // JSONObject.put declares a checked exception, which the catch turns
                            // into failed.
                            createPost(new FanFeedContentRequest().type(4).article(article)
                                    .metadata(new JSONObject().put("photo", String.valueOf(storage.get("resourceUrl"))).toString()));
                        } catch (Exception e) {
                            failed();
                        }
                    });
                }, "FanFeedUpload").start();
            }

            @Override
            public void onError(Object error) {
                failed();
            }
        });
    }

    /**
     * Reads the whole file into memory in 8 KB chunks, then sends it synchronously as one
     * image/jpeg PUT on the shared client. Returns true only for a 2xx status and false for any
     * exception, including a missing file.
     */
    static boolean upload(String url, File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            Response response = SysApplication.getInstance().getHttpClient().newCall(new Request.Builder().url(url)
                    .put(RequestBody.create(MediaType.parse("image/jpeg"), bytes.toByteArray())).build()).execute();
            try {
                return response.isSuccessful();
            } finally {
                // Closed in finally, so the body is released even though the status check returns
                // first.
                response.body().close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    void createPost(FanFeedContentRequest request) {
        MembershipApi.getInstance().getFanApi().createPost(request, new ApiResultListener() {
            @Override
            public void onSuccess(Object result) {
                // Recorded only after the server accepts the post, so failed attempts never reach
                // the cooldown.
                CommentCoolDown.getInstance().recordFanFeedUpload();
                // Subscribers on the default EventBus hear of the new post before this screen
                // closes.
                EventBus.getDefault().post(new PostEvent(EventType.createPostSuccess));
                finish();
            }

            @Override
            public void onError(Object error) {
                failed();
            }
        });
    }

    /**
     * Shared by the network error branches: it re-enables posting and shows the same connection
     * message whatever the cause.
     */
    void failed() {
        postButton.setEnabled(true);
        Toast.makeText(this, R.string.err_feed_upload_cant_connect_server, Toast.LENGTH_SHORT).show();
    }
}
