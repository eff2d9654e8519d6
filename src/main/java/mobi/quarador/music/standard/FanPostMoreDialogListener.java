/*
 * Handles a choice from a post's "more" dialog. The tapped index is mapped to a string-resource
 * action id, an analytics event named after the option is sent, and the matching action runs:
 * share, hide, delete, report or block. Hide and block open a second dialog whose buttons are
 * handled by separate callbacks. Delete goes to the activity's own confirmation. The first dialog
 * is dismissed after every choice.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

import quarador.android.a601nikitamirzani.R;

import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;

import com.talmetec.EventParams;

final class FanPostMoreDialogListener implements DialogInterface.OnClickListener {
    private final FanFeedSingleActivity activity;
    /**
     * Holds the option labels shown in the dialog, in the same order as actionIds.
     */
    private final List labels;
    private final FanFeedBean post;
    /**
     * String-resource ids, one per label, so the same index picks both the text and the action.
     * Both lists need an entry at every index the dialog can report, or get(which) throws
     * IndexOutOfBoundsException.
     */
    private final List actionIds;

    FanPostMoreDialogListener(FanFeedSingleActivity activity, List labels, FanFeedBean post, List actionIds) {
        this.activity = activity;
        this.labels = labels;
        this.post = post;
        this.actionIds = actionIds;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FanFeedSingleActivity activity = this.activity;
        List labels = this.labels;
        FanFeedBean post = this.post;
        List actionIds = this.actionIds;
        

        StringBuilder info = new StringBuilder("item: ");
        // The label at the tapped index, for example labels.get(2) when the third row is chosen.
        info.append((String) labels.get(which));
        

        // Post id, media type and user id go on every event; each case below adds only its option
        // name.
        EventParams base = new EventParams()
                .withPostId(post.postId)
                .withTypeName(post.getMediaType())
                .withUserId(post.userId);
        

        // Example: if actionIds is [Share, Hide, Delete] and which is 1, actionId is
        // R.string.PostActionMoreHidePost and the hide case runs.
        int actionId = ((Integer) actionIds.get(which)).intValue();
        // Switching on R.string fields needs them to be compile-time constants. An id with no case
        // here sends no event and runs no action, yet the dialog is still dismissed.
        switch (actionId) {
            case R.string.PostActionMoreSharePost:
                SysApplication.getInstance().eventTracker.track("FanPostMoreSheetTap", base.withOptionName("share"));
                FanFeedUtils.shareLink(activity, post.sharingLink);
                break;

            case R.string.PostActionMoreHidePost:
                SysApplication.getInstance().eventTracker.track("FanPostMoreSheetTap", base.withOptionName("hide"));
                
                // Hiding asks for confirmation in a second dialog. The handling is left to
                // FanRankDialogCallback.
                DialogUtil.showTwoButtonDialogWithTitle(
                    activity,
                    activity.getString(R.string.HidePostDBTitle),
                    activity.getString(R.string.HidePostDBBody),
                    activity.getString(R.string.cancel),
                    activity.getString(R.string.HidePostDBHide),
                    new FanRankDialogCallback(activity, post));
                break;

            case R.string.PostActionMoreDeletePost:
                SysApplication.getInstance().eventTracker.track("FanPostMoreSheetTap", base.withOptionName("delete"));
                activity.confirmDeletePost(post);
                break;

            case R.string.PostActionMoreReportPost:
                SysApplication.getInstance().eventTracker.track("FanPostMoreSheetTap", base.withOptionName("report"));
                // Reporting only shows a confirmation toast; no other call is made from this
                // listener.
                ToastUtils.makeText(activity, activity.getString(R.string.Comment_Report_Toast_Text), 0).show();
                break;

            case R.string.PostActionMoreBlockThisUser:
                SysApplication.getInstance().eventTracker.track("FanPostMoreSheetTap", base.withOptionName("block"));
                
                // The two labels are read once, used as the button texts and passed to
                // KeywordDialogCallback, so the callback holds the same strings the user sees on
                // the buttons.
                String blockSpamLabel = activity.getString(R.string.feed_block_spam);
                String blockAbusiveLabel = activity.getString(R.string.feed_block_abusive);
                DialogUtil.showTwoButtonDialog(
                    activity,
                    activity.getString(R.string.feed_block_message),
                    blockSpamLabel, blockAbusiveLabel,
                    new KeywordDialogCallback(activity, post, blockSpamLabel, blockAbusiveLabel));
                break;
        }
        // Runs after every case, including the ones that open a second dialog, so the options
        // dialog is closed before the follow-up dialog is used.
        dialog.dismiss();
    }
}
