/*
 * Click handler for the upload screen's back control that calls the activity's onBackPressed, so
 * it behaves like the system back key.
 */
package mobi.quarador.music.standard;

import android.view.View;

final class UploadBackClickListener implements View.OnClickListener {
    private final NotzzUploadActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }

    UploadBackClickListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }
}
