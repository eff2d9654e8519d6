/*
 * A one-method callback; implementers put their response in onBoosted.
 */
package mobi.quarador.music.standard.util;

public interface BoostCallback {
    void onBoosted();
}
