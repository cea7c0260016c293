/*
 * Told whether the bundled license file was uploaded, as decided in LoadLicenseTask.onResult.
 */
package co.dramelio.gatekeeper.main;

public interface LoadLicenseListener {
    void onLoadBundledLicenseSuccess();

    void onLoadBundledLicenseFail();
}
