package mobi.quarador.music.standard.application;

/**
 * An action run once its gate has passed (login, subscription check), possibly later, after the
 * login screen returns.
 */
public interface AppCallback {
    void execute();
}
