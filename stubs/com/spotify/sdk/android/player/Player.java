// Stand-in for the Spotify player SDK's Player callbacks (Spotify SDK not served).
package com.spotify.sdk.android.player;

public interface Player {
    interface OperationCallback {
        void onSuccess();

        void onError(Error error);
    }

    interface NotificationCallback {
        void onPlaybackError(Error error);
    }
}
