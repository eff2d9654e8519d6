/*
 * Handles a tap in a comment's options dialog. The tapped position indexes two parallel lists:
 * labels, which holds the shown text, and optionIds, which holds the string resource id that
 * identifies each choice. Report opens the block-reason dialog, with title as the event name. The
 * block option is tracked and then confirmed in a two-button dialog. The dialog is dismissed after
 * any choice.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.DialogInterface;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.DialogUtil;

final class CommentOptionsDialogListener implements DialogInterface.OnClickListener {
    private final FanFeedCommentHolder holder;
    private final List labels;
    private final long postId;
    private final long userId;
    private final long authorId;
    private final List optionIds;
    private final String title;

    CommentOptionsDialogListener(FanFeedCommentHolder FanFeedCommentHolder, List list, long postId, long userId, long authorId, List list2, String title) {
        this.holder = FanFeedCommentHolder;
        this.labels = list;
        this.postId = postId;
        this.userId = userId;
        this.authorId = authorId;
        this.optionIds = list2;
        this.title = title;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        new StringBuilder("item: ").append((String) this.labels.get(which));
        EventParams eventParams = new EventParams().withPostId(this.postId).withCommentId(this.userId).withUserId(this.authorId);
        // optionIds must have the same order as labels. An id with no case falls to default, and
        // the dialog just closes.
        switch (((Integer) this.optionIds.get(which)).intValue()) {
            case R.string.Comment_Report_Text:
                // Report is not tracked here; the event name and parameters go to
                // showBlockReasonDialog along with the option name report.
                DialogUtil.showBlockReasonDialog(this.holder.context, this.title, eventParams.withOptionName("report"));
                break;
            // The hide tap is tracked immediately, but authorId is blocked only when the confirm
            // dialog calls back (FanFeedCommentHolder$3).
            case R.string.UserBlockText:
                SysApplication.getInstance().tracker.track(this.title, eventParams.withOptionName("hide"));
                DialogUtil.showTwoButtonDialogWithTitle(this.holder.context, null, this.holder.context.getString(R.string.UserBlockDBText), this.holder.context.getString(R.string.cancel), this.holder.context.getString(R.string.UserBlockText), new FanFeedCommentHolder$3(this.holder, this.authorId));
                break;
            default:
                break;
        }
        // Dismissal runs after any follow-up dialog has been shown, so the options dialog never
        // stays open behind it.
        dialogInterface.dismiss();
    }
}
