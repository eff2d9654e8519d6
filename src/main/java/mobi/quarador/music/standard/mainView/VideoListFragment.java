/*
 * Video tab fragment that lists VideoItem entries in a RecyclerView with swipe-to-refresh. Items
 * come from PlaylistManager preferences, stored as one key per field and index; when none are
 * stored, a single built-in item is made from string resources. The adapter lives in a static
 * field that both onCreateView and the refresh listener replace. The keyboard listener toggles
 * canLoad, and the load-more listener posts that value on the event bus.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.RequestParameters;

import quarador.android.a601nikitamirzani.R;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.aggregate.PlaylistManager;
import mobi.quarador.music.aggregate.VideoItem;
import mobi.quarador.music.standard.analytics.AnalyticsEventType;
import mobi.quarador.music.standard.analytics.AnalyticsLogger;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.comment.VideoListAdapter;
import mobi.quarador.music.standard.util.extendobject.RecyclerViewWithTitle;
import mobi.quarador.music.standard.util.keyboard.AppBarHelper;

public final class VideoListFragment extends Fragment {
    /**
     * Set to true by VideoListRefreshListener after a swipe refresh; nothing shown here sets it
     * back.
     */
    public static boolean videoListRefreshed = false;
    /**
     * Shared by all instances; replaced on each onCreateView and on each refresh.
     */
    public static VideoListAdapter videoAdapter;
    Context context;
    /**
     * Toggled by the keyboard listener, true when the keyboard is shown and false when it is
     * hidden, and sent with each load-more event.
     */
    boolean canLoad = true;
    /**
     * Created once per fragment and kept, so recreating the view does not register a second
     * listener with AppBarHelper.
     */
    private VideoListScrollListener keyboardListener;
    RecyclerViewWithTitle recyclerView;
    public SwipeRefreshLayout swipeLayout;
    List<VideoItem> videoItems;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = getActivity();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        new RequestParameters.Builder().keywords(SysApplication.getInstance().getKeywords()).build();
        super.onResume();
        AnalyticsLogger.instance.log(AnalyticsEventType.TYPE_TO_VIDEO);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.local_video_list, viewGroup, false);
        this.recyclerView = (RecyclerViewWithTitle) inflate.findViewById(R.id.list_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // Items must be loaded first, because the adapter below is built from videoItems.
        loadVideoItems();
        this.swipeLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.video_list_swipelayout);
        this.swipeLayout.setColorSchemeResources(R.color.main_color);
        this.swipeLayout.setOnRefreshListener(new VideoListRefreshListener(this));
        videoAdapter = new VideoListAdapter(this.context, this.videoItems);
        this.recyclerView.setAdapter(videoAdapter);
        return inflate;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (keyboardListener == null) {
            keyboardListener = new VideoListScrollListener(this);
            AppBarHelper.addListener(keyboardListener);
        }
        // Reaching the list end calls VideoListLoadMoreListener.
        this.recyclerView.setCallbacks(new VideoListLoadMoreListener(this));
    }

    /**
     * Fills videoItems only while it is null, so later calls, including the one from refresh, keep
     * the existing list.
     */
    public final void loadVideoItems() {
        List list = null;
        PlaylistManager playlistManager;
        if (this.videoItems == null) {
            playlistManager = PlaylistManager.getInstance();
            // Keys are PlaylistManager.prefix plus a field name plus the index. For example, with
            // list_size 2 the titles come from prefix+"title0" and prefix+"title1".
            int listSize = playlistManager.prefs.getInt(PlaylistManager.prefix + "list_size", 0);
            if (listSize != 0) {
                List arrayList = new ArrayList();
                for (int index = 0; index < listSize; index++) {
                    VideoItem videoItem = new VideoItem();
                    // A missing per-index key gives a null field, and the item is still added.
                    videoItem.keyId = playlistManager.prefs.getString(PlaylistManager.prefix + "keyId" + index, null);
                    videoItem.title = playlistManager.prefs.getString(PlaylistManager.prefix + "title" + index, null);
                    videoItem.content = playlistManager.prefs.getString(PlaylistManager.prefix + "content" + index, null);
                    videoItem.type = playlistManager.prefs.getString(PlaylistManager.prefix + "type" + index, null);
                    arrayList.add(videoItem);
                }
                list = arrayList;
            }
            this.videoItems = list;
            // A stored size of 0 leaves the list null, so it falls back to one item built from
            // string resources with no type set.
            if (this.videoItems == null) {
                this.videoItems = new ArrayList();
                VideoItem videoItem = new VideoItem();
                videoItem.keyId = getResources().getString(R.string.youtube_link_keyword);
                videoItem.title = getResources().getString(R.string.local_youtube_title);
                videoItem.content = getResources().getString(R.string.local_youtube_content);
                this.videoItems.add(videoItem);
            }
        }
    }
}
