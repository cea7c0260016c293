/*
 * Holds the dependencies for checking and installing device firmware. checkFirmware first consults
 * the up-to-date flag in PreferencesStore. If the flag is set, it reports FIRMWARE_UP_TO_DATE
 * straight away. Otherwise it announces the start and launches a FirmwareUpdateTask, which reads
 * these package-private fields directly. The updating flag is set here and cleared by the task's
 * onPostExecute, so at most one task started through startUpdate runs at a time.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.res.AssetManager;

import co.dramelio.api.DeviceApi;
import co.dramelio.gatekeeper.AppConfig;
import co.dramelio.gatekeeper.PreferencesStore;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;

public class FirmwareUpdateFragment extends RetainedListenerFragment<FirmwareUpdateListener> {

    public static final String tag = FirmwareUpdateFragment.class.getCanonicalName();

    /**
     * The AppConfig supplies the target firmware version and the location of the bundled firmware
     * asset. The task uses both.
     */
    AppConfig firmwareController;
    PreferencesStore versionChecker;
    DeviceApi firmwareSource;
    AssetManager assets;

    /**
     * True from startUpdate until FirmwareUpdateTask.onPostExecute. While it is true, further
     * startUpdate calls do nothing.
     */
    boolean updating = false;

    /**
     * The dependencies are set on the instance, not stored in the arguments Bundle.
     */
    public static FirmwareUpdateFragment newInstance(AppConfig firmwareController,
                                                     PreferencesStore versionChecker,
                                                     DeviceApi firmwareSource,
                                                     AssetManager assets) {
        FirmwareUpdateFragment fragment = new FirmwareUpdateFragment();
        fragment.setFirmwareController(firmwareController);
        fragment.setVersionChecker(versionChecker);
        fragment.setFirmwareSource(firmwareSource);
        fragment.setAssets(assets);
        return fragment;
    }

    private void setAssets(AssetManager assets) {
        this.assets = assets;
    }

    private void setFirmwareSource(DeviceApi firmwareSource) {
        this.firmwareSource = firmwareSource;
    }

    private void setFirmwareController(AppConfig firmwareController) {
        this.firmwareController = firmwareController;
    }

    private void setVersionChecker(PreferencesStore versionChecker) {
        this.versionChecker = versionChecker;
    }

    private void startUpdate() {
        if (!updating) {
            updating = true;
            new FirmwareUpdateTask(this).execute();
        }
    }

    public void checkFirmware() {
        // A stored up-to-date flag skips the device entirely. If the flag is not set and no
        // listener is attached, nothing happens: no start callback is sent and no task runs.
        if (versionChecker.isFirmwareUpToDate()) {
            if (listener != null) {
                listener.onUpdateResult(FirmwareUpdateResult.FIRMWARE_UP_TO_DATE);
            }
        } else if (listener != null) {
            listener.onUpdateStarted();
            startUpdate();
        }
    }
}
