/*
 * Response callback that stores the returned string as the owning task's rewardId.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.util.ResponseCallback;

final class ValueSetter implements ResponseCallback {
    private final ArticonStateCheckTask owner;

    ValueSetter(ArticonStateCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(String value) {
        this.owner.rewardId = value;
    }
}
