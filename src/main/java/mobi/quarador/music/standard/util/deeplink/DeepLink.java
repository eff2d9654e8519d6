/*
 * Holds a parsed deep link: scheme, authority, up to six path segments in order, the FeedPageType
 * chosen for them, an input flag and a string map.
 */
package mobi.quarador.music.standard.util.deeplink;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.aggregate.FeedPageType;

public final class DeepLink {
    String scheme = null;
    String authority = null;

    public FeedPageType page;
    public String type = null;
    public String itemId = null;
    String subItemId = null;
    String replyId = null;
    String extra1 = null;
    String extra2 = null;

    boolean isInput = false;
    private Map<String, String> params = new HashMap<>();
}
