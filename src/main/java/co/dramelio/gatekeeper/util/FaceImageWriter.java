/*
 * Keeps one lazily created instance that encodes a bitmap to a JPEG file at full quality.
 */
package co.dramelio.gatekeeper.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a captured face image to a file as JPEG, replacing any earlier file there.
 */
public class FaceImageWriter {
    private static FaceImageWriter instance = null;

    public static FaceImageWriter getInstance() {
        if (instance == null) {
            instance = new FaceImageWriter();
        }

        return instance;
    }

    public void saveBitmap(Bitmap bitmap, File file) throws IOException {
        // Opening the stream truncates any existing file before anything is written.
        FileOutputStream stream = new FileOutputStream(file);
        try {
            // compress returns false when encoding fails, and that is turned into an IOException
            // naming the file.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                throw new IOException("Could not encode the image for " + file);
            }
        } finally {
            stream.close();
        }
    }
}
