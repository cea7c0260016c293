/*
 * Holds a preferences target and an app version; start runs NameUpdateTask, which stores a changed
 * version and clears the firmware up-to-date flag.
 */
package co.dramelio.gatekeeper.util;

import co.dramelio.gatekeeper.PreferencesStore;

public class NameUpdater {
    PreferencesStore target;
    String appVersion;

    public NameUpdater(PreferencesStore target, String appVersion) {
        this.target = target;
        this.appVersion = appVersion;
    }

    public void start() {
        new NameUpdateTask(this).execute();
    }
}
