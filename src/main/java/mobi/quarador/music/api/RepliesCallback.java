/*
 * Success and error handler for the replies request. It writes the seconds since startTime to
 * repliesResultView and, unlike the comment callbacks, leaves commentIds untouched.
 */
package mobi.quarador.music.api;

import io.swagger.client.feed.model.FeedGetRepliesResponse;

import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

final class RepliesCallback implements ApiResultListener {

    final APITest apiTest;
    final double startTime;

    RepliesCallback(APITest test, double time) {
        apiTest = test;
        startTime = time;
    }

    @Override
    public final void onSuccess(Object o) {
        double endTime = (double) (System.currentTimeMillis()) / 1000;
        SysApplication.getInstance();
        SysApplication.endTrace();

        apiTest.repliesResultView.setText(String.format("%.2f s", endTime - startTime));

        // Any result that is not a FeedGetRepliesResponse, including null, is treated as having no
        // replies, so the view gets " No data" instead of throwing.
        FeedGetRepliesResponse response = o instanceof FeedGetRepliesResponse ? (FeedGetRepliesResponse) o : null;

        List<?> replies = response == null ? null : response.getData();

        if (replies == null || replies.isEmpty()) {
            apiTest.repliesResultView.append(" No data");
        }
    }

    @Override
    public final void onError(Object t) {
        double endTime = (double) (System.currentTimeMillis()) / 1000;
        SysApplication.getInstance();
        SysApplication.endTrace();

        apiTest.repliesResultView.setText(String.format(
                "onError %.2f s",
                endTime - startTime
        ));
    }
}
