/*
 * Keeps the config, file API and asset manager needed to copy the bundled license, and starts a
 * LoadLicenseTask that reads these fields. The task reports success or failure to the attached
 * LoadLicenseListener. All three fields must be set through newInstance before loadBundledLicense
 * is called.
 */
package co.dramelio.gatekeeper.main;

import android.content.res.AssetManager;
import android.util.Log;

import co.dramelio.gatekeeper.AppConfig;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;
import co.dramelio.api.FileApi;

public class LoadLicensePresenter extends RetainedListenerFragment<LoadLicenseListener> {
    public static final String TAG = LoadLicensePresenter.class.getCanonicalName();

    FileApi licenseLoader;
    AssetManager assets;

    AppConfig licenseFileProvider;

    public static LoadLicensePresenter newInstance(
            AppConfig licenseFileProvider, FileApi licenseLoader, AssetManager assets) {
        Log.d(TAG, "newInstance()");

        LoadLicensePresenter result = new LoadLicensePresenter();
        result.setLicenseFileProvider(licenseFileProvider);
        result.setLicenseLoader(licenseLoader);
        result.setAssets(assets);

        return result;
    }

    /**
     * Returns the text after the last slash. "licenses/app.lic" gives "app.lic", a path with no
     * slash is returned whole, and "a/b/" gives "b" because split drops trailing empty strings.
     */
    String getFileName(String path) {
        String[] parts = path.split("/");
        return parts[parts.length - 1];
    }

    private void setAssets(AssetManager assets) {
        this.assets = assets;
    }

    private void setLicenseLoader(FileApi licenseLoader) {
        this.licenseLoader = licenseLoader;
    }

    private void setLicenseFileProvider(AppConfig licenseFileProvider) {
        this.licenseFileProvider = licenseFileProvider;
    }

    public void loadBundledLicense() {
        Log.d(TAG, "execute()");

        LoadLicenseTask task = new LoadLicenseTask(this);
        task.execute();
    }
}
