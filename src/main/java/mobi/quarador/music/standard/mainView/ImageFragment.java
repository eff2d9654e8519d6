/*
 * Player page fragment that shows a cover image above lyric text inside a scroll view. onCreate
 * shuffles the bundled song images, reads cached picture paths from the "resource_string"
 * preference as JSON and builds disk-cached RGB_565 display options. onCreateView must run before
 * onResume, because tryLoadCover and loadLyrics use the views it finds. When PlaylistStore has a
 * cover URL, the image is loaded from that URL and the text is cleared; otherwise the first
 * shuffled raw image is decoded, sized to the screen width and shown with the lyrics. A paused
 * flag lets onResume log a page view only on a return to this tab.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import quarador.android.a601nikitamirzani.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AppVisibilityTracker;
import mobi.quarador.music.standard.util.DisplayKeys;
import mobi.quarador.music.standard.util.SongsManager;

import org.json.simple.parser.JSONParser;

public final class ImageFragment extends Fragment {
    /**
     * Page name stored under the "name" argument by newInstance.
     */
    private static final String NAME_KEY = DisplayKeys.Image.pageName;
    /**
     * Screen width in pixels, taken from SysApplication and used as the local image's display
     * width.
     */
    public int width;
    private DisplayImageOptions displayOptions;
    public SimpleDraweeView mainImage;
    public TextView mainText;
    /**
     * Song image entries in shuffled order; each map is read for an Integer "index" raw resource
     * id and a "name".
     */
    private List<Map<String, Object>> pictureList;
    public NestedScrollView scrollView;
    /**
     * Picture paths from the "picture_paths" key of the saved JSON; the list stays empty if the
     * preference is empty or fails to parse.
     */
    private List<Map<String, Object>> cachedPaths = new ArrayList();
    /**
     * Set by onPause and cleared by onResume and onCreateView, so onResume can tell a return to
     * the page from the first display.
     */
    private boolean paused = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public final void onCreate(Bundle bundle) {
        SysApplication.getInstance();
        SysApplication.trace();
        super.onCreate(bundle);
        this.width = SysApplication.getInstance().screenWidth;
        new SongsManager();
        // The list is shuffled so each new fragment may start on a different image; onCreateView
        // only uses entry 0.
        ArrayList<Map<String, Object>> arrayList = SongsManager.loadSongImages();
        Collections.shuffle(arrayList);
        this.pictureList = arrayList;
        String string = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance()).getString("resource_string", "");
        if (!TextUtils.isEmpty(string)) {
            try {
                Map map = (Map) new JSONParser().parse(string);
                List list = (List) map.get("picture_paths");
                // The paths are replaced only when the key is present. A missing key keeps the
                // current list, and any parse or cast error is logged and ignored.
                if (map.get("picture_paths") != null) {
                    this.cachedPaths.clear();
                    this.cachedPaths.addAll(list);
                }
            } catch (Exception e) {
                Log.e("ImageFragment", "Exception ==" + e);
            }
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images are cached on disk but not in memory and decoded as RGB_565, which uses two bytes
        // per pixel.
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        this.displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        SysApplication.getInstance();
        SysApplication.trace();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        SysApplication.getInstance();
        SysApplication.trace();
        View inflate = layoutInflater.inflate(R.layout.image_layout_main, viewGroup, false);
        this.paused = false;
        int size = this.pictureList.size();
        this.scrollView = (NestedScrollView) inflate.findViewById(R.id.scrollview);
        this.scrollView.fullScroll(0);
        this.mainImage = (SimpleDraweeView) inflate.findViewById(R.id.main_image);
        this.mainText = (TextView) inflate.findViewById(R.id.main_text);
        // A cover URL from PlaylistStore takes priority; the local image and lyrics are set up
        // only when there is none.
        if (!tryLoadCover()) {
            Bitmap bitmap = null;
            String str = null;
            // With no song images, the bitmap and name stay null. An empty BitmapDrawable is
            // shown, and sizing and tracking are skipped.
            if (size > 0) {
                Context applicationContext = getActivity().getApplicationContext();
                int resourceId = ((Integer) ((Map) this.pictureList.get(0)).get("index")).intValue();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                InputStream stream = applicationContext.getResources().openRawResource(resourceId);
                try {
                    bitmap = BitmapFactory.decodeStream(stream, null, options);
                } finally {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.e("ImageFragment", "Exception ==" + e);
                    }
                }
                str = ((Map) this.pictureList.get(0)).get("name").toString();
            }
            this.mainImage.setImageDrawable(new BitmapDrawable(bitmap));
            if (bitmap != null) {
                int height;
                int imageWidth = this.width;
                double bitmapHeight = (double) bitmap.getHeight();
                double bitmapWidth = (double) bitmap.getWidth();
                // keep the bitmap's aspect ratio at the screen width
                height = (int) (this.width * (bitmapHeight / bitmapWidth));
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.mainImage.getLayoutParams();
                marginLayoutParams.height = height;
                marginLayoutParams.width = imageWidth;
                this.mainImage.setLayoutParams(marginLayoutParams);
                // AppVisibilityTracker gets the image name, the cached picture paths and the final
                // display size; it is attached only when a bitmap was decoded.
                AppVisibilityTracker.attach(inflate, str, this.cachedPaths, imageWidth, height);
            }
            // Lyrics are loaded only on the local-image path; when a cover is shown, tryLoadCover
            // clears the text instead.
            loadLyrics();
        }
        SysApplication.getInstance();
        SysApplication.trace();
        return inflate;
    }

    @Override
    public final void onResume() {
        SysApplication.getInstance();
        SysApplication.trace();
        super.onResume();
        // Only a resume that follows onPause counts as a return, and the flag is cleared so each
        // pause gives at most one event.
        if (this.paused) {
            this.paused = false;
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                int position = getArguments().getInt("position");
                // PlayerPV is logged only when this fragment's "position" argument matches
                // MainActivity's current page, so a resume while another tab is shown logs
                // nothing.
                if (mainActivity.getCurrentPosition() == position) {
                    SysApplication.getInstance().tracker.logEvent("PlayerPV");
                }
            }
        }
        // The cover is checked on every resume, so a cover URL set while paused replaces the local
        // image. With no URL, the current view is left as it is.
        tryLoadCover();
        SysApplication.getInstance();
        SysApplication.trace();
    }

    /**
     * Builds the player tab fragment with position 3, the music tab label and the tab icon names.
     * onResume compares this position with MainActivity's current one.
     */
    public static synchronized ImageFragment newInstance() {
        ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", 3);
        bundle.putString("tabName", SysApplication.getInstance().getString(R.string.music));
        bundle.putString("tabNormal", "notzz_tab_player_0");
        bundle.putString("tabFocus", "notzz_tab_player_1");
        bundle.putString("name", NAME_KEY);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    /**
     * Returns true after showing the cover and clearing the lyric text when PlaylistStore holds a
     * non-empty URL; otherwise it returns false and leaves the views untouched.
     */
    private boolean tryLoadCover() {
        String coverUrl = PlaylistStore.getInstance().getCoverUrl();
        if (TextUtils.isEmpty(coverUrl)) {
            return false;
        }
        this.imageLoader.displayImage(coverUrl, this.mainImage, this.displayOptions);
        this.mainText.setText("");
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.paused = true;
    }

    /**
     * Text is taken in this order: PlaylistStore lyrics, then a string resource id saved under the
     * "lyrics" preference, then PlaylistStore's default text, or an empty string when that is
     * null. Each source is rendered as HTML.
     */
    public final void loadLyrics() {
        try {
            String lyrics = PlaylistStore.getInstance().getLyrics();
            if (TextUtils.isEmpty(lyrics)) {
                int i = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance()).getInt("lyrics", 0);
                if (i > 0) {
                    this.mainText.setText(Html.fromHtml(getString(i)));
                } else {
                    lyrics = PlaylistStore.getInstance().getDefaultText();
                    this.mainText.setText(lyrics != null ? Html.fromHtml(lyrics) : "");
                }
            } else {
                this.mainText.setText(Html.fromHtml(lyrics));
            }
        } catch (Resources.NotFoundException e) {
            Log.e("ImageFragment", "ImageFragment - onCreateView - NotFoundException: ", e);
            PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance()).edit().putInt("lyrics", 0).commit();
        } catch (Exception e2) {
            Log.e("ImageFragment", "ImageFragment - onCreateView - Exception: ", e2);
        }
    }
}
