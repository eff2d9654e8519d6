/*
 * Runs the artist's admin jobs end to end: deleting a post from the artist feed, publishing a
 * photo post and a video post, and cropping a camera photo on the upload screen. start signs in,
 * marks the member as an artist on the server, signs in again, and waits until SysApplication
 * reports admin. The tests drive the screens through their fields and views and wait with
 * FeedTestSupport.waitUntil. They check the results in BackendServer's posts and uploads, then on
 * the feed of a new MainActivity.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import quarador.android.a601nikitamirzani.R;

import example.backend.BackendServer;
import mobi.quarador.music.callback.MediaType;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.util.AppSettings;
import mobi.quarador.music.standard.mainView.comment.FeedAdapter;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;

/**
 * The admin jobs (delete an artist post, publish one), against the stand-in backend, as a
 * member the server's user_profile names an artist (account_type 1).
 */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    @Before
    public void start() {
        // Singletons are reset before the server starts, so no earlier session carries over.
        FeedTestSupport.freshSingletons();
        BackendServer.start();
        long me = FeedTestSupport.signIn("google-admin", 0);
        // This sets a server-side flag only; the first session was created before the flag
        // existed.
        BackendServer.members.get(me).addProperty("artist", true);
        // the artist logs in again: the app's EMS profile fetch makes it the admin
        FeedTestSupport.signIn("google-admin", 0);
        // The admin flag turns on asynchronously after the second sign-in, so the tests start only
        // once it is set.
        FeedTestSupport.waitUntil(() -> SysApplication.getInstance().isAdmin());
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    /** Long-press a post on the artist feed, confirm; the server and the list lose it. */
    @Test
    public void adminDeletesAnArtistPost() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView[] list = new RecyclerView[1];
        // NotzzFragment's list is found by rescanning the fragments on each poll. The wait lasts
        // until a FeedAdapter holds at least three posts.
        FeedTestSupport.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                list[0] = f instanceof NotzzFragment && f.getView() != null ? (RecyclerView) f.getView().findViewById(R.id.list_view) : list[0];
            }
            return list[0] != null && list[0].getAdapter() instanceof FeedAdapter && ((FeedAdapter) list[0].getAdapter()).feedPosts.size() >= 3;
        });
        FeedAdapter adapter = (FeedAdapter) list[0].getAdapter();
        long postId = adapter.feedPosts.get(0).getPostId();
        // feedPosts and items are separate lists, so the row of the first post is looked up in
        // items with indexOf.
        int row = adapter.items.indexOf(adapter.feedPosts.get(0));
        FeedTestSupport.waitUntil(() -> list[0].findViewHolderForAdapterPosition(row) != null);
        ((NotzzListViewHolder) list[0].findViewHolderForAdapterPosition(row)).mainImageLayout.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvOk).performClick();
        // One post is gone, leaving four; the loop then checks that the deleted id is no longer
        // among them.
        FeedTestSupport.waitUntil(() -> BackendServer.posts.size() == 4);
        for (JsonObject p : BackendServer.posts) {
            assertTrue(p.get("postId").getAsLong() != postId);
        }
    }

    /** The Home page's upload button opens the upload screen; a photo is put to the S3 bucket and published; the new artist post shows its text and link on the feed. */
    @Test
    public void adminPublishesAPhotoPost() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        android.support.design.widget.FloatingActionButton fab = home.findViewById(R.id.feed_fab);
        // The feed's floating button shows the upload icon; tapping it asks for the storage
        // permission.
        assertEquals(R.drawable.notzz_nav_upload, org.robolectric.Shadows.shadowOf(fab.getDrawable()).getCreatedFromResId());
        FeedTestSupport.tap(fab);
        // the storage permission asked for, allowed by the user
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(200, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        android.content.Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        NotzzUploadActivity upload = Robolectric.buildActivity(NotzzUploadActivity.class, next).setup().get();
        File photo = new File(upload.getCacheDir(), "post.jpg");
        // The photo file holds three bytes, so the uploaded copy can be compared byte for byte.
        java.nio.file.Files.write(photo.toPath(), new byte[]{7, 8, 9});
        upload.uploadEditText.setText("New photo");
        upload.deepLinkEditText.setText("https://example.org/tour");
        // linkUrl and showPreview set the photo as the chosen media, as the picker would.
        upload.linkUrl = photo.getPath();
        upload.showPreview(photo.getPath(), MediaType.PHOTO);
        upload.actionButton.performClick();
        FeedTestSupport.waitUntil(upload::isFinishing);
        JsonObject post = BackendServer.posts.get(BackendServer.posts.size() - 1);
        String link = post.getAsJsonObject("multimedia").get("mediaPhotoUrl").getAsString();
        // The post's photo URL is fetched back to show the bytes reached storage.
        try (java.io.InputStream in = new java.net.URL(link).openStream()) {
            assertTrue(java.util.Arrays.equals(new byte[]{7, 8, 9}, in.readAllBytes()));
        }
        // One more than the count left in the delete test: the seeded posts plus the new one.
        assertEquals(6, BackendServer.posts.size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = main.findViewById(R.id.list_view);
        // The first row of a new MainActivity's list must be the new post: its article ends with
        // the typed text and its deep-link button is visible.
        FeedTestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(0) instanceof NotzzListViewHolder
                && ((NotzzListViewHolder) list.findViewHolderForAdapterPosition(0)).tvArticle.getText().toString().endsWith("New photo")
                && ((NotzzListViewHolder) list.findViewHolderForAdapterPosition(0)).btDeepLink.isShown());
    }

    /** Photo: the sticker and photo buttons switch the panel; the camera's photo is cropped in place by Done. */
    @Test
    public void adminCropsACameraPhoto() throws Exception {
        NotzzUploadActivity upload = Robolectric.buildActivity(NotzzUploadActivity.class).setup().get();
        // The articon button hides the photo grid, and the photo button shows it again.
        FeedTestSupport.tap(upload.findViewById(R.id.notzz_choose_articon_button));
        assertEquals(android.view.View.GONE, upload.photoGridView.getVisibility());
        FeedTestSupport.tap(upload.findViewById(R.id.notzz_choose_photo_button));
        assertEquals(android.view.View.VISIBLE, upload.photoGridView.getVisibility());
        // The camera result is read from this app file, so a 400 by 300 JPEG is written there
        // first.
        File shot = AppSettings.getAppFile(upload, NotzzUploadActivity.NOTZZ_PHOTO_FILENAME);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request code 104 with RESULT_OK is the camera's return. The wait ends once the crop view
        // has been laid out.
        upload.onActivityResult(104, Activity.RESULT_OK, null);
        FeedTestSupport.waitUntil(() -> upload.cropPhoto.getWidth() > 0);
        // In crop mode the action button writes the crop back over the same file and hides the
        // cropper.
        FeedTestSupport.tap(upload.actionButton);
        assertEquals(MediaType.PHOTO, upload.mediaType);
        Bitmap cropped = BitmapFactory.decodeFile(shot.getPath());
        // A width below 400 shows the file was replaced by a smaller crop.
        assertTrue(cropped.getWidth() < 400);
        assertEquals(android.view.View.GONE, upload.cropperView.getVisibility());
    }

    /** Video: the file goes to the storage link the web feed gives, then the post is published with it and its text as typed. */
    @Test
    public void adminPublishesAVideoPost() throws Exception {
        NotzzUploadActivity upload = Robolectric.buildActivity(NotzzUploadActivity.class).setup().get();
        // picking a video first explains, then asks for the storage permission
        org.robolectric.Shadows.shadowOf(upload.getPackageManager()).setShouldShowRequestPermissionRationale(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, true);
        FeedTestSupport.tap(upload.findViewById(R.id.notzz_choose_video_button));
        FeedTestSupport.tap(((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                org.robolectric.Shadows.shadowOf(upload).getLastRequestedPermission().requestedPermissions[0]);
        File video = new File(upload.getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{4, 5, 6});
        // videoPath and mediaType are set as the picker would set them.
        upload.videoPath = video.getPath();
        upload.mediaType = MediaType.VIDEO;
        upload.uploadEditText.setText("New clip");
        upload.actionButton.performClick();
        FeedTestSupport.waitUntil(upload::isFinishing);
        JsonObject post = BackendServer.posts.get(BackendServer.posts.size() - 1);
        // The post keeps its typed text under context.message.
        assertEquals("New clip", post.getAsJsonObject("context").get("message").getAsString());
        String link = post.getAsJsonObject("multimedia").get("mediaUrl").getAsString();
        assertTrue(java.util.Arrays.equals(new byte[]{4, 5, 6}, BackendServer.uploads.get(link.substring("https://".length()))));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = main.findViewById(R.id.list_view);
        // A new feed's first row must show the video layout of the new post.
        FeedTestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(0) instanceof NotzzListViewHolder
                && ((NotzzListViewHolder) list.findViewHolderForAdapterPosition(0)).videoLayout.isShown());
    }
}
