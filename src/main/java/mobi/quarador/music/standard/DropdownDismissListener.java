/*
 * When the popup it is attached to is dismissed, sets postToButton back to sub_post_dropdown_1,
 * the same image the audience item listener sets after a pick.
 */
package mobi.quarador.music.standard;

import android.widget.PopupWindow;

import quarador.android.a601nikitamirzani.R;

final class DropdownDismissListener implements PopupWindow.OnDismissListener {
    private final NotzzUploadActivity activity;

    DropdownDismissListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        this.activity.postToButton.setImageResource(R.drawable.sub_post_dropdown_1);
    }
}
