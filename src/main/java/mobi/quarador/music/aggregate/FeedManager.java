package mobi.quarador.music.aggregate;

import android.content.Context;
import android.widget.ExpandableListView;

import mobi.quarador.music.aggregate.adapter.PlaylistAdapter;
import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.standard.MainActivity;

import quarador.android.a601nikitamirzani.R;

/**
 * Feeds the playlist drawer's list (the main screen's @id/content) from PlaylistStore. holder and
 * instance are one object.
 */
public final class FeedManager {
    public static FeedManager instance;
    public static FeedManager holder;

    public Context context;
    public PlaylistAdapter adapter;
    public ExpandableListView listView;
    private boolean firstLaunch;

    public static synchronized FeedManager getInstance() {
        if (instance == null) {
            instance = new FeedManager();
            holder = instance;
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        adapter = new PlaylistAdapter(context, PlaylistStore.getInstance().items);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    /** Shows the playlist in activity's drawer; on the first launch its first group is open. */
    public void attach(MainActivity activity) {
        if (adapter == null) {
            init(activity.getApplicationContext());
        }
        ExpandableListView view = (ExpandableListView) activity.findViewById(R.id.content);
        if (view != null && view != listView) {
            listView = view;
            listView.setAdapter(adapter);
            if (firstLaunch && adapter.getGroupCount() > 0) {
                listView.expandGroup(0);
            }
        }
    }

    /** Re-reads the songs (selection or list changed). */
    public void refresh() {
        if (adapter != null) {
            adapter.setData(PlaylistStore.getInstance().items);
            adapter.notifyDataSetChanged();
        }
    }
}
