package mobi.quarador.music.resources;

/**
 * The artist's song pictures: one public static int drawable id per "music_<n>" field, read by
 * reflection (SongsManager.loadSongImages). This build bundles no song pictures.
 */
public final class ImageResources {
    private ImageResources() {
    }
}
