/*
 * Handles the combined-comments response for the test screen. It expects a Map whose "starUsers"
 * and "comments" entries are each a FeedGetCommentsResponse, and it rebuilds commentIds from both,
 * with star-user comments first. Both outcomes end the trace and report the seconds since
 * startTime in combineResultView.
 */
package mobi.quarador.music.api;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedGetCommentsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedUtils;

final class CombineCommentsCallback implements ApiResultListener {

    final APITest apiTest;
    final double startTime;

    CombineCommentsCallback(APITest test, double timeStart) {
        apiTest = test;
        startTime = timeStart;
    }

    @Override
    public final void onSuccess(Object o) {
        // Seconds as a double, the same unit as startTime. For example, a start of 1000.25 and an
        // end of 1001.98 display as "1.73 s".
        double endTime = (double) (System.currentTimeMillis()) / 1000;

        SysApplication.getInstance();
        SysApplication.endTrace();

        apiTest.combineResultView.setText(String.format("%.2f s", endTime - startTime));

        // Cleared before refilling so the comment spinner shows only ids from this response.
        apiTest.commentIds.clear();

        // A non-Map result throws ClassCastException here. A missing entry comes back null, and
        // the code below handles that.
        Map data = (Map) o;

        // star user comments

        FeedGetCommentsResponse response = (FeedGetCommentsResponse) data.get("starUsers");
        List<FeedComment> comments = response == null ? null : response.getData();

        List<SuperStarBean> starUsers = new ArrayList<>();

        if (comments != null) {
            for (FeedComment comment : comments) {

                // convert to star user

                SuperStarBean temp = FanFeedUtils.toSuperStar(comment.getAuthor());

                // A star user whose converted postId is 0 takes the post id of the comment it was
                // found on.
                if (temp.postId == 0) {
                    temp.postId = comment.getPostId();
                }

                temp.lastComment = comment;
                starUsers.add(temp);

                // comment ids

                if (!comment.getCommentId().equals(0) && apiTest.commentFilterBox.isChecked() && comment.getReplyCount() <= 0){
                    continue;
                }
                apiTest.commentIds.add(String.valueOf(comment.getCommentId()));
            }
        }

        // comments

        response = (FeedGetCommentsResponse) data.get("comments");
        comments = response == null || response.getData() == null
                ? new ArrayList<FeedComment>() : response.getData();

        // " No data" reflects only the comments entry; star-user comments do not count toward it.
        if (comments.isEmpty()) {
            apiTest.combineResultView.append(" No data");
        }

        // comment ids

        for (FeedComment comment : comments) {

            if (!comment.getCommentId().equals(0) &&
                    apiTest.commentFilterBox.isChecked() &&
                    comment.getReplyCount() <= 0) {
                continue;
            }
            apiTest.commentIds.add(String.valueOf(comment.getCommentId()));
        }

        // The spinner is refreshed once, after both loops, so star-user and comment ids appear
        // together.
        apiTest.commentIdAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onError(Object t) {
        double endTime = (double) (System.currentTimeMillis()) / 1000;
        SysApplication.getInstance();
        SysApplication.endTrace();

        apiTest.combineResultView.setText(String.format(
                "onError %.2f s",
                endTime - startTime
        ));
    }
}
