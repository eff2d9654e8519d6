/*
 * Runnable that opens MainActivity's playlist drawer and skips the call when the drawer's opened
 * flag is already set.
 */
package mobi.quarador.music.standard;

final class PlaylistDrawerOpenRunnable implements Runnable {
    private final MainActivity activity;

    PlaylistDrawerOpenRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        
        if (!activity.playlistDrawer.opened) {
            activity.playlistDrawer.open();
        }
    }
}
