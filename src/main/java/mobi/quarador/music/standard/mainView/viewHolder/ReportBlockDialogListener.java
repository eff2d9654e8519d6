/*
 * Handles a choice in a comment's report/block option dialog. The label list and action-code list
 * are parallel: the tapped index picks a label and an Integer string-resource id, and that id
 * selects the action. Report opens the block-reason dialog. Block tracks a "hide" event and asks
 * for confirmation, and the confirm callback receives the holder and the user id. The dialog is
 * dismissed after every choice.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.DialogInterface;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.DialogUtil;

final class ReportBlockDialogListener implements DialogInterface.OnClickListener {
    private final NotzzCommentViewHolder holder;
    private final List localLabels;
    private final long feedId;
    private final long commentId;
    private final long userId;
    private final List localActionCodes;
    private final String targetId;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotzzCommentViewHolder holder = this.holder;
        List labels = this.localLabels;
        long feedId = this.feedId;
        long commentId = this.commentId;
        long userId = this.userId;
        List actionCodes = this.localActionCodes;
        String targetId = this.targetId;
        // Both lists need an entry at which; otherwise get throws before anything is tracked or
        // dismissed.
        new StringBuilder("item: ").append((String) labels.get(which));
        EventParams params = new EventParams().withPostId(feedId).withCommentId(commentId).withUserId(userId);
        // The switch unboxes the code, so a null entry throws NullPointerException. A code
        // matching neither case falls through to the dismiss.
        switch ((Integer) actionCodes.get(which)) {
            case R.string.Comment_Report_Text:
                DialogUtil.showBlockReasonDialog(holder.context, targetId, params.withOptionName("report"));
                break;
            case R.string.UserBlockText:
                // targetId is used as the event name here. The params carry the post, comment and
                // user ids plus the option name "hide".
                SysApplication.getInstance().eventTracker.track(targetId, params.withOptionName("hide"));
                DialogUtil.showTwoButtonDialogWithTitle(holder.context, null, holder.context.getString(R.string.UserBlockDBText), holder.context.getString(R.string.cancel), holder.context.getString(R.string.UserBlockText), new NotzzCommentViewHolder$1(holder, userId));
                break;
        }
        dialog.dismiss();
    }

    ReportBlockDialogListener(NotzzCommentViewHolder holder, List localLabels, long feedId, long commentId, long userId, List localActionCodes, String targetId) {
        this.holder = holder;
        this.localLabels = localLabels;
        this.feedId = feedId;
        this.commentId = commentId;
        this.userId = userId;
        this.localActionCodes = localActionCodes;
        this.targetId = targetId;
    }
}
