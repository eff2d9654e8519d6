package mobi.quarador.music.standard.util.listener;

/** A list that loads its next page when scrolled to its end (LoadMoreFooter). */
public interface OnLoadMoreListener {
    void onLoadMore();
}
