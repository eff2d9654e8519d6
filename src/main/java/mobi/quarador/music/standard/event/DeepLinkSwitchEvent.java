package mobi.quarador.music.standard.event;

import java.util.Map;

/** Asks the main screen to open an app link given as its query pairs. */
public class DeepLinkSwitchEvent {
    public final Map<String, String> queryPairs;

    public DeepLinkSwitchEvent(Map<String, String> queryPairs) {
        this.queryPairs = queryPairs;
    }
}
