/*
 * Wraps the generated FanFeed endpoint classes so callers can read and change posts, comments,
 * replies, superstar boosts, blocks, quota and resource storage. One ApiClient backs every
 * endpoint wrapper; it shares the application's HTTP client and points at the environment's
 * fanfeed base path, and each wrapper is built by its getter on first use. Every method from
 * getPosts through deletePost passes an ObservableOnSubscribe object to Observable.create,
 * subscribes on the io scheduler and observes on the Android main thread, so the endpoint call
 * runs in the background while the success consumer and error consumer run on the UI thread. The
 * static helpers build the authorization header, report to listeners that may be null, and reduce
 * exceptions to an HTTP code, with 401 treated as a need to log in. runWithCallbacks starts a
 * login and then runs one of two ResultCallback objects, and loadCommentReplies adapts the reply
 * query to a retrofit callback.
 */
package mobi.quarador.music.api;

import android.text.TextUtils;
import android.util.Log;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.fanfeed.api.BlockApi;
import io.swagger.client.fanfeed.api.CommentApi;
import io.swagger.client.fanfeed.api.PostApi;
import io.swagger.client.fanfeed.api.QuotaApi;
import io.swagger.client.fanfeed.api.ReplyApi;
import io.swagger.client.fanfeed.api.ResourceApi;
import io.swagger.client.fanfeed.api.SuperstarApi;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;
import io.swagger.client.fanfeed.model.FanFeedReplyListResponse;

import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.LoginEvent;
import mobi.quarador.music.standard.environment.EnvironmentManager;

/**
 * FanFeed API
 */
public final class FanFeedApi {
  /**
   * Shared by every endpoint wrapper below; the constructor sets its HTTP client and base path
   * before any getter can run, so every wrapper sees both settings.
   */
  ApiClient apiClient = new ApiClient();
  /**
   * Each wrapper stays null until its getter first runs; code in this package can read resourceApi
   * and quotaApi directly, and gets null if getResourceApi or getQuotaApi has not been called yet.
   */
  private PostApi postApi;
  private CommentApi commentApi;
  private ReplyApi replyApi;
  private SuperstarApi superstarApi;
  private BlockApi blockApi;
  ResourceApi resourceApi;
  QuotaApi quotaApi;

  /**
   * Package-private, so only code in this package can create an instance.
   */
  FanFeedApi() {
    apiClient.setHttpClient(SysApplication.getInstance().getHttpClient());
    // With API URL A and stage name B the base path becomes A/fanfeed_B/v1; loadCommentReplies
    // reads it back to label failures.
    apiClient.setBasePath(String.format(
            "%1$s/fanfeed_%2$s/v1", EnvironmentManager.getApiUrl(), EnvironmentManager.getStageName()));
  }

  /**
   * Lazy getter: builds the wrapper on the first call and returns that same instance afterwards.
   * The six getters below work the same way, each on the shared apiClient.
   */
  final CommentApi getCommentApi() {
    if (commentApi == null) {
      commentApi = new CommentApi(apiClient);
    }
    return commentApi;
  }

  final PostApi getPostApi() {
    if (postApi == null) {
      postApi = new PostApi(apiClient);
    }
    return postApi;
  }

  final ReplyApi getReplyApi() {
    if (replyApi == null) {
      replyApi = new ReplyApi(apiClient);
    }
    return replyApi;
  }

  final SuperstarApi getSuperstarApi() {
    if (superstarApi == null) {
      superstarApi = new SuperstarApi(apiClient);
    }
    return superstarApi;
  }

  final BlockApi getBlockApi() {
    if (blockApi == null) {
      blockApi = new BlockApi(apiClient);
    }
    return blockApi;
  }

  final QuotaApi getQuotaApi() {
    if (quotaApi == null) {
      quotaApi = new QuotaApi(apiClient);
    }
    return quotaApi;
  }

  final ResourceApi getResourceApi() {
    if (resourceApi == null) {
      resourceApi = new ResourceApi(apiClient);
    }
    return resourceApi;
  }

  // 取得Authorization
  static String getAuthorization() {
    // Returns "Bearer " followed by the membership service ticket, e.g. ticket abc gives "Bearer
    // abc", or the literal "0" when the ticket is null or empty. PostListSubscribe passes this as
    // the first argument of its list query. The ticket is read twice, once for the check and once
    // for the header.
    return String.valueOf(TextUtils.isEmpty(MembershipApi.getInstance().getServiceTicket()) ? "0" :
            String.format("Bearer %s", MembershipApi.getInstance().getServiceTicket()));
  }

  /**
   * A null listener turns this into a no-op, so callers may pass null when they do not need the
   * result.
   */
  static void notifySuccess(ApiResultListener callback, Object obj) {
    new StringBuilder().append("returnSuccess: ").append(obj);
    if (callback != null) {
      callback.onSuccess(obj);
    }
  }

  /**
   * Follows the same null rule as notifySuccess. The error object itself may be null, which
   * handleApiError passes for failures that are not ApiException.
   */
  static void notifyError(ApiResultListener callback, Object obj) {
    if (callback != null) {
      callback.onError(obj);
    }
  }

  /**
   * Reduces a failure to an HTTP status. An ApiException yields its own code; any other throwable
   * yields -1 and is logged with its stack trace under the ApiFanFeed tag.
   */
  static int getErrorCode(Throwable throwable) {
    int code = -1;

    if (throwable instanceof ApiException) {
      ApiException e = (ApiException) throwable;
      code = e.getCode();
      new StringBuilder()
              .append("getErrorCode - error code: ").append(code)
              .append(", msg: ").append(e.getMessage())
              .append(", responseBody: ").append(e.getResponseBody());
    } else {
      // Only failures without an HTTP code reach this log call.
      Log.e("ApiFanFeed", "getErrorCode: ", throwable);
    }

    return code;
  }

  /**
   * Returns true only for a 401, and in that case the listener is not told anything, so the caller
   * must act on the result, for instance by calling runWithCallbacks. Any other code, including
   * -1, calls onError and returns false. Example: an ApiException with code 500 and body x gives
   * onError("x") and false; an IOException gives onError(null) and false.
   */
  static boolean handleApiError(Throwable throwable, ApiResultListener callback) {
    boolean needLogin = false;

    switch (getErrorCode(throwable)) {
      case 401:
        needLogin = true;
        break;

      default:
        notifyError(callback, (throwable instanceof ApiException) ?
                ((ApiException) throwable).getResponseBody() : null);
        break;
    }

    return needLogin;
  }

  /**
   * Starts the membership login. On success the success callback receives the login result, and on
   * failure the error callback receives the error. Either callback may be null, but a LoginEvent
   * is posted on the default EventBus in both cases: true after success, false after failure.
   */
  final void runWithCallbacks(final ResultCallback successCallback, final ResultCallback errorCallback) {
    MembershipApi.getInstance().startLogin(new ApiResultListener() {
      @Override
      public final void onSuccess(Object obj) {
        if (successCallback != null) {
          successCallback.onResult(obj);
        }

        // Posted after the callback has run, so any request the callback starts is already under
        // way when event subscribers react.
        org.greenrobot.eventbus.EventBus.getDefault().post(new LoginEvent(true));
      }

      @Override
      public final void onError(Object obj) {
        if (errorCallback != null) {
          errorCallback.onResult(obj);
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new LoginEvent(false));
      }
    });
  }

  /**
   * 取得所有鼓應用文章
   *
   * @param start    Post起始
   * @param limit    Post最大傳回數
   * @param callback 清單回傳callback
   */
  public final void getPosts(final int start, final int limit, final MemberDataListener callback) {
    new StringBuilder().append("getPost - start: ").append(start).append(", limit: ").append(limit);

    // PostListConsumer receives start, limit and the listener so it can request the following page
    // itself when a non-empty page converts to no beans. The error consumer receives the same
    // paging values.
    io.reactivex.Observable.create(new PostListSubscribe(this, start, limit))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new PostListConsumer(this, start, callback, limit),
                    new PostListErrorConsumer(this, start, limit, callback));
  }

  /**
   * 取得指定鼓應用文章
   *
   * @param postId   文章ID
   * @param callback 取得文章回傳callback.
   */
  final void getPost(final long postId, final ApiResultListener callback) {
    // ResultConsumer passes the raw API result to the listener. PostErrorConsumer also keeps
    // postId, which PostOwnerCallback and PostStatsCallback show is enough to issue a post request
    // again.
    io.reactivex.Observable.create(new PostSubscribe(this, postId))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new PostErrorConsumer(this, callback, postId));
  }

  /**
   * 取得指定鼓應用文章統計數據
   *
   * @param postId   文章ID
   * @param callback 回傳callback
   */
  final void getPostStats(final long postId, final ApiResultListener callback) {
    // PostStatsCallback holds the same postId and listener and calls this method again when run.
    io.reactivex.Observable.create(new PostStatsSubscribe(this, postId))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback),
                    new PostStatsErrorConsumer(this, callback, postId));
  }

  /**
   * 取得使用者分享的文章
   *
   * @param callback 文件清單回傳callback
   */
  public final void getUserPosts(final ApiResultListener callback) {
    // The only request here that uses the generic ErrorConsumer, which gets nothing but the
    // listener. UserPostsCallback repeats the call with just that listener.
    io.reactivex.Observable.create(new UserPostsSubscribe(this))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback),
                    new ErrorConsumer(this, callback));
  }

  /**
   * 取得文章擁有者
   *
   * @param postId   文章ID
   * @param callback 回傳callback
   */
  final void getPostOwner(final long postId, final ApiResultListener callback) {
    // PostOwnerCallback calls this method again with a stored postId and listener.
    io.reactivex.Observable.create(new PostOwnerSubscribe(this, postId))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback),
                    new PostOwnerErrorConsumer(this, callback, postId));
  }

  /**
   * 取得文章中星BOOST數
   *
   * @param callback 文章清單回傳callback
   */
  public final void getTopSuperstars(final ApiResultListener callback) {
    // No arguments reach the subscribe object beyond this instance. TopSuperstarsCallback repeats
    // the call with only the listener.
    io.reactivex.Observable.create(new TopSuperstarsSubscribe(this))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new TopSuperstarsErrorConsumer(this, callback));
  }

  /**
   * 升星
   *
   * @param postId         文章ID
   * @param targetUserId   目標使用者ID
   * @param superStarCount 升星星咖顆數
   * @param callback       回傳callback
   */
  public final void boostSuperstar(final long postId, final long targetUserId, final int superStarCount, final ApiResultListener callback) {
    new StringBuilder()
            .append("boostSuperstar - postId: ").append(postId)
            .append(", targetUserId: ").append(targetUserId)
            .append(", superStarCount: ").append(superStarCount);

    // BoostSuperstarConsumer gets postId and targetUserId but not the star count. The error
    // consumer gets all three, which are the same values BoostSuperstarCallback stores to call
    // this method again.
    io.reactivex.Observable.create(new BoostSuperstarSubscribe(this, postId, targetUserId, superStarCount))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new BoostSuperstarConsumer(this, postId, targetUserId, callback),
                    new BoostSuperstarErrorConsumer(this, callback, postId, targetUserId, superStarCount));
  }

  /**
   * 以Post ID清單與搜尋名稱取得超級巨星
   *
   * @param postIds    Post ID 清單
   * @param rankCount  顯示筆數
   * @param searchName 搜尋名稱
   */
  public final void searchSuperstars(final List<Long> postIds, final int rankCount, final String searchName,
                                     final ApiResultListener callback) {
    new StringBuilder()
            .append("getSuperstar - postIds: ").append(postIds)
            .append(", rankCount: ").append(rankCount)
            .append(", searchName: ").append(searchName);

    // postIds, rankCount and searchName go unchanged to both the subscribe object and the error
    // consumer. SuperstarSearchCallback stores the same three values and calls this method with
    // them.
    io.reactivex.Observable.create(new SuperstarSearchSubscribe(this, postIds, rankCount, searchName))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback),
                    new SuperstarSearchErrorConsumer(this, callback, postIds, rankCount, searchName));
  }

  /**
   * 取得搜尋字串清單
   *
   * @param data        搜尋字串清單
   * @param callback    文章清單回傳callback
   */
  public final void getSuperstarsByNames(final List<String> data, final ApiResultListener callback) {
    new StringBuilder()
            .append("getSuperstar - data: ").append(data);

    // The list goes unchanged to the subscribe object and the error consumer.
    // SuperstarFetchCallback keeps such a list in a field named postIds and passes it back here as
    // data.
    io.reactivex.Observable.create(new SuperstarFetchSubscribe(this, data))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback),
                    new SuperstarFetchErrorConsumer(this, callback, data));
  }

  /**
   * 封鎖文章
   *
   * @param postId      已被封鎖文章ID
   * @param blockReason 封鎖原因
   * @param callback 回傳callback
   */
  final void blockPost(final long postId, final String blockReason, final ApiResultListener callback) {
    new StringBuilder()
            .append("blockPost - postId: ").append(postId)
            .append(", blockReason: ").append(blockReason);

    // The block reason is forwarded as given, with no check for null or empty. The error consumer
    // gets the same postId and reason as the request.
    io.reactivex.Observable.create(new BlockPostSubscribe(this, postId, blockReason))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback),
                    new BlockPostErrorConsumer(this, callback, postId, blockReason));
  }

  /**
   * 封鎖評論
   *
   * @param postId      文章ID
   * @param commentId   已被封鎖評論ID
   * @param blockReason 封鎖原因
   * @param callback 回傳callback
   */
  public final void blockComment(final long postId, final long commentId, final String blockReason, final ApiResultListener callback) {
    new StringBuilder()
            .append("blockComment - postId: ").append(postId)
            .append(", commentId: ").append(commentId)
            .append(", blockReason: ").append(blockReason);

    // The error consumer receives postId, commentId and the reason, the full argument set of this
    // call.
    io.reactivex.Observable.create(new BlockCommentSubscribe(this, postId, commentId, blockReason))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback),
                    new BlockCommentErrorConsumer(this, callback, postId, commentId, blockReason));
  }

  /**
   * 封鎖回文
   *
   * @param postId    文章ID
   * @param commentId 評論ID
   * @param replyId   回文ID
   * @param callback  回傳callback
   */
  public final void blockReply(final long postId, final long commentId, final long replyId, final String blockReason, final ApiResultListener callback) {
    new StringBuilder()
            .append("blockReply - postId: ").append(postId)
            .append(", commentId: ").append(commentId)
            .append(", replyId: ").append(replyId)
            .append(", blockReason: ").append(blockReason);

    // Both the subscribe object and the error consumer get all four identifiers and the reason, in
    // the same order as the parameters.
    io.reactivex.Observable.create(new BlockReplySubscribe(this, postId, commentId, replyId, blockReason))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback),
                    new BlockReplyErrorConsumer(this, callback, postId, commentId, replyId, blockReason));
  }

  /**
   * 取得指定文章的評論
   *
   * @param postId   文章Id
   * @param start    評論起始
   * @param limit    評論最大傳回數
   * @param callback 文章清單callback
   */
  final void getComments(final long postId, final int start, final int limit, final ApiResultListener callback) {
    new StringBuilder()
            .append("getComment - postId: ").append(postId)
            .append(", start: ").append(start)
            .append(", limit: ").append(limit);

    // start and limit are passed through unchanged. This method checks no range and does no paging
    // of its own, unlike the post list consumer.
    io.reactivex.Observable.create(new CommentListSubscribe(this, postId, start, limit))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback),
                    new CommentListErrorConsumer(this, callback, postId, start, limit));
  }

  /**
   * 新增評論
   *
   * @param postId         文章Id
   * @param contentRequest 內容
   * @param callback       回傳callback
   */
  public final void createComment(final long postId, final FanFeedContentRequest contentRequest, final ApiResultListener callback) {
    new StringBuilder()
            .append("createComment - postId: ").append(postId)
            .append(", contentRequest: ").append(contentRequest);

    // The content request object is shared, not copied, by the subscribe object and the error
    // consumer.
    io.reactivex.Observable.create(new CreateCommentSubscribe(this, postId, contentRequest))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new CreateCommentErrorConsumer(this, callback, postId, contentRequest));
  }


  /**
   * 刪除評論
   *
   * @param postId    文章Id
   * @param commentId 評論Id
   * @param callback 回傳callback
   */
  public final void deleteComment(final long postId, final long commentId, final ApiResultListener callback) {
    new StringBuilder()
            .append("deleteComment - ").append(" postId: ").append(postId)
            .append(",commentId: ").append(commentId);

    // The subscribe object gets both ids, but DeleteCommentErrorConsumer is given only postId, not
    // commentId.
    io.reactivex.Observable.create(new DeleteCommentSubscribe(this, postId, commentId))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new DeleteCommentErrorConsumer(this, callback, postId));
  }

  /**
   * 取得評論
   *
   * @param postId    文章Id
   * @param commentId 評論Id
   * @param callback 回傳callback
   */
  public final void getComment(final long postId, final long commentId, final ApiResultListener callback) {
    new StringBuilder()
            .append("getComment - postId: ").append(postId)
            .append(", commentId: ").append(commentId);

    // Both postId and commentId reach the error consumer along with the listener.
    io.reactivex.Observable.create(new CommentSubscribe(this, postId, commentId))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new CommentErrorConsumer(this, callback, postId, commentId));
  }

  /**
   * 取得回文
   *
   * @param postId    文章Id
   * @param commentId 評論Id
   * @param start     回文起始
   * @param limit     回文最大傳回數
   * @param callback  回文清單callback
   */
  final void getReplies(final long postId, final long commentId, final int start, final int limit, final ApiResultListener callback) {
    new StringBuilder()
            .append("getReply - postId: ").append(postId)
            .append(", commentId: ").append(commentId)
            .append(", start: ").append(start)
            .append(", limit: ").append(limit);

    // loadCommentReplies calls this method with start 1 and limit 20. The error consumer gets
    // every paging argument.
    io.reactivex.Observable.create(new ReplyListSubscribe(this, postId, commentId, start, limit))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new ReplyListErrorConsumer(this, callback, postId, commentId, start, limit));
  }

  /**
   * 新增回文
   *
   * @param postId         文章Id
   * @param commentId      評論Id
   * @param contentRequest 內容
   * @param callback       回文清單callback
   */
  public final void createReply(final long postId, final long commentId, final FanFeedContentRequest contentRequest,
                                final ApiResultListener callback) {
    new StringBuilder()
            .append("createReply - postId: ").append(postId)
            .append(", commentId: ").append(commentId)
            .append(", contentRequest: ").append(contentRequest);

    // The subscribe object and the error consumer receive the same postId, commentId and content
    // request.
    io.reactivex.Observable.create(new CreateReplySubscribe(this, postId, commentId, contentRequest))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new CreateReplyErrorConsumer(this, callback, postId, commentId, contentRequest));
  }

  /**
   * 刪除回文
   *
   * @param postId    文章Id
   * @param commentId 評論Id
   * @param replyId   回文Id
   * @param callback 回傳callback
   */
  public final void deleteReply(final long postId, final long commentId, final long replyId, final ApiResultListener callback) {
    new StringBuilder()
            .append("deleteReply - postId: ").append(postId)
            .append(", commentId: ").append(commentId)
            .append(", replyId: ").append(replyId);

    // Unlike deleteComment, the error consumer here receives all three ids.
    io.reactivex.Observable.create(new DeleteReplySubscribe(this, postId, commentId, replyId))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new DeleteReplyErrorConsumer(this, callback, postId, commentId, replyId));
  }

  /**
   * 取得發文額度
   *
   * @param callback callback
   */
  public final void getQuota(final ApiResultListener callback) {
    // QuotaSubscribe gets only this instance, so the request carries no values from the caller.
    io.reactivex.Observable.create(new QuotaSubscribe(this))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new QuotaErrorConsumer(this, callback));
  }

  /**
   * 取得資源儲存位置
   *
   * @param contentType 內容類型
   * @param format      格式
   * @param callback    callback
   */
  public final void getResourceStorage(final int contentType, final String format, final ApiResultListener callback) {
    new StringBuilder()
            .append("getResourceStorage - type: ").append(contentType)
            .append(", format: ").append(format);

    // contentType and format are forwarded as given to both the subscribe object and the error
    // consumer.
    io.reactivex.Observable.create(new ResourceStorageSubscribe(this, contentType, format))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new ResourceStorageErrorConsumer(this, callback, contentType, format));
  }

  /**
   * 建立文章
   *
   * @param fanFeedContentRequest 建立文章參數
   * @param callback              文章回傳callback
   */
  public final void createPost(final FanFeedContentRequest fanFeedContentRequest, final ApiResultListener callback) {
    new StringBuilder()
            .append("createPost - FanFeedContentRequest: ").append(fanFeedContentRequest);
    // The same request object goes to both the subscribe object and the error consumer.
    io.reactivex.Observable.create(new CreatePostSubscribe(this, fanFeedContentRequest))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new CreatePostErrorConsumer(this, callback, fanFeedContentRequest));
  }

  /**
   * 隱藏文章
   *
   * @param postId   文章ID
   * @param callback 回傳callback
   */
  public final void hidePost(final long postId, final ApiResultListener callback) {
    // HidePostObservable is passed to Observable.create in the same way as the other request
    // classes, with postId as its only argument.
    io.reactivex.Observable.create(new HidePostObservable(this, postId))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new HidePostErrorConsumer(this, callback, postId));
  }

  /**
   * 取消所有隱藏文章
   *
   * @param callback 回傳callback
   */
  public final void unhideAllPosts(final ApiResultListener callback) {
    // No post id is involved; the request is built from this instance alone, and its error
    // consumer holds only the listener.
    io.reactivex.Observable.create(new UnhideAllPostsObservable(this))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new UnhideAllPostsErrorConsumer(this, callback));
  }

  /**
   * 刪除文章
   *
   * @param postId   文章ID
   * @param callback 回傳callback
   */
  public final void deletePost(final long postId, final ApiResultListener callback) {
    // DeletePostErrorConsumer keeps postId alongside the listener.
    io.reactivex.Observable.create(new DeletePostSubscribe(this, postId))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultConsumer(this, callback), new DeletePostErrorConsumer(this, callback, postId));
  }

  /**
   * 取得評論的第一頁回文, for a retrofit callback: the replies in a CommentListQueryResult, or a
   * network error when the server could not be reached and an unexpected error otherwise.
   */
  public final void loadCommentReplies(final long postId, final long commentId,
                                       final retrofit.Callback<CommentListQueryResult> callback) {
    // Always asks for the first page of replies: start 1, limit 20.
    getReplies(postId, commentId, 1, 20, new ApiResultListener() {
      @Override
      public void onSuccess(Object result) {
        // Casts the result to FanFeedReplyListResponse and wraps its reply list in a
        // CommentListQueryResult. The retrofit response argument is passed as null.
        callback.success(new CommentListQueryResult(((FanFeedReplyListResponse) result).getReplyList()), null);
      }

      @Override
      public void onError(Object error) {
        // For postId 5 and commentId 9 this gives the base path followed by
        // /posts/5/comments/9/replies. It only labels the RetrofitError; no request is sent to it.
        String url = apiClient.getBasePath() + "/posts/" + postId + "/comments/" + commentId + "/replies";
        // A null error becomes a network error carrying an IOException with the message no
        // response. Any other value becomes an unexpected error whose message is
        // String.valueOf(error).
        callback.failure(error == null ? retrofit.RetrofitError.networkError(url, new java.io.IOException("no response"))
                : retrofit.RetrofitError.unexpectedError(url, new Exception(String.valueOf(error))));
      }
    });
  }
}
