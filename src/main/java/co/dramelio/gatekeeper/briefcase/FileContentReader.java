/*
 * Reads content behind a content-resolver URI string: openStream opens its bytes, and
 * getDisplayName looks up the name the provider reports for it.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileContentReader {
    private ContentResolver resolver;

    public FileContentReader(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public InputStream openStream(String uriString) throws FileNotFoundException {
        Uri uri = Uri.parse(uriString);
        return resolver.openInputStream(uri);
    }

    public String getDisplayName(String uriString) {
        Uri uri = Uri.parse(uriString);
        String[] columns = { OpenableColumns.DISPLAY_NAME };
        // Asks only for the display-name column; the first row is read, and the cursor is closed
        // in finally even when reading throws.
        Cursor cursor = resolver.query(uri, columns, null, null, null);
        try {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            return cursor.getString(index);
        } finally {
            cursor.close();
        }
    }
}
