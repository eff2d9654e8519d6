/*
 * Click listener for a reply's portrait. It first records a ReplyPortraitTap event with the
 * reply's post id, comment id and the boosted type. It then asks the adapter to show the boost
 * dialog for the portrait, row view, user star and position captured when the listener was built.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import com.talmetec.BoostType;
import com.talmetec.EventParams;

import io.swagger.client.feed.model.FeedReply;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;

final class ReplyPortraitClickListener implements View.OnClickListener {
    private final CommentReplyAdapter adapter;
    private final FeedReply reply;
    private final View portraitView;
    private final View itemView;
    private final SuperStarBean userStar;
    private final int position;

    @Override
    public void onClick(View view) {
        SysApplication.getInstance().tracker.track("ReplyPortraitTap",
                new EventParams().withPostAndBoostType(reply.getPostId().longValue(), reply.getCommentId().longValue(), BoostType.boosted));
        adapter.showBoostDialog(portraitView, itemView, userStar, position);
    }

    ReplyPortraitClickListener(CommentReplyAdapter adapter, FeedReply reply, View portraitView, View itemView, SuperStarBean userStar, int position) {
        this.adapter = adapter;
        this.reply = reply;
        this.portraitView = portraitView;
        this.itemView = itemView;
        this.userStar = userStar;
        this.position = position;
    }
}
