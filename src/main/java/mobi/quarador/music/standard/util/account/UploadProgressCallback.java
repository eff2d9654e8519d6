package mobi.quarador.music.standard.util.account;

/** Progress and end of an avatar upload (AvatarUploadTask). */
public interface UploadProgressCallback {
    /** Percent of the file sent, 0 to 100. */
    void onProgress(Integer progress);

    /** The upload ended; AvatarManager.responseCode holds the HTTP status. */
    void onComplete();

    /** The upload could not be made. */
    void onError(String message);
}
