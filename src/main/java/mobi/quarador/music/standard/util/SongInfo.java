package mobi.quarador.music.standard.util;

/**
 * Song data matched against raw resource names.
 */
public enum SongInfo {
    /**
     * Declares no constants, so values() returns an empty array.
     */
    ;

    String songUrl;
    public String resourceName;
    public String songName;
    public int lyrics;
    public int index;
    boolean fbEnabled;

}
