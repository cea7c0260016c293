package co.dramelio.gatekeeper.settings.firmware;

import android.net.Uri;
import android.util.Log;

import co.dramelio.gatekeeper.ui.ResultTask;

import java.io.InputStream;

/**
 * Reads the file at uri through contentReader, using the URI's string form as the path, and returns
 * verifier's result.
 */
class ImportFirmwareTask extends ResultTask<Void, Boolean> {
    final FirmwarePresenter presenter;
    final Uri uri;

    ImportFirmwareTask(FirmwarePresenter presenter, Uri uri) {
        super(presenter);
        this.presenter = presenter;
        this.uri = uri;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Any exception is logged and reported as false.
        try {
            final String tmpPath = this.uri.toString();
            try (final InputStream tmpStream = this.presenter.contentReader.openStream(tmpPath)) {
                return this.presenter.verifier.installFirmware(tmpStream);
            }
        } catch (Exception e) {
            Log.e(FirmwarePresenter.TAG, e.getMessage());
            return false;
        }
    }

    @Override
    protected void onResult(Boolean result) {
        // false from either cause calls onFirmwareImportFailure.
        if (result) {
            this.presenter.listener.onFirmwareImportSuccess();
        } else {
            this.presenter.listener.onFirmwareImportFailure();
        }
    }
}
