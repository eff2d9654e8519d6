/*
 * Click handler for the "Get posts" button. It blanks the result view, notes the start time in
 * seconds, and calls MembershipApi.fetchContentPage with 0, 20 and an inline listener. On success
 * the listener shows the elapsed seconds and, if the result carries a post list, rebuilds the
 * activity's posts and postIds together. On error it shows "onError" with the elapsed seconds.
 */
package mobi.quarador.music.api;

import android.view.View;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;

import io.swagger.client.feed.model.FeedGetPostsResponse;
import io.swagger.client.feed.model.FeedPost;

import java.util.List;

final class GetPostsClickListener implements View.OnClickListener {

    private final APITest activity;

    @Override
    public final void onClick(View view) {
        APITest apiTest = activity;
        apiTest.postsResultView.setText("");
        // Declared final so the anonymous listener can read it. The elapsed time is measured from
        // the click, including the trace call.
        final double startTime = (double) System.currentTimeMillis() / 1000;
        SysApplication.getInstance();

        SysApplication.endTrace();

        // fetch posts

        MembershipApi membershipApi = MembershipApi.getInstance();
        membershipApi.fetchContentPage(0, 20, new ApiResultListener() {

            @Override
            public final void onSuccess(Object o) {
                double endTimestamp = (double) System.currentTimeMillis() / 1000;
                SysApplication.getInstance();
                SysApplication.endTrace();

                apiTest.postsResultView.setText(String.format(
                        "%.2f s",
                        endTimestamp - startTime
                ));

                List<FeedPost> posts;

                // Any other result type, or a null data list, leaves the previous posts and ids in
                // place while still updating the time text.
                if (o instanceof FeedGetPostsResponse) {

                    posts = ((FeedGetPostsResponse) o).getData();

                    if (posts != null) {
                        // Both lists are cleared together so that index i of postIds stays the id
                        // of posts.get(i).
                        apiTest.postIds.clear();
                        apiTest.posts.clear();

                        for (FeedPost post : posts) {
                            FeedPostBean postBean = new FeedPostBean(post);
                            apiTest.posts.add(postBean);
                            apiTest.postIds.add(String.valueOf(postBean.getPostId()));
                        }

                        // " No data" is added only for an empty, non-null list.
                        if (posts != null && posts.isEmpty()) {
                            apiTest.postsResultView.append(" No data");
                        }
                    }
                }

                // This sits outside the checks, so it refreshes the spinner even when the lists
                // did not change.
                apiTest.postIdAdapter.notifyDataSetChanged();
            }

            @Override
            public final void onError(Object t) {
                double endTimestamp = (double) System.currentTimeMillis() / 1000;
                SysApplication.getInstance();
                SysApplication.endTrace();

                apiTest.postsResultView.setText(String.format(
                        "onError %.2f s",
                        endTimestamp - startTime
                ));
            }
        });
    }

    GetPostsClickListener(APITest apitest) {
        activity = apitest;
    }
}
