/*
 * Runnable that reports one "PlayerListPlay" analytics event for the PlaylistStore given at
 * construction. It reads the playlist's name and playing song type when it runs, not when it is
 * created, and tags whether the app is in the foreground or the background.
 */
package mobi.quarador.music.aggregate.model;

import mobi.quarador.music.standard.util.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class PlayerListPlayTask implements Runnable
{

    private final PlaylistStore owner;

    @Override
    public final void run()
    {
        PlaylistStore playlistStore = owner;
        try
        {
            String s = playlistStore.getName();
            String s1 = playlistStore.getPlayingSongType();
            String s2;
            if (AnalyticsHelper.appState.isForeground())
            {
                s2 = "foreground";
            } else
            {
                s2 = "background";
            }
            // The put calls build the event properties. If any of them throws JSONException,
            // logEvent is never reached and no event is sent.
            com.amplitude.api.Amplitude.getInstance().logEvent("PlayerListPlay", (new JSONObject()).put("name", s).put("type", s1).put("playmode", s2));
            (new StringBuilder("PlayerListPlay name = ")).append(s).append(", playingSongType = ").append(s1).append(", mode = ").append(s2);
        }
        catch (JSONException jsonexception)
        {
            (new StringBuilder("PlayerListPlay e = ")).append(jsonexception);
        }
    }

    PlayerListPlayTask(PlaylistStore playlistStore)
    {
        owner = playlistStore;
    }
}
