package co.dramelio.gatekeeper.util;

import android.os.AsyncTask;

class NameUpdateTask extends AsyncTask<Void, Void, Void> {
    final NameUpdater updater;

    NameUpdateTask(NameUpdater updater) {
        super();
        this.updater = updater;
    }

    // Stores the new value and marks the firmware as not up to date when it changed.
    protected Void storeAppVersion(Void... unused) {
        // Comparing first means writing the same value again does not reset the firmware flag.
        if (!updater.appVersion.equals(updater.target.getAppVersion())) {
            updater.target.setAppVersion(updater.appVersion);
            updater.target.setFirmwareUpToDate(false);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return storeAppVersion(params);
    }
}
