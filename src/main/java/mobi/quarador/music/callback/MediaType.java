package mobi.quarador.music.callback;

/**
 * What the artist's new post carries, as chosen in NotzzUploadActivity.
 */
public enum MediaType {
    NONE, PHOTO, VIDEO, EMOJIS
}
