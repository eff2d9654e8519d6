package mobi.quarador.music.standard.util.config;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.mainView.NotzzFragment;

/**
 * Shared flag map of the feed screens. Entry 1 is set to 1 before a screen opened from the feed
 * (so the feed is not refreshed on return) and to 0 by screens after which the feed refreshes.
 * The map is one object under the names its callers use.
 */
public final class ConfigStore {
    private static final ConfigStore instance = new ConfigStore();

    public static boolean feedAdsLoaded;
    public static boolean feedAdsUpdated;

    public final Map<Integer, Integer> values = new HashMap<>();
    public final Map<Integer, Integer> refreshFlags = values;
    public final Map<Integer, Integer> stateMap = values;
    public final Map<Integer, Integer> tabAdStates = values;

    private ConfigStore() {
        values.put(1, 0);
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    /** Makes the feed reload the next time it resumes. */
    public void refresh() {
        NotzzFragment.needReload = true;
    }

    public void reset() {
        values.put(1, 0);
    }
}
