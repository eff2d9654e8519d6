package mobi.quarador.music.standard.environment;

import mobi.quarador.music.api.ApiResultListener;

/**
 * A reset happens whether the call succeeds or fails.
 */
public final class EnvironmentManager$2 implements ApiResultListener {

    @Override
    public final void onSuccess(Object obj) {
        EnvironmentManager.resetAndRestart();
    }

    @Override
    public final void onError(Object obj) {
        EnvironmentManager.resetAndRestart();
    }
}
