/*
 * Handles a tap on one song's select area by flipping that song's selected flag, marking the
 * shared PlaylistStore dirty and asking the adapter to redraw, so the row's radio icon and group
 * 0's select-all circle follow the new state.
 */
package mobi.quarador.music.aggregate.adapter;

import android.view.View;

import mobi.quarador.music.aggregate.model.PlaylistGroupItem;
import mobi.quarador.music.aggregate.model.PlaylistStore;

final class SongSelectListener
        implements android.view.View.OnClickListener {
    private final PlaylistAdapter adapter;
    private final PlaylistGroupItem song;

    SongSelectListener(PlaylistAdapter playlistadapter, PlaylistGroupItem playlistgroupitem) {
        adapter = playlistadapter;
        song = playlistgroupitem;
    }

    public final void onClick(View view) {
        PlaylistAdapter playlistadapter = adapter;
        PlaylistGroupItem playlistgroupitem = song;
        boolean flag;
        if (!song.selected)
            flag = true;
        else
            flag = false;
        playlistgroupitem.selected = flag;
        PlaylistStore.getInstance().dirty = true;
        playlistadapter.notifyDataSetChanged();
    }
}
