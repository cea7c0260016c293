/*
 * Keeps the auth API and starts the background tasks that load and remove templates; results reach
 * the attached view through the listener inherited from RetainedListenerFragment.
 */
package co.dramelio.gatekeeper.settings.face;

import co.dramelio.api.AuthApi;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;

public class FaceSettingsPresenter extends RetainedListenerFragment<FaceSettingsView> {

    /**
     * Static, so every presenter instance shares it and each create call overwrites it; the tasks
     * read it directly.
     */
    static AuthApi repository;
    public static final String TAG = FaceSettingsPresenter.class.getCanonicalName();

    public static FaceSettingsPresenter create(AuthApi c) {
        FaceSettingsPresenter presenter = new FaceSettingsPresenter();
        presenter.setRepository(c);
        return presenter;
    }

    public void loadTemplates() {
        new LoadTemplatesTask(this).execute();
    }

    public void removeTemplate(String id) {
        new RemoveTemplateTask(this).execute(id);
    }

    private void setRepository(AuthApi c) {
        repository = c;
    }
}
