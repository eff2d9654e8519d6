/*
 * Long-press handler that lets a logged-in admin delete a feed post. It shows a confirm dialog,
 * and the dialog's DeletePostCallback removes the post locally and on the server.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.util.DialogUtil;

final class PostLongClickListener implements View.OnLongClickListener {
    private final FeedAdapter adapter;
    private final FeedPostBean post;

    @Override
    public boolean onLongClick(View view) {
        FeedAdapter adpt = adapter;
        FeedPostBean obj = post;
        boolean user = SysApplication.loggedIn && SysApplication.getInstance().isAdmin();

        // Non-admins, logged-out users and posts with an id of 0 or less get false. The long press
        // is then not consumed, so normal handling continues.
        if (user && obj.getPostId() > 0) {
            String title = adpt.activity.getString(R.string.feed_delete_confirm);
            String button = adpt.activity.getString(R.string.feed_delete_button);
            DialogUtil.showConfirmDialog(adpt.activity, title, button, new DeletePostCallback(adpt, obj));
            return true;
        }
        return false;
    }

    PostLongClickListener(FeedAdapter adapter, FeedPostBean post) {
        this.adapter = adapter;
        this.post = post;
    }
}
