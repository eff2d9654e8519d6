/*
 * Passes each click on to the layout's playlistClickListener.onRefresh(); while that field is
 * null, clicks do nothing.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;

public final class PlayPanelClickListener implements View.OnClickListener {
    private final PlayPanelLayout layout;

    public PlayPanelClickListener(PlayPanelLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        if (layout.playlistClickListener != null) {
            layout.playlistClickListener.onRefresh();
        }
    }
}
