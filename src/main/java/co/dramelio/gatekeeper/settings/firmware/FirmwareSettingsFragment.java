/*
 * Shows the app, firmware and bootloader versions and a spinner of card timeout choices, and
 * passes user actions to the host activity. The spinner's tag holds the last confirmed position.
 * showTimeout sets it from the card settings. TimeoutSpinnerListener opens the confirm dialog when
 * a different position is picked. ConfirmClickListener stores the new position and calls
 * host.selectTimeout, while No or cancel restores the tagged position. The helper listeners reach
 * timeoutSpinner, host and getTimeoutOptions directly.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import co.dramelio.api.FirmwareVersionResponse;
import co.dramelio.card.settings.CardSettings;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.util.AppVersion;

/**
 * Fragment showing version information and the card's timeout setting
 */
public class FirmwareSettingsFragment extends Fragment {
    public static final String TAG = FirmwareSettingsFragment.class.getCanonicalName();

    /**
     * The tag is null until showTimeout runs, and TimeoutSpinnerListener ignores selections while
     * it is null.
     */
    Spinner timeoutSpinner;
    /**
     * Set in onAttach by casting the context, so the activity must implement SettingsHost or
     * attach throws ClassCastException.
     */
    SettingsHost host;
    /**
     * Built lazily with getContext() on first use, so the first call must come after attach.
     */
    private TimeoutOptions timeoutOptions;
    private TextView appVersionView;
    private TextView firmwareVersionView;
    private TextView bootloaderVersionView;

    /**
     * Create a new instance of the settings fragment
     *
     * @return A new instance of the settings fragment
     */
    public static FirmwareSettingsFragment newInstance() {
        return new FirmwareSettingsFragment();
    }

    /**
     * Each item's label comes from TimeoutOption.toString.
     */
    private ArrayAdapter<TimeoutOption> createAdapter() {
        final ArrayAdapter<TimeoutOption> adapter = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                getTimeoutOptions());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * A null response, meaning the read failed, shows the error string in place of a version.
     */
    private String firmwareVersionText(FirmwareVersionResponse response) {
        return response != null
                ? response.getFirmVersion()
                : getString(R.string.settings_firmware_version_error);
    }

    /**
     * The adapter, the position lookup in showTimeout and ConfirmClickListener all share this one
     * instance, so positions line up.
     */
    final TimeoutOptions getTimeoutOptions() {
        if (this.timeoutOptions == null) {
            this.timeoutOptions = TimeoutOptions.createOptions(getContext());
        }
        return this.timeoutOptions;
    }

    private String bootloaderVersionText(FirmwareVersionResponse response) {
        return response != null
                ? response.getBootVersion()
                : getString(R.string.settings_bootloader_version_error);
    }

    /**
     * No cancels the dialog through NegativeClickListener, so No, back and outside taps all reach
     * CancelListener's restore.
     */
    protected AlertDialog showUpdateConfirm(final int selectedPosition) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.card_settings_update_confirm)
                .setPositiveButton(R.string.yes, new ConfirmClickListener(this, selectedPosition))
                .setNegativeButton(R.string.no, new NegativeClickListener(this))
                .setOnCancelListener(new CancelListener(this)).create();
        dialog.show();
        return dialog;
    }

    public void showTimeout(CardSettings settings) {
        final Integer timeoutSeconds = (settings == null) ? null : settings.getTimeout();
        // indexOf matches on seconds; for example, a timeout of 300 gives position 5 (5 min) and 0
        // gives position 0 (off).
        final int selectedPosition = this.getTimeoutOptions().indexOf(timeoutSeconds);
        // The tag is set before setSelection, so the resulting selection event sees an equal
        // position and opens no dialog.
        this.timeoutSpinner.setTag(selectedPosition);
        this.timeoutSpinner.setSelection(selectedPosition, true);
        // The spinner stays disabled from onCreateView until the config arrives here.
        this.timeoutSpinner.setEnabled(true);
    }

    public void showFirmwareInfo(FirmwareVersionResponse response) {
        // The app version does not depend on the response, so it is shown even when the firmware
        // read failed.
        this.appVersionView.setText(AppVersion.getVersionName(getActivity()));
        this.firmwareVersionView.setText(firmwareVersionText(response));
        this.bootloaderVersionView.setText(bootloaderVersionText(response));
    }

    @Override
    public void onAttach(Context context) {
        // The host is stored before super.onAttach.
        this.host = (SettingsHost) context;
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View mainView = inflater.inflate(R.layout.settings_firmware_view, container, false);

        this.appVersionView = (TextView) mainView.findViewById(R.id.app_version);
        this.firmwareVersionView = (TextView) mainView.findViewById(R.id.firmware_version);
        this.bootloaderVersionView = (TextView) mainView.findViewById(R.id.bootloader_version);

        this.timeoutSpinner =
                (Spinner) mainView.findViewById(R.id.card_settings_auth_timeout_values);
        this.timeoutSpinner.setAdapter(createAdapter());
        this.timeoutSpinner.setEnabled(false);
        // Selections fired before showTimeout run with a null tag and are ignored by this
        // listener.
        this.timeoutSpinner.setOnItemSelectedListener(new TimeoutSpinnerListener(this));

        ((TextView) mainView.findViewById(R.id.update_firmware_action))
                .setOnClickListener(new UpdateFirmwareClickListener(this));
        ((TextView) mainView.findViewById(R.id.update_bootloader_action))
                .setOnClickListener(new UpdateBootloaderClickListener(this));

        return mainView;
    }
}
