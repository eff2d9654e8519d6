package mobi.quarador.music.push;

import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushRemoveAllChannelsResult;

import java.lang.ref.WeakReference;

/**
 * Result of removing this device's FCM token from all push channels: whatever the outcome, push
 * is then shut down and the reset goes on. The PubNub client is held weakly.
 */
public final class WeakListenerForFcm implements PNCallback<PNPushRemoveAllChannelsResult> {
    final WeakReference<PubNub> pubNub;
    final String token;
    final ResetCallback callback;

    public WeakListenerForFcm(PubNub pubNub, String token, ResetCallback callback) {
        this.pubNub = new WeakReference<>(pubNub);
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onResponse(PNPushRemoveAllChannelsResult result, PNStatus status) {
        AccountTimer.shutdown(callback);
    }
}
