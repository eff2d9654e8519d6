/*
 * Handles a tap in a fan-feed post's more-options sheet. The tapped position picks a string
 * resource id from optionIds, which runs parallel to labels, and each id maps to block, delete,
 * hide, report or share. Every branch except report logs FanPostMoreSheetTap with the post id,
 * media type, author id and option name. Report passes the same event name and parameters to the
 * block-reason dialog instead. Block and hide open two-button confirm dialogs whose callbacks do
 * the work, and the sheet is dismissed after any choice.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.DialogInterface;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedUtils;

final class PostOptionsDialogListener implements DialogInterface.OnClickListener {
    private final FanFeedHolder holder;
    private final List labels;
    private final FanFeedBean post;
    private final List optionIds;

    PostOptionsDialogListener(FanFeedHolder FanFeedHolder, List list, FanFeedBean fanFeedBean, List list2) {
        this.holder = FanFeedHolder;
        this.labels = list;
        this.post = fanFeedBean;
        this.optionIds = list2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        new StringBuilder("item: ").append((String) this.labels.get(which));
        // The parameters are built once, and each branch adds its option name with withOptionName.
        EventParams eventParams = new EventParams().withPostId(this.post.postId).withTypeName(this.post.getMediaType()).withUserId(this.post.userId);
        switch (((Integer) this.optionIds.get(which)).intValue()) {
            case R.string.PostActionMoreBlockThisUser:
                SysApplication.getInstance().tracker.track("FanPostMoreSheetTap", eventParams.withOptionName("block"));
                String string = this.holder.context.getString(R.string.feed_block_spam);
                String string2 = this.holder.context.getString(R.string.feed_block_abusive);
                // The spam and abusive labels serve as the two button texts and are also passed to
                // FanFeedHolder$1, so the callback has both texts.
                DialogUtil.showTwoButtonDialog(this.holder.context, this.holder.context.getString(R.string.feed_block_message), string, string2, new FanFeedHolder$1(this.holder, this.post, string, string2));
                break;
            case R.string.PostActionMoreDeletePost:
                SysApplication.getInstance().tracker.track("FanPostMoreSheetTap", eventParams.withOptionName("delete"));
                // Delete goes to the holder's confirmation, the same path that
                // PostLongClickListener takes for a logged-in user.
                this.holder.confirmDelete(this.post);
                break;
            // The hide runs only from the confirm dialog's callback (FanFeedHolder$5), never
            // directly from the sheet.
            case R.string.PostActionMoreHidePost:
                SysApplication.getInstance().tracker.track("FanPostMoreSheetTap", eventParams.withOptionName("hide"));
                DialogUtil.showTwoButtonDialogWithTitle(this.holder.context, this.holder.context.getString(R.string.HidePostDBTitle), this.holder.context.getString(R.string.HidePostDBBody), this.holder.context.getString(R.string.cancel), this.holder.context.getString(R.string.HidePostDBHide), new FanFeedHolder$5(this.holder, this.post));
                break;
            case R.string.PostActionMoreReportPost:
                DialogUtil.showBlockReasonDialog(this.holder.context, "FanPostMoreSheetTap", eventParams.withOptionName("report"));
                break;
            case R.string.PostActionMoreSharePost:
                SysApplication.getInstance().tracker.track("FanPostMoreSheetTap", eventParams.withOptionName("share"));
                // The link shared is the post bean's sharingLink field as it is stored.
                FanFeedUtils.shareLink(this.holder.context, this.post.sharingLink);
                break;
            default:
                break;
        }
        // The sheet is dismissed for every choice, including ids with no case.
        dialogInterface.dismiss();
    }
}
