/*
 * Play panel click handler; every click opens PlaylistAdapter's sync dialog with the panel's
 * context, and the clicked view is ignored.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;

import mobi.quarador.music.aggregate.adapter.PlaylistAdapter;

public final class OpenClickListener implements View.OnClickListener {
    private final PlayPanelLayout panel;

    @Override
    public final void onClick(View view) {
        PlaylistAdapter.showSyncDialog(this.panel.getContext());
    }

    public OpenClickListener(PlayPanelLayout playPanelLayout) {
        this.panel = playPanelLayout;
    }
}
