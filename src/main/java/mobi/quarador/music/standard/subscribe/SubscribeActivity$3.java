/*
 * Holds the activity and the dialog it was built with, but onClick uses only the dialog, so a tap
 * leaves the activity untouched.
 */
package mobi.quarador.music.standard.subscribe;

import android.app.AlertDialog;
import android.view.View;

/** OK of SubscribeActivity's message dialog: closes the dialog. */
final class SubscribeActivity$3 implements View.OnClickListener {
   final SubscribeActivity activity;
   final AlertDialog dialog;

   SubscribeActivity$3(SubscribeActivity activity, AlertDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
   }
}
