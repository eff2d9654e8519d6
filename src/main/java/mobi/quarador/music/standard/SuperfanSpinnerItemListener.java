/*
 * Handles a pick in the post-to audience list. It sets feedPermission to "1" when the picked label
 * equals the superfans_only string and to "0" otherwise, mirrors that into
 * analyticsParams.superfanOnly, shows the label in postToText, and closes the popup.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.widget.AdapterView;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class SuperfanSpinnerItemListener implements AdapterView.OnItemClickListener {
    private final NotzzUploadActivity activity;
    private final String[] options;

    SuperfanSpinnerItemListener(NotzzUploadActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NotzzUploadActivity notzzUploadActivity = this.activity;
        String[] labels = this.options;
        // The match is made on label text, so options must hold the same localized string; any
        // label that differs from superfans_only yields permission "0".
        if (notzzUploadActivity.getString(R.string.superfans_only).equals(labels[position])) {
            notzzUploadActivity.feedPermission = "1";
            AmplitudeTracker.logEvent("User_Type", "Superfan");
        } else {
            notzzUploadActivity.feedPermission = "0";
        }
        notzzUploadActivity.analyticsParams.superfanOnly = notzzUploadActivity.feedPermission.equals("1");
        notzzUploadActivity.postToText.setText(notzzUploadActivity.getString(R.string.to) + " " + labels[position]);
        notzzUploadActivity.postToPopup.dismiss();
        // Restores the closed arrow image, as DropdownDismissListener also does when the popup
        // goes away.
        notzzUploadActivity.postToButton.setImageResource(R.drawable.sub_post_dropdown_1);
    }
}
