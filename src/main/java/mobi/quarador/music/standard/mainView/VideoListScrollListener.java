/*
 * Keyboard listener that sets the video fragment's canLoad flag to true when the keyboard is shown
 * and to false when it is hidden; VideoListLoadMoreListener reads that flag.
 */
package mobi.quarador.music.standard.mainView;

import mobi.quarador.music.standard.util.keyboard.KeyboardListener;

final class VideoListScrollListener implements KeyboardListener {
    final VideoListFragment owner;

    VideoListScrollListener(VideoListFragment videoListFragment) {
        this.owner = videoListFragment;
    }

    @Override
    public final void onShown() {
        this.owner.canLoad = true;
    }

    @Override
    public final void onHidden() {
        this.owner.canLoad = false;
    }
}
