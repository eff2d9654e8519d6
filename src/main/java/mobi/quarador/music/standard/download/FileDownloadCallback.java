package mobi.quarador.music.standard.download;

import java.io.File;

/**
 * Told when an articon (sticker) file picked in the sticker panel is on disk.
 */
public interface FileDownloadCallback {
    void onArticonDownloaded(File file);
}
