/*
 * Click listener that sends every tap to the owning activity's onBackPressed; setupHeader attaches
 * it to the back image button.
 */
package mobi.quarador.music.standard;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    private final BaseActivity owner;

    BackButtonListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onBackPressed();
    }
}
