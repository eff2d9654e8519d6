package mobi.quarador.music.aggregate.adapter;

import android.view.View;
import android.widget.ExpandableListView;

/** Opens or closes a playlist group from its indicator or the layout around it. */
final class GroupToggleListener implements View.OnClickListener {
    private final PlaylistAdapter adapter;
    private final ExpandableListView listView;
    private final int groupPosition;

    GroupToggleListener(PlaylistAdapter adapter, ExpandableListView listView, int groupPosition) {
        this.adapter = adapter;
        this.listView = listView;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View v) {
        PlaylistAdapter.toggleGroup(listView, groupPosition);
    }
}
