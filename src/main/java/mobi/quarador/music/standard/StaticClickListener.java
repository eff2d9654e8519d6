/*
 * Shared stateless click listener that opens the live stream through MainActivity.openLiveStream.
 */
package mobi.quarador.music.standard;

import android.view.View;

final class StaticClickListener implements View.OnClickListener {
    /**
     * It keeps no state, so this single instance can be attached to any number of views.
     */
    static final View.OnClickListener INSTANCE = new StaticClickListener();

    private StaticClickListener() {
    }

    @Override
    public final void onClick(View v) {
        
        MainActivity.openLiveStream();
    }
}
