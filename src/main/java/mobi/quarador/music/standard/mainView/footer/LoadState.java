package mobi.quarador.music.standard.mainView.footer;

/**
 * State of a list's load-more footer (FooterStateHelper, FeedItem).
 */
public enum LoadState {
    Normal, TheEnd, Loading, NetWorkError
}
