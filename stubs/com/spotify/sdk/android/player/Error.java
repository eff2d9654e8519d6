// Stand-in for the Spotify player SDK's Error codes (Spotify SDK not served).
package com.spotify.sdk.android.player;

public enum Error {
    kSpErrorFailed
}
