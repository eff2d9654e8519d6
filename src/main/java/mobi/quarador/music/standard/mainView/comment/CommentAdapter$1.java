/*
 * Responds to a comment's two-button prompt: either button collapses the holder's layouts, submits
 * a request for the comment's id with the flag true and a button-specific string, then removes the
 * comment through the adapter.
 */
package mobi.quarador.music.standard.mainView.comment;

import io.swagger.client.feed.model.FeedComment;

import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;
import mobi.quarador.music.standard.util.TwoButtonCallback;

final class CommentAdapter$1
  implements TwoButtonCallback
{
  /**
   * Captured at construction; the left click sends type and the right click sends altType.
   */
  final CommentAdapter adapter;
  final String type;
  final String altType;
  final NotzzCommentViewHolder holder;
  final FeedComment comment;

  CommentAdapter$1(CommentAdapter paramCommentAdapter, String paramString1, String paramString2, NotzzCommentViewHolder paramNotzzCommentViewHolder, FeedComment paramFeedComment)
  {
    this.adapter = paramCommentAdapter;
    this.type = paramString1;
    this.altType = paramString2;
    this.holder = paramNotzzCommentViewHolder;
    this.comment = paramFeedComment;
  }

  @Override
  public final void onLeftClick()
  {
    sendBoost(this.type);
  }

  @Override
  public final void onRightClick()
  {
    sendBoost(this.altType);
  }

  private void sendBoost(String paramString)
  {
    this.holder.collapseLayouts();
    // The id is unboxed with longValue, so a null id throws before either the request or the
    // removal happens.
    this.adapter.submitCommentRequest(this.comment.getCommentId().longValue(), true, paramString);
    this.adapter.removeComment(this.comment);
  }
}
