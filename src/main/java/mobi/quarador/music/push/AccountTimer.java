package mobi.quarador.music.push;

import com.pubnub.api.PubNub;

/**
 * Holds the PubNub client of the push registration (null while push is not set up) and shuts
 * push down before an environment reset.
 */
public final class AccountTimer {
    static PubNub pubNub;

    private AccountTimer() {
    }

    public static synchronized PubNub getPubNub() {
        return pubNub;
    }

    public static synchronized void setPubNub(PubNub client) {
        pubNub = client;
    }

    /** Drops the PubNub client, then tells the callback. */
    public static void shutdown(ResetCallback callback) {
        PubNub client;
        synchronized (AccountTimer.class) {
            client = pubNub;
            pubNub = null;
        }
        if (client != null) {
            client.destroy();
        }
        if (callback != null) {
            callback.onFinished();
        }
    }
}
