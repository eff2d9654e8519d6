package mobi.quarador.music.standard.mainView.comment;

import mobi.quarador.music.callback.CommentListener;

/**
 * Keeps the adapter for a CommentListener and declares no methods of its own.
 */
final class CommentAdapter$7
  implements CommentListener
{
  final CommentAdapter adapter;

  CommentAdapter$7(CommentAdapter paramCommentAdapter)
  {
    this.adapter = paramCommentAdapter;
  }
}
