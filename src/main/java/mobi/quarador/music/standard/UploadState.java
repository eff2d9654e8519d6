/*
 * Mutable holder for a post's media type name, whether it has a link and a superfan-only flag,
 * tied to the upload activity it was created for.
 */
package mobi.quarador.music.standard;

final class UploadState {
    String mediaType;
    boolean hasLink;
    boolean superfanOnly;
    final NotzzUploadActivity activity;

    private UploadState(NotzzUploadActivity activity) {
        this.activity = activity;
    }

    UploadState(NotzzUploadActivity activity, byte unused) {
        this(activity);
    }
}
