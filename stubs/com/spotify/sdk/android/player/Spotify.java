// Stand-in for the Spotify player SDK's Spotify entry point (Spotify SDK not served): one stand-in player per owner; its login then fails.
package com.spotify.sdk.android.player;

import java.util.HashMap;
import java.util.Map;

public final class Spotify {
    private static final Map<Object, SpotifyPlayer> players = new HashMap<>();

    private Spotify() {
    }

    public static SpotifyPlayer getPlayer(Config config, Object owner, SpotifyPlayer.InitializationObserver observer) {
        SpotifyPlayer player = players.get(owner);
        if (player == null || player.isShutdown()) {
            player = new SpotifyPlayer(config);
            players.put(owner, player);
        }
        if (observer != null) {
            observer.onInitialized(player);
        }
        if (config.accessToken != null) {
            player.login(config.accessToken);
        }
        return player;
    }

    public static void destroyPlayer(Object owner) {
        SpotifyPlayer player = players.remove(owner);
        if (player != null) {
            player.shutdown();
        }
    }
}
