package co.dramelio.gatekeeper.util;

import co.dramelio.gatekeeper.PreferencesStore;

/**
 * Holds the target store and the new value; start() writes them on a background thread.
 */
public class NameUpdater {
    PreferencesStore target;
    String name;

    public NameUpdater(PreferencesStore target, String name) {
        this.target = target;
        this.name = name;
    }

    public void start() {
        new NameUpdateTask(this).execute();
    }
}
