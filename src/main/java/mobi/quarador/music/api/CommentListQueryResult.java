package mobi.quarador.music.api;

import java.util.List;

import io.swagger.client.fanfeed.model.FanFeedReply;

/**
 * The replies of a comment as FanFeedApi.loadCommentReplies hands them over: code 1 and the
 * replies in data.comments.
 */
public class CommentListQueryResult {
    public int code;
    public Data data;

    public static class Data {
        public List<FanFeedReply> comments;
    }

    CommentListQueryResult(List<FanFeedReply> replies) {
        code = 1;
        data = new Data();
        data.comments = replies;
    }
}
