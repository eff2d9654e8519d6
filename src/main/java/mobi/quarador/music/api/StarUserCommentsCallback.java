/*
 * Success and error handler for the star-user comments request. It shows the seconds since
 * timeStart in starUserResultView. On success it replaces commentIds with the returned comment ids
 * and then refreshes the comment spinner.
 */
package mobi.quarador.music.api;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedGetCommentsResponse;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

final class StarUserCommentsCallback implements ApiResultListener {
    final APITest apiTest;
    final double timeStart;

    StarUserCommentsCallback(APITest test, double time) {
        apiTest = test;
        timeStart = time;
    }

    @Override
    public final void onSuccess(Object o) {
        double endTime = (double) (System.currentTimeMillis()) / 1000;
        SysApplication.getInstance();
        SysApplication.endTrace();

        apiTest.starUserResultView.setText(String.format("%.2f s", endTime - timeStart));

        apiTest.commentIds.clear();

        // The result must be a non-null FeedGetCommentsResponse. A null data list counts as empty
        // and shows " No data".
        FeedGetCommentsResponse response = (FeedGetCommentsResponse) o;
        List<FeedComment> comments = response.getData() == null
                ? new ArrayList<FeedComment>() : response.getData();

        if (comments.isEmpty()) {
            apiTest.starUserResultView.append(" No data");
        }

        for (FeedComment comment : comments) {

            // With the box checked, a comment whose commentId does not equal 0 and whose
            // replyCount is 0 or less is not added. Every other id is appended in response order.
            if (!comment.getCommentId().equals(0) && apiTest.commentFilterBox.isChecked() && comment.getReplyCount() <= 0){
                continue;
            }
            apiTest.commentIds.add(String.valueOf(comment.getCommentId()));
        }

        apiTest.commentIdAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onError(Object t) {
        double endTime = (double) (System.currentTimeMillis()) / 1000;
        SysApplication.getInstance();
        SysApplication.endTrace();

        apiTest.starUserResultView.setText(String.format(
                "onError %.2f s",
                endTime - timeStart
        ));
    }
}
