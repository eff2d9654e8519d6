package mobi.quarador.music.callback.listener;

import android.util.LongSparseArray;

import java.util.List;

import mobi.quarador.music.standard.domain.SuperStarBean;

/**
 * Superstar ranking by post id, or a failure.
 */
public interface LongSparseCallback {
    void onLoaded(LongSparseArray<List<SuperStarBean>> superstars);

    void onFailed();
}
