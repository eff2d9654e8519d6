/*
 * RxJava callback that ignores the value it receives and tells the ActionFragment its initial data
 * came back empty.
 */
package mobi.quarador.music.standard.mainView;

import io.reactivex.functions.Consumer;

final class ErrorConsumer implements Consumer {
    private final ActionFragment presenter;

    @Override
    public final void accept(Object obj) {
        this.presenter.onInitDataEmpty();
    }

    ErrorConsumer(ActionFragment actionFragment) {
        this.presenter = actionFragment;
    }
}
