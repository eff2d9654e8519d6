package mobi.quarador.music.standard.util.listener;

import java.util.HashMap;

/**
 * Listener of a boost: every step is reported through onEvent, a done boost through onSuccess
 * with the number of stars it added.
 */
public interface BoostListener {
    void onEvent(BoostEvent event, HashMap<String, Object> params);

    void onSuccess(int count);
}
