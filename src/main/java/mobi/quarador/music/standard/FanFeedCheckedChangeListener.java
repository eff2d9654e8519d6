/*
 * One shared, stateless listener that forwards each checked-state change to
 * FanFeedCommentActivity.setAutoBoostEnabled, so the same instance can serve any number of
 * buttons.
 */
package mobi.quarador.music.standard;

import android.widget.CompoundButton;

final class FanFeedCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    static final CompoundButton.OnCheckedChangeListener instance = new FanFeedCheckedChangeListener();

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        FanFeedCommentActivity.setAutoBoostEnabled(flag);
    }

    private FanFeedCheckedChangeListener() {}
}
