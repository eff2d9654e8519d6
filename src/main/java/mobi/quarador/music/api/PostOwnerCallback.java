/*
 * Calls FanFeedApi.getPostOwner again for the stored post id and listener whenever onResult runs,
 * ignoring the value passed in.
 */
package mobi.quarador.music.api;

final class PostOwnerCallback implements ResultCallback {
  private final FanFeedApi api;
  private final long postId;
  private final ApiResultListener callback;

  @Override
  public final void onResult(Object obj) {
    api.getPostOwner(postId, callback);
  }

  PostOwnerCallback(FanFeedApi api, long postId, ApiResultListener callback) {
    this.api = api;
    this.postId = postId;
    this.callback = callback;
  }
}
