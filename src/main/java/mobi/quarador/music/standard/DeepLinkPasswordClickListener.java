/*
 * Unlocks the deep-link tester: when the typed password equals a fixed string, the container's
 * views are swapped for the tester's content view; otherwise a short toast reports the mismatch.
 */
package mobi.quarador.music.standard;

import android.view.View;

import mobi.quarador.music.standard.util.extendobject.ToastUtils;

final class DeepLinkPasswordClickListener implements View.OnClickListener {

    private final DeepLinkTesterActivity activity;

    @Override
    public void onClick(View v) {
        DeepLinkTesterActivity t = activity;
        if (t.passwordInput.getText().toString().equals("8086")) {
            t.container.removeAllViews();
            t.container.addView(t.contentView);
        }
        else {
            ToastUtils.makeText(t.context, "Incorrect password", 0).show();
        }
    }

    DeepLinkPasswordClickListener(DeepLinkTesterActivity activity) {
        this.activity = activity;
    }
}
