/*
 * Click listener for the left header area that calls the owner's onBackPressed, doing the same as
 * the back button.
 */
package mobi.quarador.music.standard;

import android.view.View;

final class HeaderLeftClickListener implements View.OnClickListener {
    private final BaseActivity owner;

    HeaderLeftClickListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onBackPressed();
    }
}
