package mobi.quarador.music.standard;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import mobi.quarador.music.standard.application.SysApplication;

final class UploadLinkFocusListener implements View.OnFocusChangeListener {
    private final NotzzUploadActivity activity;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        NotzzUploadActivity notzzFeedUploadActivity = this.activity;
        EditText editText = (EditText) view;
        String trim = editText.getText().toString().trim();
        if (hasFocus) {
            SysApplication.getInstance().eventLogger.logEvent("CreationLinkTap");
            if (TextUtils.isEmpty(trim)) {
                editText.setText(String.format("%s", new Object[]{"http://"}));
                editText.setSelection(7);
            }
            if (notzzFeedUploadActivity.stickerPanel.isShowing()) {
                notzzFeedUploadActivity.showPanel(0);
            }
            if (notzzFeedUploadActivity.inputMethodManager != null) {
                notzzFeedUploadActivity.inputMethodManager.toggleSoftInput(view.getId(), 2);
            }
        } else if ("http://".equalsIgnoreCase(trim)) {
            editText.setText("");
        }
    }

    UploadLinkFocusListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }
}
