/*
 * Deferred handler for a song deep link. It reads "songid" from the link parameters, marks each
 * playlist entry with that song id as selected, selects it in the store and logs the open. It then
 * clicks the playlist handle to open the playlist, whether or not a match was found.
 */
package mobi.quarador.music.standard;

import android.text.TextUtils;

import java.util.Map;

import mobi.quarador.music.aggregate.model.PlaylistGroupItem;
import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.aggregate.FeedManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class SongDeepLinkRunnable implements Runnable {
    private final MainActivity activity;
    private final Map params;

    SongDeepLinkRunnable(MainActivity activity, Map params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        Map params = this.params;
        

        String songId;
        // A missing songid becomes an empty string, which TextUtils.isEmpty below treats as no
        // match for every item.
        if (params.get("songid") != null) {
            songId = (String) params.get("songid");
        } else {
            songId = "";
        }

        for (PlaylistGroupItem item : PlaylistStore.getInstance().items) {
            String itemSongId = item.songId;
            // songId.equals(itemSongId) is false when the item's id is null. Each match triggers
            // its own adapter refresh, store selection and log, so two entries sharing an id are
            // both selected.
            if (!TextUtils.isEmpty(songId) && songId.equals(itemSongId)) {
                item.selected = true;
                FeedManager.instance.adapter.notifyDataSetChanged();
                PlaylistStore.getInstance().selectItem(item);
                AmplitudeTracker.logEventWithValue("open_playlist&songid", songId);
                AmplitudeTracker.onDeepLinkOpened();
            }
        }

        // Runs after the loop even when nothing matched, so the playlist opens for any song link.
        activity.ivPlaylistHandle.performClick();
    }
}
