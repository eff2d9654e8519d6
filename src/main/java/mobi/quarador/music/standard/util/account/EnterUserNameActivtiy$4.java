package mobi.quarador.music.standard.util.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import quarador.android.a601nikitamirzani.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Strips forbidden characters and enables Continue only while the text is not empty.
 */
final class EnterUserNameActivtiy$4 implements TextWatcher {
    final EnterUserNameActivtiy activity;

    EnterUserNameActivtiy$4(EnterUserNameActivtiy activtiy) {
        activity = activtiy;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only the first match is deleted per pass. Deleting edits the Editable, which fires
        // afterTextChanged again, so "a!b#" becomes "ab#" and then "ab". The button state is set
        // on the last pass, when nothing matches.
        Matcher matcher = Pattern.compile(activity.forbiddenCharsRegex).matcher(editable);
        if (matcher.find()) {
            editable.delete(matcher.start(), matcher.end());
        } else if (TextUtils.isEmpty(editable)) {
            activity.continueButton.setEnabled(false);

            //修改按钮的颜色
            activity.continueButton.setTextColor(activity.getResources().getColor(R.color.phone_login_text_color_before));
            activity.continueButton.setBackgroundColor(activity.getResources().getColor(R.color.phone_login_button_color_before));
        } else {
            activity.continueButton.setEnabled(true);

            //修改按钮的颜色
            activity.continueButton.setTextColor(activity.getResources().getColor(R.color.phone_login_text_color_after));
            activity.continueButton.setBackgroundColor(activity.getResources().getColor(R.color.phone_login_button_color_after));
        }
    }
}
