/*
 * Opens postToPopup with postToList as its content just below the postToText label, and switches
 * postToButton to sub_post_dropdown_0 until the dismiss or item listener switches it back.
 */
package mobi.quarador.music.standard;

import android.view.View;

import quarador.android.a601nikitamirzani.R;

final class DropdownOpenClickListener implements View.OnClickListener {
    private final NotzzUploadActivity activity;

    @Override
    public final void onClick(View view) {
        NotzzUploadActivity notzzUploadActivity = this.activity;
        int[] location = new int[2];
        notzzUploadActivity.postToText.getLocationOnScreen(location);
        // Screen y of the label's bottom edge, its top y plus its height; for example, top 300 and
        // height 60 give 360, so the list opens right under the label.
        int height = notzzUploadActivity.postToText.getHeight() + location[1];
        notzzUploadActivity.postToPopup.setContentView(notzzUploadActivity.postToList);
        notzzUploadActivity.postToPopup.showAtLocation(notzzUploadActivity.postToText, 48, 0, height);
        notzzUploadActivity.postToButton.setImageResource(R.drawable.sub_post_dropdown_0);
    }

    DropdownOpenClickListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }
}
