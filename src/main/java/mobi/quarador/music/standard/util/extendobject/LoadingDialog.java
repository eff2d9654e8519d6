/*
 * A static factory builds a horizontal layout in code, shows the dialog, and then widens its
 * window. The dialog is returned so the caller can dismiss it.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A modal spinner with an optional message, sized as a share of the screen width. */
public class LoadingDialog extends Dialog {
    private LoadingDialog(Activity activity) {
        super(activity);
    }

    public static LoadingDialog showLoading(Activity activity, String message, DialogSize size) {
        LoadingDialog dialog = new LoadingDialog(activity);
        // The title feature has to be requested before setContentView, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp converted to pixels: on a screen with density 2 this gives 32 px, used for all
        // sides and the text gap.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(activity));
        // A null or empty message shows only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(activity);
            text.setText(message);
            text.setPadding(pad, 0, 0, 0);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        // The back key and outside taps do not close it; only the caller's dismiss does.
        dialog.setCancelable(false);
        dialog.show();
        // For example, a 1080 px wide screen with SEVENTY gives 756 px.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * size.widthRatio);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
