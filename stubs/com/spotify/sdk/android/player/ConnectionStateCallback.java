// Stand-in for the Spotify player SDK's ConnectionStateCallback (Spotify SDK not served).
package com.spotify.sdk.android.player;

public interface ConnectionStateCallback {
    void onLoggedIn();

    void onLoginFailed(Error error);
}
