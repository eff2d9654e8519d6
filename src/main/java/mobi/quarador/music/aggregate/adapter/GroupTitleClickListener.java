/*
 * A click listener bound to one group of an ExpandableListView. Each click passes that list view
 * and the group position fixed at construction to the static PlaylistAdapter.toggleGroupExpansion.
 */
package mobi.quarador.music.aggregate.adapter;

import android.view.View;
import android.widget.ExpandableListView;

/** A tap on a group's title opens or closes the group. */
final class GroupTitleClickListener implements View.OnClickListener {
    private final ExpandableListView listView;
    private final int groupPosition;

    GroupTitleClickListener(ExpandableListView listView, int groupPosition) {
        this.listView = listView;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View v) {
        PlaylistAdapter.toggleGroupExpansion(listView, groupPosition);
    }
}
