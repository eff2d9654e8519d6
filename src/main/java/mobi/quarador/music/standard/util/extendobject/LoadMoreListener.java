package mobi.quarador.music.standard.util.extendobject;

/** Asked for the next page when a RecyclerViewWithTitle is scrolled to its end. */
public interface LoadMoreListener {
    void onLoadMore();
}
