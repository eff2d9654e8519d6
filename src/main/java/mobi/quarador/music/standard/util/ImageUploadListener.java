/*
 * Receives an image upload's outcome: its URL, or a bare failure.
 */
package mobi.quarador.music.standard.util;

public interface ImageUploadListener {
    void onImageUploaded(String url);

    void onImageUploadFailed();
}
