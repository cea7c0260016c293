/*
 * Copies the bundled license from the app assets to the file API under the /license directory,
 * then turns the upload's FileStatus into a success or failure callback.
 */
package co.dramelio.gatekeeper.main;

import android.util.Log;

import co.dramelio.gatekeeper.ui.ResultTask;
import co.dramelio.api.FileStatus;
import co.dramelio.fs.FileUtils;

import java.io.IOException;
import java.io.InputStream;

class LoadLicenseTask extends ResultTask<Void, FileStatus> {
    final LoadLicensePresenter presenter;

    LoadLicenseTask(LoadLicensePresenter presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    @Override
    protected FileStatus doInBackground(Void... voids) {
        Log.d(LoadLicensePresenter.TAG, "doInBackground()");

        FileStatus result;

        try {
            String path = presenter.licenseFileProvider.getBundledLicenseFileLocation();
            // Only the file name of the asset path is kept: "licenses/app.lic" is stored at the
            // join of "/license" and "app.lic".
            String targetPath = FileUtils.joinPath("/license", presenter.getFileName(path));

            InputStream inputStream = presenter.assets.open(path);
            result = presenter.licenseLoader.uploadFile(inputStream, targetPath).getStatus();
        } catch (IOException exception) {
            Log.e(LoadLicensePresenter.TAG, exception.getMessage());

            // A failure to open or upload becomes UNKNOWN_STATUS, which onResult treats as failure
            // because only SUCCESS counts as success.
            result = FileStatus.UNKNOWN_STATUS;
        }

        return result;
    }

    @Override
    protected void onResult(FileStatus status) {
        Log.d(LoadLicensePresenter.TAG, "onResult()");

        if (FileStatus.SUCCESS.equals(status)) {
            presenter.listener.onLoadBundledLicenseSuccess();
        } else {
            presenter.listener.onLoadBundledLicenseFail();
        }
    }
}
