/*
 * Splash screen that drives startup as a chain of presenter callbacks. Once Bluetooth is reported
 * ready and the write-settings and runtime permissions are granted, it starts tips, battery
 * polling and environment initialization. Obtained licenses lead to face preloading and then to
 * the enrollment check, whose EnrollmentStatus picks the next activity. Missing licenses lead to
 * uploading the bundled one and initializing again. Each failure shows a dialog whose retry
 * re-enters the chain at the matching step. The four presenters are fragments found by tag or
 * created when absent.
 */
package co.dramelio.gatekeeper.main;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import co.dramelio.gatekeeper.AppConfig;
import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.authentication.SignInActivity;
import co.dramelio.gatekeeper.bluetooth.BluetoothCheckActivity;
import co.dramelio.gatekeeper.bluetoothle.LowBatteryTaskReceiver;
import co.dramelio.gatekeeper.briefcase.SecureMobileBriefcaseActivity;
import co.dramelio.gatekeeper.ui.MessageDialogFragment;
import co.dramelio.gatekeeper.util.AppVersion;
import co.dramelio.gatekeeper.util.NameUpdater;
import co.dramelio.gatekeeper.welcome.WelcomeActivity;
import co.dramelio.api.AuthApi;
import co.dramelio.api.FileApi;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BluetoothCheckActivity implements
        EnvironmentListener,
        IsEnrolledListener,
        LoadLicenseListener,
        FacesLoadedListener,
        PermissionsRequestListener {
    private static final String LOG_TAG = MainActivity.class.getCanonicalName();
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult, so
     * results of other requests are ignored.
     */
    private static final int PERMISSION_REQUEST = 72;
    /**
     * Becomes true once every required permission is granted; onBluetoothReady uses it to choose
     * between starting the environment and checking permissions.
     */
    private boolean permissionsGranted = false;
    /**
     * Assigned only in onBluetoothReady; onIsEnrolledResult stops its timer, so an enrollment
     * result is expected only after the environment was started from there.
     */
    private TipManager tipManager;

    /**
     * Returns true only when the array is non-empty and every entry is PERMISSION_GRANTED, so an
     * empty array counts as not granted. For example, {GRANTED, DENIED} stops at the second entry
     * and returns false.
     */
    private static boolean allGranted(@NonNull int[] grantResults) {
        Log.d(LOG_TAG, "allGranted()");

        boolean allGranted = false;

        if (grantResults.length != 0) {
            allGranted = true;

            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }

        return allGranted;
    }

    /**
     * On API 23 and above, write-settings access is checked first. Runtime permissions are
     * requested only once that access is granted, or on older versions. When nothing is missing,
     * the pairing check starts at once; otherwise the outcome arrives in
     * onRequestPermissionsResult.
     */
    private void verifyAppPermissions() {
        Log.d(LOG_TAG, "verifyAppPermissions()");

        if ((Build.VERSION.SDK_INT >= 23) && (!Settings.System.canWrite(this))) {
            WriteSettingsDialog dialog = new WriteSettingsDialog();
            dialog.setCancelable(false);
            addFragmentAllowingStateLoss(dialog, WriteSettingsDialog.TAG);
        } else {
            List<String> ungrantedPermissions = getUngrantedPermissions();
            if (ungrantedPermissions.isEmpty()) {
                permissionsGranted = true;
                Log.d(LOG_TAG, "All permissions granted, auto-pair check starting.");
                ensureDevicePaired();
            } else {
                ActivityCompat.requestPermissions(this,
                        ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]),
                        PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Collects the AppConfig required permissions that checkSelfPermission does not report as
     * granted; an empty list means nothing has to be requested.
     */
    private List<String> getUngrantedPermissions() {
        Log.d(LOG_TAG, "getUngrantedPermissions()");
        List<String> result = new ArrayList<>();

        for (String permission : getGkApplication().getAppConfig().getRequiredPermissions()) {
            int permissionState = ContextCompat.checkSelfPermission(MainActivity.this, permission);

            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }

        return result;
    }

    private void startBatteryPolling() {
        Log.d(LOG_TAG, "Starting battery polling.");

        AppConfig config = getGkApplication().getAppConfig();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        LowBatteryTaskReceiver.scheduleCheck(getApplicationContext(), config, alarmManager);
    }

    private void showAppVersion() {
        TextView versionView = (TextView) findViewById(R.id.splash_app_version);
        versionView.setText(AppVersion.getVersionName(this));
    }

    private void startVersionCheck() {
        NameUpdater updater = new NameUpdater(getGkApplication().getPreferences(),
                AppVersion.getVersionName(this));
        updater.start();
    }

    /**
     * Looks up or creates all four presenter fragments in onCreate, so each is registered under
     * its tag before any callback chain needs it.
     */
    private void preloadFragments() {
        Log.d(LOG_TAG, "preloadFragments()");

        getEnvironmentFragment();
        getPreloadFacesFragment();
        getIsEnrolledActionFragment();
        getLoadBundledLicenseActionFragment();
    }

    /**
     * Returns the fragment already registered under EnvironmentPresenter.TAG, or creates one and
     * registers it there. A new fragment gets the application's getBluetooth(this) result as its
     * EnvironmentInitializer. The three getters below follow the same find-or-create pattern with
     * their own dependencies.
     */
    private EnvironmentPresenter getEnvironmentFragment() {
        Log.d(LOG_TAG, "getEnvironmentFragment()");

        FragmentManager fragmentManager = getSupportFragmentManager();
        EnvironmentPresenter fragment = (EnvironmentPresenter) fragmentManager
                .findFragmentByTag(EnvironmentPresenter.TAG);

        if (fragment == null) {
            fragment = EnvironmentPresenter.newInstance(getGkApplication().getBluetooth(this));
            addTaggedFragment(fragment, EnvironmentPresenter.TAG);
        }

        return fragment;
    }

    private FacePreloadPresenter getPreloadFacesFragment() {
        Log.d(LOG_TAG, "getPreloadFacesFragment()");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FacePreloadPresenter fragment = (FacePreloadPresenter) fragmentManager
                .findFragmentByTag(FacePreloadPresenter.TAG);

        if (fragment == null) {
            GKApplication application = this.getGkApplication();
            fragment = FacePreloadPresenter.newInstance(application);
            addTaggedFragment(fragment, FacePreloadPresenter.TAG);
        }

        return fragment;
    }

    private IsEnrolledPresenter getIsEnrolledActionFragment() {
        Log.d(LOG_TAG, "getIsEnrolledActionFragment()");

        FragmentManager fragmentManager = getSupportFragmentManager();
        IsEnrolledPresenter fragment = (IsEnrolledPresenter) fragmentManager
                .findFragmentByTag(IsEnrolledPresenter.TAG);

        if (fragment == null) {
            AuthApi enrollmentClient = getGkApplication().getAuthApi();
            fragment = IsEnrolledPresenter.newInstance(enrollmentClient);
            addTaggedFragment(fragment, IsEnrolledPresenter.TAG);
        }

        return fragment;
    }

    private LoadLicensePresenter getLoadBundledLicenseActionFragment() {
        Log.d(LOG_TAG, "getLoadBundledLicenseActionFragment()");

        FragmentManager fragmentManager = getSupportFragmentManager();
        LoadLicensePresenter fragment = (LoadLicensePresenter) fragmentManager
                .findFragmentByTag(LoadLicensePresenter.TAG);

        if (fragment == null) {
            AppConfig coreConfig = getGkApplication().getAppConfig();
            FileApi licenseLoader = getGkApplication().getFileApi();
            fragment = LoadLicensePresenter.newInstance(coreConfig,
                    licenseLoader, getAssets());

            addTaggedFragment(fragment, LoadLicensePresenter.TAG);
        }

        return fragment;
    }

    /**
     * Stops the tip rotation first, then maps each status to its next step. ENROLLED opens
     * sign-in, NOT_ENROLLED the welcome screen and AUTHENTICATED the briefcase screen. ERROR shows
     * a retry dialog that repeats the check through onFacesLoaded.
     */
    @Override
    public void onIsEnrolledResult(EnrollmentStatus result) {
        tipManager.stopTimer();
        switch (result) {
            case ENROLLED:
                Log.d(LOG_TAG, "onIsEnrolledFinished(): Start SignInActivity");
                Intent signIn = SignInActivity.newIntent(this);
                startActivity(signIn);
                break;
            case NOT_ENROLLED:
                Log.d(LOG_TAG, "onIsEnrolledFinished(): Start WelcomeActivity");
                Intent welcome = WelcomeActivity.newIntent(this);
                startActivity(welcome);
                break;
            case AUTHENTICATED:
                Log.d(LOG_TAG, "onIsEnrolledFinished(): Start SecureMobileBriefcaseActivity");
                Intent secureMobileBriefcaseActivity =
                        SecureMobileBriefcaseActivity.createIntent(this);
                startActivity(secureMobileBriefcaseActivity);
                break;
            case ERROR:
                Log.d(LOG_TAG, "onIsEnrolledFinished(): Start RetryIsEnrolledFragment");
                RetryIsEnrolledDialog dialog = new RetryIsEnrolledDialog();
                addFragmentAllowingStateLoss(dialog, RetryIsEnrolledDialog.TAG);
                break;
        }
    }

    @Override
    public void onLoadBundledLicenseSuccess() {
        Log.d(LOG_TAG, "onLoadBundledLicenseSuccess()");
        initializeEnvironment();
    }

    @Override
    public void onLoadBundledLicenseFail() {
        Log.d(LOG_TAG, "onLoadBundledLicenseFail()");
        MessageDialogFragment noLicensesPrompt =
                MessageDialogFragment.newInstance(getString(R.string.no_licenses_available));
        addFragmentAllowingStateLoss(noLicensesPrompt, "NoLicensesAvailableTag");
    }

    @Override
    public void onCommunicationError() {
        Log.d(LOG_TAG, "onCommunicationError()");
        UnableToConnectDialog dialog = new UnableToConnectDialog();
        dialog.setCancelable(false);
        addFragmentAllowingStateLoss(dialog, UnableToConnectDialog.TAG);
    }

    @Override
    public void onLicensesObtained() {
        Log.d(LOG_TAG, "onLicensesObtained()");
        getPreloadFacesFragment().loadFaces();
    }

    @Override
    public void onNoLicensesAvailable() {
        Log.d(LOG_TAG, "onNoLicensesAvailable()");
        getLoadBundledLicenseActionFragment().loadBundledLicense();
    }

    @Override
    public void onLicenseValidationError() {
        Log.d(LOG_TAG, "onLicenseValidationError()");
        LicenseValidationErrorDialog dialog = new LicenseValidationErrorDialog();
        dialog.setCancelable(false);
        addFragmentAllowingStateLoss(dialog, LicenseValidationErrorDialog.TAG);
    }

    @Override
    public void onLicenseValidationFailure() {
        Log.d(LOG_TAG, "onLicenseValidationFailure()");
        LicenseValidationFailureDialog dialog = new LicenseValidationFailureDialog();
        dialog.setCancelable(false);
        addFragmentAllowingStateLoss(dialog, LicenseValidationFailureDialog.TAG);
    }

    @Override
    public void onFacesLoaded() {
        Log.d(LOG_TAG, "onFacesLoaded()");
        getIsEnrolledActionFragment().checkEnrollment();
    }

    @Override
    public void onRetryPermissions() {
        Log.d(LOG_TAG, "verifyAppPermissions()");
        verifyAppPermissions();
    }

    /**
     * Entry point for the retry dialogs and the license flow; EnvironmentPresenter ignores it
     * while an earlier initialization is still pending.
     */
    public void initializeEnvironment() {
        Log.d(LOG_TAG, "Starting initialize environment.");
        getEnvironmentFragment().initializeClient();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preloadFragments();

        setContentView(R.layout.splash_screen);
        showAppVersion();
        startVersionCheck();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(LOG_TAG, "onRequestPermissionsResult()");
        // Results for any other request code are ignored.
        if (requestCode == PERMISSION_REQUEST) {
            // If all are granted, the flag is set and pairing starts, the same as the branch in
            // verifyAppPermissions where nothing is missing. Any denial shows a non-cancelable
            // PermissionsRequiredDialog that leads back to verifyAppPermissions.
            if (allGranted(grantResults)) {
                permissionsGranted = true;
                Log.d(LOG_TAG, "All permissions granted, auto-pair check starting.");
                ensureDevicePaired();
            } else {
                PermissionsRequiredDialog dialog = new PermissionsRequiredDialog();
                dialog.setCancelable(false);
                addFragmentAllowingStateLoss(dialog, PermissionsRequiredDialog.TAG);
            }
        }
    }

    @Override
    public void onBluetoothReady() {
        super.onBluetoothReady();
        if (permissionsGranted) {
            tipManager = TipManager.getInstance();
            tipManager.setActivity(this);
            startBatteryPolling();
            initializeEnvironment();
        } else {
            verifyAppPermissions();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
