package co.dramelio.gatekeeper.settings.firmware;

import android.net.Uri;

import co.dramelio.api.DeviceApi;
import co.dramelio.gatekeeper.briefcase.FileContentReader;
import co.dramelio.gatekeeper.ui.CardVerifierAlt;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;

/**
 * Retained fragment that loads the card's firmware and bootloader versions and imports a firmware
 * file. It reports to its FirmwareView listener.
 */
public class FirmwarePresenter extends RetainedListenerFragment<FirmwareView> {
    public static final String TAG = FirmwarePresenter.class.getCanonicalName();

    DeviceApi card;

    /**
     * Package-private so the tasks can reach card, briefcase and parser.
     */
    FileContentReader briefcase;

    CardVerifierAlt parser;

    public static FirmwarePresenter create(DeviceApi card,
                                           FileContentReader briefcaseHost,
                                           CardVerifierAlt parser) {
        final FirmwarePresenter presenter = new FirmwarePresenter();
        presenter.setCard(card);
        presenter.setBriefcase(briefcaseHost);
        presenter.setParser(parser);
        return presenter;
    }

    private void setParser(CardVerifierAlt parser) {
        this.parser = parser;
    }

    public void loadFirmwareInfo() {
        new LoadFirmwareInfoTask(this).execute();
    }

    /**
     * parser checks the file in a task. The outcome arrives as onFirmwareImportSuccess or
     * onImportFailure.
     */
    public void importFrom(Uri source) {
        new ImportFirmwareTask(this, source).execute();
    }

    public void setCard(DeviceApi card) {
        this.card = card;
    }

    public void setBriefcase(FileContentReader briefcase) {
        this.briefcase = briefcase;
    }
}
