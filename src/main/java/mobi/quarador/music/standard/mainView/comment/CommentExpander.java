package mobi.quarador.music.standard.mainView.comment;

/**
 * The super-star block of a comment list, driven by its fans footer (FansFooterHolder): expand
 * shows the next chunk and returns true while more remain, collapse goes back to the top three.
 */
public interface CommentExpander {
    boolean expand();

    void collapse();
}
