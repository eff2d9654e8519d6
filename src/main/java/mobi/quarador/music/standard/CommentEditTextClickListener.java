/*
 * Click handler that focuses the comment EditText and asks the input method to show the soft
 * keyboard for it.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CommentEditTextClickListener implements View.OnClickListener {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentEditTextClickListener(CommentActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View view) {
		// Making the field focusable in touch mode first lets requestFocus succeed while the
		// device is in touch mode.
		activity.editText.setFocusableInTouchMode(true);
		activity.editText.requestFocus();
		// The instanceof check also skips the call when no service is returned; flag 1 is
		// SHOW_IMPLICIT.
		Object localObject = activity.getSystemService("input_method");
		if ((localObject instanceof InputMethodManager))
			((InputMethodManager)localObject).showSoftInput(activity.editText, 1);
	}

}
