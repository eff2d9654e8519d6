package mobi.quarador.music.standard.util.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.membership.model.UpdateMemberMe;

import mobi.quarador.music.api.AccountManager;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;

/**
 * Continue handler for the name stage. It shows a progress dialog, hides the keyboard and sends
 * the trimmed nickname to the server. The activity's ProfileUpdatedEvent handler later dismisses
 * the dialog.
 */
final class EnterUserNameActivtiy$1 implements View.OnClickListener {
    final EnterUserNameActivtiy activity;

    EnterUserNameActivtiy$1(EnterUserNameActivtiy activtiy) {
        activity = activtiy;
    }

    @Override
    public final void onClick(View v) {
        //等待体
        String progressText = activity.getResources().getString(R.string.loading_content);
        activity.progressDialog = ProgressDialog.show(activity, "", progressText, false);

        if (SysApplication.getInstance().isNetworkConnected()) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            new StringBuilder("etEnterName.getText() = ").append(activity.nameInput.getText());

            // Update on the server
            MembershipApi membershipApi = MembershipApi.getInstance();
            // Trimmed here, while the watcher only checks for non-empty text.
            String userName = activity.nameInput.getText().toString().trim();
            AccountManager accountManager = membershipApi.getAccountManager();
            // A name made only of whitespace sends no request.
            if (!TextUtils.isEmpty(userName)) {
                UpdateMemberMe body = new UpdateMemberMe();
                body.setNickName(userName);
                accountManager.updateMemberMe(body, null);
            } else {
                activity.progressDialog.dismiss();
            }
        } else {
            activity.progressDialog.dismiss();
            ToastUtils.makeText(SysApplication.getInstance().getApplicationContext(),
                    activity.getResources().getString(R.string.Live_Streaming_No_Internet), Toast.LENGTH_LONG).show();
        }
    }
}
