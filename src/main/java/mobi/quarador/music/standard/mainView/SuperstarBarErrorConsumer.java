/*
 * Error handler of the superstar-bar stream: it logs the error as a warning under the
 * "ActionFragment" tag and changes no fragment state.
 */
package mobi.quarador.music.standard.mainView;

import android.util.Log;

import io.reactivex.functions.Consumer;

/** A failed superstar-bar load keeps the counts shown. */
final class SuperstarBarErrorConsumer implements Consumer<Throwable> {
    private final ActionFragment fragment;

    SuperstarBarErrorConsumer(ActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable error) {
        Log.w("ActionFragment", "superstar bar: " + error);
    }
}
