/*
 * Keeps the comment adapter behind a CommentListener and declares no methods of its own.
 */
package mobi.quarador.music.standard.mainView.comment;

import mobi.quarador.music.callback.CommentListener;

final class CommentRequestCallback
  implements CommentListener
{
  final CommentAdapter adapter;

  CommentRequestCallback(CommentAdapter paramCommentAdapter)
  {
    this.adapter = paramCommentAdapter;
  }
}
