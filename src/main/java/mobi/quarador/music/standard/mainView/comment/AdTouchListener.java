/*
 * Touch listener for feed native ads: each touch puts 1 under key 1 of ConfigStore's state map and
 * returns false, so the touch is left unconsumed for the view's own handling.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.MotionEvent;
import android.view.View;

import mobi.quarador.music.standard.util.config.ConfigStore;

final class AdTouchListener implements View.OnTouchListener {
    final FeedAdapter adapter;

    AdTouchListener(FeedAdapter feedAdapter) {
        this.adapter = feedAdapter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ConfigStore.getInstance().stateMap.put(1, 1);
        return false;
    }
}
