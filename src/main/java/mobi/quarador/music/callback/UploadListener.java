package mobi.quarador.music.callback;

/**
 * Progress and outcome of an UploadTask.
 */
public interface UploadListener {
    /** Percent of the file sent, 0 to 100. */
    void onProgress(Integer percent);

    void onUploaded();

    void onUploadFailed();
}
