// Stand-in for the Spotify player SDK's SpotifyPlayer (Spotify SDK not served): there is no Spotify service here, so every login fails and nothing plays.
package com.spotify.sdk.android.player;

import java.util.ArrayList;
import java.util.List;

public class SpotifyPlayer implements Player {
    public interface InitializationObserver {
        void onInitialized(SpotifyPlayer player);

        void onError(Throwable error);
    }

    private final List<ConnectionStateCallback> connectionCallbacks = new ArrayList<>();
    private final List<NotificationCallback> notificationCallbacks = new ArrayList<>();
    private boolean shutdown;

    /**
     * Ignores config: the Spotify SDK's player connects with its token and client id.
     */
    SpotifyPlayer(Config config) {
    }

    public boolean isShutdown() {
        return shutdown;
    }

    void shutdown() {
        shutdown = true;
        connectionCallbacks.clear();
        notificationCallbacks.clear();
    }

    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        connectionCallbacks.add(callback);
    }

    public void removeConnectionStateCallback(ConnectionStateCallback callback) {
        connectionCallbacks.remove(callback);
    }

    public void addNotificationCallback(NotificationCallback callback) {
        notificationCallbacks.add(callback);
    }

    public void removeNotificationCallback(NotificationCallback callback) {
        notificationCallbacks.remove(callback);
    }

    /**
     * Reports the failure synchronously, before returning; the Spotify SDK logs in asynchronously.
     */
    public boolean login(String accessToken) {
        for (ConnectionStateCallback callback : new ArrayList<>(connectionCallbacks)) {
            callback.onLoginFailed(Error.kSpErrorFailed);
        }
        return false;
    }

    /** Nothing plays, so pausing is done at once. */
    public void pause(OperationCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
