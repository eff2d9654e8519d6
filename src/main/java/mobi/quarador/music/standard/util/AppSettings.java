package mobi.quarador.music.standard.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * The app's saved settings (debug environment, region), kept in their own preferences file: the
 * environment reset clears the default preferences but keeps the environment just chosen.
 */
public final class AppSettings {

    private AppSettings() {
    }

    /** The saved value, or null when none was saved. */
    public static String getString(String key) {
        return SysApplication.getInstance().getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(String key, String value) {
        SysApplication.getInstance().getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        SysApplication.getInstance().getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /** A file under external storage (e.g. ".interchan/x.jpg"); its folder is created when missing. */
    public static File getAppFile(Context context, String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Paths of the device's photos, newest first (at most 100). */
    public static List<String> getRecentPhotoPaths(Context context) {
        List<String> paths = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext() && paths.size() < 100) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    public static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
