/*
 * Handles taps in the photo grid. With no media attached, the tapped position goes straight to
 * onPhotoSelected. Otherwise a confirm dialog comes first, and only its neutral yes button,
 * through PhotoSelectDialogListener, clears the old media and selects the position.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.callback.MediaType;

final class UploadItemClickListener implements AdapterView.OnItemClickListener {
    private final NotzzUploadActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NotzzUploadActivity notzzUploadActivity = this.activity;
        if (notzzUploadActivity.mediaType != MediaType.NONE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(notzzUploadActivity);
            // Position 0 is the grid's capture tile, so the prompt names open_photo_capture; any
            // other cell names reselect_photo.
            builder.setMessage(String.format(notzzUploadActivity.getString(R.string.feed_photo_remove_2), new Object[]{position == 0 ? notzzUploadActivity.getString(R.string.open_photo_capture) : notzzUploadActivity.getString(R.string.reselect_photo)}));
            builder.setPositiveButton(notzzUploadActivity.getString(R.string.upload_dialog_button_cancel), CloseDialogListener.instance);
            builder.setNeutralButton(notzzUploadActivity.getString(R.string.upload_dialog_button_yes), new PhotoSelectDialogListener(notzzUploadActivity, position));
            builder.create().show();
            // Returns so the selection waits for the dialog; the cancel button only dismisses and
            // keeps the current media.
            return;
        }
        notzzUploadActivity.onPhotoSelected(position);
    }

    UploadItemClickListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }
}
