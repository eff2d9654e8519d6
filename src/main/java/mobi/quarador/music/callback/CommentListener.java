package mobi.quarador.music.callback;

/**
 * Marks the owner of a CommentRequestTask; the task reports nothing back.
 */
public interface CommentListener {
}
