/*
 * Writes a captured JPEG byte array to the DCIM Camera folder on a background thread, naming the
 * file by the current time in milliseconds. It then passes the file's absolute path to the hosting
 * activity, cast to FanFeedUploadActivity. I/O failures are printed and swallowed, and in that
 * case no path is passed on.
 */
package mobi.quarador.music.standard;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveImageTask extends AsyncTask {

    final FanFeedCameraFragment fragment;

    @Override
    protected Object doInBackground(Object[] params) {
        // The varargs array is cast to byte[][], and only its first array is written, so execute
        // needs at least one byte array.
        return saveImage((byte[][])params);
    }

    private Void saveImage(byte[][] data) {
        try {
            File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            String absolutePath = dcimDir.getAbsolutePath();
            (new StringBuilder()).append("absolutePath = ").append(absolutePath);
            File path = new File(dcimDir.getAbsolutePath() + "/Camera");
            // The result of mkdirs is not checked; if the folder is missing, opening the stream
            // throws FileNotFoundException, which is caught below.
            path.mkdirs();
            Object[] formatArgs = new Object[1];
            formatArgs[0] = Long.valueOf(System.currentTimeMillis());
            File imageFile = new File(path, String.format("%d.jpg", formatArgs));
            String dirPath = path.getAbsolutePath();
            (new StringBuilder()).append("path = ").append(dirPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            try {
                outputStream.write(data[0]);
                outputStream.flush();
            } finally {
                // Closed in finally, so the stream is released even when the write throws.
                outputStream.close();
            }
            (new StringBuilder()).append("SaveImageTask - wrote bytes: ").append(data.length).append(" to ").append(imageFile.getAbsolutePath());
            String savedPath = imageFile.getAbsolutePath();
            ((FanFeedUploadActivity)fragment.getActivity()).b(savedPath);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private SaveImageTask(FanFeedCameraFragment fragment) {
        super();
        this.fragment = fragment;
    }

    SaveImageTask(FanFeedCameraFragment fragment, byte ignored) {
        this(fragment);
    }
}
