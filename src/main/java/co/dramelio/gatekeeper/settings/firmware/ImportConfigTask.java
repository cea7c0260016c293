/*
 * Background task started by ConfigImporter.importFrom. It opens the URI's string form through
 * contentReader and passes the stream to verifier.installBootloader. The boolean result, or false
 * on any exception, becomes the listener's success or failure callback.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.net.Uri;
import android.util.Log;

import co.dramelio.gatekeeper.ui.ResultTask;

import java.io.InputStream;

/**
 * Opens the chosen file through the content reader and returns the verifier's verdict.
 */
class ImportConfigTask extends ResultTask<Void, Boolean> {
    final ConfigImporter owner;
    final Uri uri;

    ImportConfigTask(ConfigImporter importer, Uri uri) {
        super(importer);
        this.owner = importer;
        this.uri = uri;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            final String tmpPath = this.uri.toString();
            // Try-with-resources closes the stream whether the verifier returns or throws.
            try (InputStream tmpStream = this.owner.contentReader.openStream(tmpPath)) {
                return this.owner.verifier.installBootloader(tmpStream);
            }
        } catch (Exception e) {
            // Every exception type is caught here, not only I/O, and turned into a failure result.
            Log.e(ConfigImporter.TAG, e.getMessage());
            return false;
        }
    }

    @Override
    protected void onResult(Boolean result) {
        // True calls success; false from the verifier or from an exception calls failure.
        if (result) {
            this.owner.listener.onConfigImportSuccess();
        } else {
            this.owner.listener.onConfigImportFailure();
        }
    }
}
