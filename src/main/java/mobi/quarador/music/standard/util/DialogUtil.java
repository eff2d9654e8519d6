/*
 * Builds and shows the app's alert dialogs: one-button confirm dialogs, two-button choice dialogs,
 * a list of block reasons, and an error dialog for a failed API call. The button dialogs inflate a
 * layout, fill its text views, and hand clicks to small listener classes. Those listeners dismiss
 * the dialog before calling back the caller's ConfirmCallback or TwoButtonCallback. The
 * block-reason list passes its taps to BlockReasonListener. showApiException reuses the confirm
 * dialog to show a server error code.
 */
package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.ApiException;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public final class DialogUtil {

    /**
     * A null callback is allowed; the button then only closes the dialog.
     */
    public static void showConfirmDialog(Context context, String message, String buttonText, ConfirmCallback callback) {
        showConfirmDialogWithTitle(context, null, message, buttonText, callback);
    }

    public static void showTwoButtonDialog(Context context, String message, String leftText, String rightText,
                                           TwoButtonCallback callback) {
        showTwoButtonDialogWithTitle(context, null, message, leftText, rightText, callback);
    }

    public static void showConfirmDialogWithTitle(Context context, String title, String message, String buttonText, ConfirmCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.common_comfirm_dialog, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);

        // A null or empty title hides the title view, so no empty row sits above the message.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        tvMessage.setText(TextUtils.isEmpty(message) ? "" : message);
        tvOk.setText(TextUtils.isEmpty(buttonText) ? "" : buttonText);
        ViewUtils.expandTouchArea(tvOk, 50, 20, 20, 20, context);
        tvOk.setOnClickListener(new OneButtonClickListener(dialog, callback));
        // Back press or a tap outside cancels the dialog and reaches onCancel. The button calls
        // dismiss, which does not fire the cancel listener, so the button path never triggers
        // onCancel. A null callback is not a CancelCallback and gets no cancel listener.
        if (callback instanceof CancelCallback) {
            dialog.setOnCancelListener(new CancelListener(callback));
        }
        dialog.show();
    }

    public static void showTwoButtonDialogWithTitle(Context context, String title, String message, String leftText, String rightText,
                                                    TwoButtonCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.common_comfirm_dialog_two_button, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // No cancel listener is set here, so closing with back or an outside tap calls neither
        // onLeftClick nor onRightClick.
        dialog.setCanceledOnTouchOutside(true);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        TextView tvLeft = (TextView) view.findViewById(R.id.tvLeft);
        TextView tvRight = (TextView) view.findViewById(R.id.tvRight);

        ViewUtils.expandTouchArea(tvLeft, 50, 20, 20, 20, context);
        ViewUtils.expandTouchArea(tvRight, 50, 20, 20, 20, context);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        tvMessage.setText(TextUtils.isEmpty(message) ? "" : message);
        tvLeft.setText(TextUtils.isEmpty(leftText) ? "" : leftText);
        tvRight.setText(TextUtils.isEmpty(rightText) ? "" : rightText);
        tvLeft.setOnClickListener(new LeftButtonClickListener(dialog, callback));
        tvRight.setOnClickListener(new RightButtonClickListener(dialog, callback));
        dialog.show();
    }

    public static void showBlockReasonDialog(Context context, final String userId, final EventParams reasonSource) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.feed_block_message);
        // BlockReasonListener reads this same array, which keeps the tapped index and the reason
        // lookup in step.
        builder.setItems(R.array.block_reason, new BlockReasonListener(context, userId, reasonSource));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void showApiException(Activity activity, ApiException e) {
        // Nothing is shown for a finishing activity, since a dialog cannot be attached to an
        // activity that is going away.
        if (activity == null || e == null || activity.isFinishing()) {
            return;
        }

        int showHttpCode = e.getCode();

        // A 404 response shows no dialog at all.
        if (showHttpCode != HttpURLConnection.HTTP_NOT_FOUND) {
            int serverCode = 0;
            try {
                // optInt returns 0 when a field is missing, so the error field is read only if
                // code is absent or 0. A body that is not a JSON object throws; the exception is
                // logged and the code stays 0.
                JSONObject json = new JSONObject(e.getResponseBody());
                serverCode = json.optInt("code");
                if (serverCode == 0) {
                    serverCode = json.optInt("error");
                }
            } catch (Exception ignore) {
                Log.e("DialogUtil", "showApiException: ", ignore);
            }

            // Example: a body of {"error":1003} gives 1003. A non-JSON body on an HTTP 500 falls
            // back to 500.
            if (serverCode == 0) {
                serverCode = showHttpCode;
            }

            // Only positive codes are shown. An HTTP code of 0 with no usable body, or a negative
            // code from the body, produces no dialog.
            if (serverCode > 0) {
                String text = activity.getString(R.string.err_feed_upload_server_no_response)
                        + "(" + serverCode + ")";
                DialogUtil.showConfirmDialog(activity, text, activity.getString(R.string.ok), null);
            }
        }
    }
}
