package mobi.quarador.music.callback;

/**
 * Where a comment or reply text comes from: typed in the input box or picked from the stickers.
 */
public enum CommentSource {
    Message, Articon
}
