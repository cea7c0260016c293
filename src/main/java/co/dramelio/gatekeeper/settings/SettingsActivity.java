/*
 * Hosts the settings screen. It creates or reuses tagged fragments for the authentication and
 * firmware views, and for the workers that load enrollment status, firmware info and card config.
 * It also acts as the callback target for them. After authorization, refreshStatus starts the
 * loads unless an update is flagged on the intent. An update begins when the user picks a file:
 * onActivityResult sets the matching intent flag, hands the URI to an importer and shows a
 * progress dialog. The import callbacks dismiss that dialog and then either send the user to
 * sign-in or clear the flag and report failure.
 */
package co.dramelio.gatekeeper.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Toast;

import co.dramelio.api.DeviceApi;
import co.dramelio.api.FirmwareVersionResponse;
import co.dramelio.api.SignInResult;
import co.dramelio.card.settings.CardSettings;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.authentication.SignInActivity;
import co.dramelio.gatekeeper.briefcase.FileContentReader;
import co.dramelio.gatekeeper.briefcase.ProgressDialogFragment;
import co.dramelio.gatekeeper.settings.firmware.CardSettingsPresenter;
import co.dramelio.gatekeeper.settings.firmware.CardSettingsView;
import co.dramelio.gatekeeper.settings.firmware.ConfigImporter;
import co.dramelio.gatekeeper.settings.firmware.FirmwarePresenter;
import co.dramelio.gatekeeper.settings.firmware.FirmwareSettingsFragment;
import co.dramelio.gatekeeper.settings.firmware.FirmwareView;
import co.dramelio.gatekeeper.settings.firmware.ImportCallback;
import co.dramelio.gatekeeper.settings.firmware.SettingsHost;
import co.dramelio.gatekeeper.ui.AuthActivity;
import co.dramelio.gatekeeper.ui.CardVerifier;
import co.dramelio.gatekeeper.ui.CardVerifierAlt;
import co.dramelio.gatekeeper.ui.FilePicker;

/**
 * AuthenticationFragment casts its context to RecoveryCodeListener in onAttach, so that interface
 * must stay implemented here.
 */
public class SettingsActivity extends AuthActivity implements
        ImportCallback, CardSettingsView, FirmwareView, SettingsHost, StatusListener,
        RecoveryCodeListener {

    /**
     * Looks the presenter up by tag first, so an instance already held by the fragment manager is
     * reused rather than a second one added. Only when none exists is a new one built over the
     * device handler and added. executePendingTransactions commits the add at once, so a later
     * lookup by tag finds it.
     */
    private FirmwarePresenter getFirmwareFragment() {
        FirmwarePresenter firmwarePresenter =
                (FirmwarePresenter) getSupportFragmentManager().findFragmentByTag(FirmwarePresenter.TAG);
        if (firmwarePresenter == null) {
            DeviceApi device = getGkApplication().getDeviceHandler();
            CardVerifierAlt signVerifier = new CardVerifierAlt(device);
            firmwarePresenter = FirmwarePresenter.create(device,
                    new FileContentReader(getContentResolver()), signVerifier);

            addTaggedFragment(firmwarePresenter, FirmwarePresenter.TAG);
            getSupportFragmentManager().executePendingTransactions();
        }

        return firmwarePresenter;
    }

    /**
     * Follows the same lookup-or-create steps as getFirmwareFragment, but the importer verifies
     * with CardVerifier instead of CardVerifierAlt.
     */
    private ConfigImporter getBootloaderFragment() {
        ConfigImporter configImporter =
                (ConfigImporter) getSupportFragmentManager().findFragmentByTag(ConfigImporter.TAG);
        if (configImporter == null) {
            DeviceApi device = getGkApplication().getDeviceHandler();
            CardVerifier signVerifier = new CardVerifier(device);
            configImporter = ConfigImporter.create(device,
                    new FileContentReader(getContentResolver()), signVerifier);

            addTaggedFragment(configImporter, ConfigImporter.TAG);
            getSupportFragmentManager().executePendingTransactions();
        }

        return configImporter;
    }

    /**
     * No executePendingTransactions follows this add, so a new fragment is returned straight from
     * this call rather than found by tag.
     */
    private DeviceStatusFragment getStatusFragment() {
        DeviceStatusFragment fragment = (DeviceStatusFragment) getSupportFragmentManager().findFragmentByTag(
                DeviceStatusFragment.TAG);
        if (fragment == null) {
            fragment = DeviceStatusFragment.newInstance(getGkApplication().getAuthApi());
            addTaggedFragment(fragment, DeviceStatusFragment.TAG);
        }

        return fragment;
    }

    /**
     * Lookup-or-create for the presenter that reads and writes card settings over the device
     * handler.
     */
    private CardSettingsPresenter getCardSettingsPresenter() {
        CardSettingsPresenter presenter = (CardSettingsPresenter) getSupportFragmentManager().findFragmentByTag(
                CardSettingsPresenter.TAG);

        if (presenter == null) {
            presenter = CardSettingsPresenter.create(getGkApplication().getDeviceHandler());
            addTaggedFragment(presenter, CardSettingsPresenter.TAG);
        }

        return presenter;
    }

    public static Intent createIntent(Activity launchingContext) {
        return new Intent(launchingContext, SettingsActivity.class);
    }

    /**
     * The dialog shown here is dismissed by onFirmwareImportSuccess or by onFirmwareImportFailure.
     */
    private void installFirmware(Uri path) {
        getFirmwareFragment().importFrom(path);
        showFirmwareUpdateDialog();
    }

    private void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog shown here is dismissed by onConfigImportSuccess or by onConfigImportFailure.
     */
    private void installBootloader(Uri path) {
        getBootloaderFragment().importFrom(path);
        showBootloaderUpdateDialog();
    }
    private void refreshStatus() {
        // Skip reloading while an update started from this screen is still running.
        if (getIntent().getBooleanExtra(EXTRA_UPDATING_FIRMWARE, false)) {
            return;
        }

        if (getIntent().getBooleanExtra(EXTRA_UPDATING_BOOTLOADER, false)) {
            return;
        }
        // Starts three separate loads, and none waits for another.
        getStatusFragment().loadEnrollmentStatus();
        getFirmwareFragment().loadFirmwareInfo();
        getCardSettingsPresenter().loadConfig();
    }

    /**
     * Flags stored on this activity's intent to mark an update in progress. They are set in
     * onActivityResult and removed on import failure.
     */
    private static final String EXTRA_UPDATING_FIRMWARE = "UPDATING_FIRMWARE";
    private static final String EXTRA_UPDATING_BOOTLOADER = "UPDATING_BOOTLOADER";

    /**
     * Request codes passed to FilePicker. onActivityResult switches on them to tell a firmware
     * file from a bootloader file.
     */
    private static final int REQUEST_UPDATE_FIRMWARE = 0;
    private static final int REQUEST_UPDATE_BOOTLOADER = 1;

    /**
     * Called from onCreate so that each fragment exists early. The two view fragments go into the
     * firmware and authentication containers, and the rest are added only by tag.
     */
    private void setupFragments() {
        getFirmwareUpdateFragment();
        getAuthenticationFragment();
        getFirmwareFragment();
        getBootloaderFragment();
        getStatusFragment();
        getCardSettingsPresenter();
    }

    /**
     * Both update dialogs share ProgressDialogFragment.tag, so the dismiss methods find whichever
     * one is showing.
     */
    private void showFirmwareUpdateDialog() {
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(
                getString(R.string.updating_firmware_title),
                getString(R.string.updating_firmware_message));
        addFragmentAllowingStateLoss(dialog, ProgressDialogFragment.tag);
    }

    private void showBootloaderUpdateDialog() {
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(
                getString(R.string.updating_bootloader_title),
                getString(R.string.updating_bootloader_message));
        addFragmentAllowingStateLoss(dialog, ProgressDialogFragment.tag);
    }

    private void dismissFirmwareDialog() {
        ProgressDialogFragment dialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.tag);
        // If no dialog was added, the lookup returns null and there is nothing to dismiss.
        // dismissAllowingStateLoss also works after state has been saved.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    private void dismissBootloaderDialog() {
        ProgressDialogFragment dialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.tag);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    private FirmwareSettingsFragment getFirmwareUpdateFragment() {
        FirmwareSettingsFragment updateFragment =
                (FirmwareSettingsFragment) getSupportFragmentManager().findFragmentByTag(FirmwareSettingsFragment.TAG);
        if (updateFragment == null) {
            updateFragment = FirmwareSettingsFragment.newInstance();
            addFragmentWithTag(updateFragment, R.id.firmware_container, FirmwareSettingsFragment.TAG);
            // Committed at once so that the setters called on this fragment right after creation
            // see it in the manager.
            getSupportFragmentManager().executePendingTransactions();
        }

        return updateFragment;
    }

    private AuthenticationFragment getAuthenticationFragment() {
        AuthenticationFragment authFragment = (AuthenticationFragment) getSupportFragmentManager().findFragmentByTag(
                AuthenticationFragment.TAG);

        if (authFragment == null) {
            authFragment = new AuthenticationFragment();
            addFragmentWithTag(authFragment, R.id.authentication_container, AuthenticationFragment.TAG);
        }

        return authFragment;
    }

    @Override
    public void onFirmwareInfoError() {
        // The cast selects the FirmwareVersionResponse overload of showFirmwareInfo for the null
        // argument.
        getFirmwareUpdateFragment().showFirmwareInfo((FirmwareVersionResponse) null);
    }

    @Override
    public void selectTimeout(int seconds) {
        // Forwards the chosen timeout in seconds to the card settings presenter.
        getCardSettingsPresenter().applyTimeout(seconds);
    }

    @Override
    public void showConfig(CardSettings config) {
        getFirmwareUpdateFragment().showTimeout(config);
    }

    @Override
    public void onRecoveryCodeRemoveResult(SignInResult status) {
        // UNKNOWN_STATUS from a failed card call, and any other value that is not SUCCESS, take
        // the error branch.
        if (status.equals(SignInResult.SUCCESS)) {
            // With the code gone, the create entry returns and both the change and remove entries
            // are hidden.
            getAuthenticationFragment().setRecoveryCodeVisible(false);
            getAuthenticationFragment().setRemoveRecoveryCodeVisible(false);
            showToast(R.string.recovery_code_removed);
        } else {
            showToast(R.string.card_communication_error);
        }
    }

    @Override
    public void showFirmwareInfo(FirmwareVersionResponse info) {
        getFirmwareUpdateFragment().showFirmwareInfo(info);
    }

    @Override
    public void onEnrollmentStatus(EnrollmentStatus status) {
        getAuthenticationFragment().setFaceEnrolledVisible(status.faceEnrolled);
        getAuthenticationFragment().setRecoveryCodeVisible(status.recoveryCodeEnrolled);
        // Removal is offered only when both are enrolled. For example, face=true and code=false
        // show the check mark and the create entry and hide the remove button.
        getAuthenticationFragment().setRemoveRecoveryCodeVisible(status.faceEnrolled && status.recoveryCodeEnrolled);
    }

    @Override
    public void onFirmwareImportSuccess() {
        dismissFirmwareDialog();
        showToast(R.string.settings_firmware_update_success);
        // After a successful import, sign-in is started and this activity is finished.
        startActivity(SignInActivity.newIntent(this));
        finish();
    }

    @Override
    public void onConfigImportSuccess() {
        // Both update dialogs share one tag, so this dismisses the bootloader dialog as well.
        dismissFirmwareDialog();
        showToast(R.string.settings_bootloader_update_success);
        startActivity(SignInActivity.newIntent(this));
        finish();
    }

    @Override
    public void onFirmwareImportFailure() {
        // Clearing the flag lets refreshStatus load again on the next authorization.
        getIntent().removeExtra(EXTRA_UPDATING_FIRMWARE);
        dismissFirmwareDialog();
        showToast(R.string.settings_firmware_update_failure);
    }

    @Override
    public void onConfigImportFailure() {
        getIntent().removeExtra(EXTRA_UPDATING_BOOTLOADER);
        dismissBootloaderDialog();
        showToast(R.string.settings_bootloader_update_failure);
    }

    @Override
    public void onUpdateFirmware() {
        // The chosen file comes back in onActivityResult under REQUEST_UPDATE_FIRMWARE.
        FilePicker.pickFile(this, REQUEST_UPDATE_FIRMWARE);
    }

    @Override
    public void onUpdateBootloader() {
        FilePicker.pickFile(this, REQUEST_UPDATE_BOOTLOADER);
    }

    @Override
    public void onRecoveryCodeRemoveRequested() {
        // The outcome comes back through onRecoveryCodeRemoveResult.
        getStatusFragment().removeRecoveryCode();
    }

    @Override
    public void onAuthorized() {
        // Status is loaded only once the base activity reports authorization.
        refreshStatus();
    }

    @Override
    public void showTimeoutError() {
        // Null clears the timeout display before the failure toast is shown.
        getFirmwareUpdateFragment().showTimeout(null);
        showToast(R.string.card_settings_update_failure);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_UPDATE_FIRMWARE:
                // A cancelled pick or missing data starts nothing. The flag is set before
                // installing so that refreshStatus skips loading while the update runs.
                if (resultCode == RESULT_OK && data != null) {
                    getIntent().putExtra(EXTRA_UPDATING_FIRMWARE, true);
                    installFirmware(data.getData());
                }
                break;

            case REQUEST_UPDATE_BOOTLOADER:
                if (resultCode == RESULT_OK && data != null) {
                    getIntent().putExtra(EXTRA_UPDATING_BOOTLOADER, true);
                    installBootloader(data.getData());
                }
                break;

            default:
                // Other request codes are left to the base activity.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar action = getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);
        action.setTitle(R.string.back);

        // Fragments are looked up or added before setContentView is called.
        setupFragments();

        setContentView(R.layout.settings_container);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
