package mobi.quarador.music.api;

/**
 * One blocking request of FeedApi, run on the IO scheduler by FeedRequestEmitter.
 */
public interface ThrowingSupplier {

    Object call() throws Exception;
}
