package mobi.quarador.music.aggregate.adapter;

import android.view.View;
import android.widget.ImageButton;

/** Selects or deselects every song of the group (its select circle or the layout around it). */
final class GroupSelectListener implements View.OnClickListener {
    private final PlaylistAdapter adapter;
    private final ImageButton selectCircle;
    private final int groupPosition;

    GroupSelectListener(PlaylistAdapter adapter, ImageButton selectCircle, int groupPosition) {
        this.adapter = adapter;
        this.selectCircle = selectCircle;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View v) {
        adapter.setGroupSelected(selectCircle, groupPosition);
    }
}
