// Stand-in for the Spotify player SDK's Config (Spotify SDK not served): what a player is made for.
package com.spotify.sdk.android.player;

import android.content.Context;

public class Config {
    final Context context;
    final String accessToken;
    final String clientId;

    public Config(Context context, String accessToken, String clientId) {
        this.context = context;
        this.accessToken = accessToken;
        this.clientId = clientId;
    }
}
