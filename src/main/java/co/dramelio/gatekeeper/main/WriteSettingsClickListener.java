package co.dramelio.gatekeeper.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * OK handler that opens the system screen where the user lets this app write system settings.
 * The host checks the permission again when it is started next.
 */
class WriteSettingsClickListener implements DialogInterface.OnClickListener {
    final WriteSettingsDialog dialog;

    WriteSettingsClickListener(WriteSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + dialog.getContext().getPackageName()));
        dialog.startActivity(intent);
    }
}
