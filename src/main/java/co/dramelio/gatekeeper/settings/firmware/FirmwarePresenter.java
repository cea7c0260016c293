/*
 * Retained fragment holding the card, content reader and verifier that the firmware tasks read
 * directly. loadFirmwareInfo runs LoadFirmwareInfoTask, which sends version info or an error to
 * the listener. importFrom runs ImportFirmwareTask, which feeds the file to
 * verifier.installFirmware.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.net.Uri;

import co.dramelio.api.DeviceApi;
import co.dramelio.gatekeeper.briefcase.FileContentReader;
import co.dramelio.gatekeeper.ui.CardVerifierAlt;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;

public class FirmwarePresenter extends RetainedListenerFragment<FirmwareView> {
    public static final String TAG = FirmwarePresenter.class.getCanonicalName();

    /**
     * LoadFirmwareInfoTask reads the versions from this.
     */
    DeviceApi card;

    /**
     * Package-private so the tasks can reach card, contentReader and verifier.
     */
    FileContentReader contentReader;

    /**
     * ImportFirmwareTask calls installFirmware on this.
     */
    CardVerifierAlt verifier;

    /**
     * The values are set through setters, not fragment arguments, so they exist only in the fields
     * of this instance.
     */
    public static FirmwarePresenter create(DeviceApi card,
                                           FileContentReader contentReader,
                                           CardVerifierAlt verifier) {
        final FirmwarePresenter presenter = new FirmwarePresenter();
        presenter.setCard(card);
        presenter.setContentReader(contentReader);
        presenter.setVerifier(verifier);
        return presenter;
    }

    private void setVerifier(CardVerifierAlt verifier) {
        this.verifier = verifier;
    }

    public void loadFirmwareInfo() {
        new LoadFirmwareInfoTask(this).execute();
    }

    /**
     * verifier checks the file in a task. The outcome arrives as onFirmwareImportSuccess or
     * onFirmwareImportFailure.
     */
    public void importFrom(Uri source) {
        // Each call starts its own task, and calls are neither queued nor merged.
        new ImportFirmwareTask(this, source).execute();
    }

    public void setCard(DeviceApi card) {
        this.card = card;
    }

    public void setContentReader(FileContentReader contentReader) {
        this.contentReader = contentReader;
    }
}
