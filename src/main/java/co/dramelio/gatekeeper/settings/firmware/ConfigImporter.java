package co.dramelio.gatekeeper.settings.firmware;

import android.net.Uri;

import co.dramelio.api.DeviceApi;
import co.dramelio.gatekeeper.briefcase.FileContentReader;
import co.dramelio.gatekeeper.ui.CardVerifier;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;

/**
 * Retained fragment that reads a chosen config file and hands it to verifier. The outcome goes to
 * its ImportCallback listener.
 */
public class ConfigImporter extends RetainedListenerFragment<ImportCallback> {
    public static final String TAG = ConfigImporter.class.getCanonicalName();

    private DeviceApi card;

    /**
     * Package-private so ImportConfigTask can read contentReader and verifier directly.
     */
    FileContentReader contentReader;

    CardVerifier verifier;

    public static ConfigImporter create(DeviceApi card,
                                        FileContentReader contentReader,
                                        CardVerifier verifier) {
        final ConfigImporter importer = new ConfigImporter();
        importer.setCard(card);
        importer.setContentReader(contentReader);
        importer.setVerifier(verifier);
        return importer;
    }

    private void setVerifier(CardVerifier verifier) {
        this.verifier = verifier;
    }

    /**
     * Each call starts its own task, and its result arrives later through the listener.
     */
    public void importFrom(Uri source) {
        new ImportConfigTask(this, source).execute();
    }

    public void setCard(DeviceApi card) {
        this.card = card;
    }

    public void setContentReader(FileContentReader contentReader) {
        this.contentReader = contentReader;
    }
}
