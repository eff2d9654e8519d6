/*
 * Drives PlaylistManager.refresh against content from BackendServer. The test seeds a playlist
 * document and a lyrics document, points EnvConfigLoader's playlist_url at the playlist, and
 * resets the singleton manager's context, preferences and flags. It then pumps the main looper
 * until loaded turns true. After that it checks PlaylistStore's first song, its local file, and
 * its cover and lyrics while the song is marked playing. It also checks the links and videos saved
 * to shared preferences. The shared config is cleared at the end so later tests start without it.
 */
package mobi.quarador.music.aggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import example.backend.BackendServer;
import mobi.quarador.music.aggregate.model.PlaylistGroupItem;
import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.standard.streaming.EnvConfigLoader;

/** The artist's content (songs with lyrics, social links, videos) comes from the content server. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistContentTest {
    static final String HOST = "https://conf.backend.example/prod/";

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void contentFillsSongsLinksAndVideos() throws Exception {
        JsonObject lyrics = new JsonObject();
        lyrics.addProperty("text", "la la la");
        // Stored under the name that both the song's url and lyrics fields point to, so both fetch
        // this object.
        BackendServer.config.put("s1-lyrics.json", lyrics);
        BackendServer.config.put("playlist.json", new JsonParser().parse("{\"songs\":[{\"song_id\":\"s1\",\"title\":\"First\","
                + "\"album\":\"Live\",\"type\":\"2\",\"url\":\"" + HOST + "s1-lyrics.json\",\"lyrics\":\"" + HOST + "s1-lyrics.json\","
                + "\"cover\":\"https://s.backend.example/c1.png\"}],\"links\":{\"twitter\":\"https://twitter.com/artist\"},"
                + "\"videos\":[{\"key_id\":\"abc123\",\"title\":\"Clip\",\"content\":\"Backstage\",\"type\":\"1\"}]}").getAsJsonObject());
        // The manager finds the playlist through this config, so the config must be set before
        // refresh.
        EnvConfigLoader.instance.config = new JSONObject().put("playlist_url", HOST + "playlist.json");

        PlaylistManager manager = PlaylistManager.getInstance();
        manager.context = RuntimeEnvironment.getApplication();
        // Both preference fields get the same default preferences, so reads through prefs see
        // whatever the manager writes.
        manager.prefs = manager.preferences = PreferenceManager.getDefaultSharedPreferences(manager.context);
        // The singleton may keep loaded from an earlier test; a stale true would end the wait
        // below at once.
        manager.loaded = false;
        manager.refreshing = false;
        manager.refresh();
        // Polls up to 300 times with 20 ms sleeps, about 6 seconds, idling the main looper on each
        // pass so posted callbacks run.
        for (int i = 0; i < 300 && !manager.loaded; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(manager.loaded);

        PlaylistGroupItem song = PlaylistStore.getInstance().items.get(0);
        assertEquals("First", song.title);
        // By the time loaded is set, the song's content has been saved to a local file.
        assertTrue(new File(song.filePath).isFile());
        // Set here because the cover and lyrics getters below are checked with this item marked
        // playing; the flag is cleared again at the end.
        song.playing = true;
        assertEquals("https://s.backend.example/c1.png", PlaylistStore.getInstance().getCoverUrl());
        assertNotNull(PlaylistStore.getInstance().getLyrics());
        assertTrue(PlaylistStore.getInstance().getLyrics().contains("la la la"));
        assertEquals("https://twitter.com/artist", manager.prefs.getString(PlaylistManager.twitterKey, null));
        // One video in the document gives list_size 1, with its key stored under the prefix plus
        // keyId0.
        assertEquals(1, manager.prefs.getInt(PlaylistManager.prefix + "list_size", 0));
        assertEquals("abc123", manager.prefs.getString(PlaylistManager.prefix + "keyId0", null));
        song.playing = false;
        // Clears the shared config so later tests see no playlist_url.
        EnvConfigLoader.instance.config = new JSONObject();
    }
}
