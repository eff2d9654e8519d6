/*
 * Four fixed instances act like enum constants, and no others can be made because the constructor
 * is private. It copies one string into every field, so key, name, pageName and tabName of an
 * instance always match.
 */
package mobi.quarador.music.standard.util;

/** The page names of the main tabs (MainActivity.currentPageType). */
public final class DisplayKeys {
    public static final DisplayKeys Notzz = new DisplayKeys("Notzz");
    public static final DisplayKeys Action = new DisplayKeys("Action");
    public static final DisplayKeys SocialMedia = new DisplayKeys("SocialMedia");
    public static final DisplayKeys Image = new DisplayKeys("Image");

    public final String key;
    public final String name;
    public final String pageName;
    public final String tabName;

    private DisplayKeys(String name) {
        this.key = name;
        this.name = name;
        this.pageName = name;
        this.tabName = name;
    }
}
