package mobi.quarador.music.standard.util.listener;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import quarador.android.a601nikitamirzani.R;

/**
 * Load-more of a feed list: when the list is scrolled to its end the listener loads the next page.
 * States: 0 idle, 1 loading (wheel), 2 failed (tap the text to retry), 3 done (nothing shown; a
 * later scroll to the end loads again).
 */
public class LoadMoreFooter {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_DONE = 3;

    public ProgressWheel progressWheel;
    public TextView tvText;
    public final View view;
    private final OnLoadMoreListener listener;
    private int state = STATE_IDLE;

    public LoadMoreFooter(Activity activity, final RecyclerView recyclerView, OnLoadMoreListener listener) {
        this.listener = listener;
        view = LayoutInflater.from(activity).inflate(R.layout.load_more_footer, recyclerView, false);
        new LoadMoreFooter_ViewBinding(this, view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1) && state != STATE_LOADING) {
                    loadMore();
                }
            }
        });
        setState(STATE_IDLE);
    }

    private void loadMore() {
        setState(STATE_LOADING);
        listener.onLoadMore();
    }

    public void setState(int state) {
        this.state = state;
        progressWheel.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        tvText.setVisibility(state == STATE_FAILED ? View.VISIBLE : View.GONE);
    }

    public int getState() {
        return state;
    }

    /** Retry after a failed load. */
    void onBtnTextClick() {
        if (state == STATE_FAILED) {
            loadMore();
        }
    }
}
