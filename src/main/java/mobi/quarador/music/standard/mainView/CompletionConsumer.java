/*
 * RxJava callback that ignores the value it receives and asks the wrapped ActionFragment to update
 * its footer.
 */
package mobi.quarador.music.standard.mainView;

import io.reactivex.functions.Consumer;

final class CompletionConsumer implements Consumer {
    private final ActionFragment presenter;

    @Override
    public final void accept(Object obj) {
        this.presenter.updateFooter();
    }

    CompletionConsumer(ActionFragment actionFragment) {
        this.presenter = actionFragment;
    }
}
