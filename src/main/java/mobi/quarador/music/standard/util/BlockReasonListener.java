/*
 * Handles a tap on one entry of the block-reason list dialog. The tapped index is looked up in the
 * block_reason array to get a string resource ID. For the abusive or spam entries, the user is
 * blocked through the application's block manager with that reason tag, and a toast confirms the
 * report.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.widget.Toast;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;

import mobi.quarador.music.standard.util.extendobject.ToastUtils;

final class BlockReasonListener implements DialogInterface.OnClickListener {

    private final String userId;
    private final Context context;
    private final EventParams reasonSource;

    BlockReasonListener(final Context context, String userId, EventParams reasonSource) {
        this.context = context;
        this.userId = userId;
        this.reasonSource = reasonSource;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Context ctx = this.context;
        final String userIdentity = this.userId;
        final EventParams source = this.reasonSource;
        final TypedArray reasons = ctx.getResources().obtainTypedArray(R.array.block_reason);
        // The index `which` matches the order of the same array that showBlockReasonDialog shows.
        // getResourceId returns 0 for an entry that is not a resource reference, and 0 matches no
        // case below.
        final int reasonId = reasons.getResourceId(which, 0);
        reasons.recycle();
        // Any other ID blocks nobody and shows no toast, but the dialog is still dismissed
        // afterwards.
        switch (reasonId) {
            case R.string.feed_block_abusive:
                SysApplication.getInstance().blockManager.block(userIdentity, source.withMessage("abusive"));
                ToastUtils.makeText(ctx, R.string.Comment_Report_Toast_Text, Toast.LENGTH_SHORT).show();
                break;
            case R.string.feed_block_spam:
                SysApplication.getInstance().blockManager.block(userIdentity, source.withMessage("spam"));
                ToastUtils.makeText(ctx, R.string.Comment_Report_Toast_Text, Toast.LENGTH_SHORT).show();
                break;
        }
        dialog.dismiss();
    }
}
