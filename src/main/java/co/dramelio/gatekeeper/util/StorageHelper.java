package co.dramelio.gatekeeper.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageHelper {
    /**
     * Get a File instance with a path relative to Android's public downloads
     * directory.
     *
     * @param path the path relative to the public downloads directory
     * @return a File instance that can be used to write or read files
     */
    public File getDownloadFile(String path) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), path);
    }


    /**
     * The file name starts with "temp-file" and is placed in the app's external cache dir. A null
     * extension gives the ".tmp" suffix of File.createTempFile.
     */
    public File createTempFile(String extension, Context context) throws IOException {
        return File.createTempFile("temp-file", extension, context.getExternalCacheDir());
    }

    /**
     * True only when external storage is mounted read-write. A read-only mount counts as not
     * mounted.
     */
    public boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
