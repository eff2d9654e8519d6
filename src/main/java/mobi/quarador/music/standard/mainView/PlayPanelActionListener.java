/*
 * Single-method callback, called by PlayPanelClickListener when its view is clicked.
 */
package mobi.quarador.music.standard.mainView;

public interface PlayPanelActionListener {
    void onRefresh();
}
