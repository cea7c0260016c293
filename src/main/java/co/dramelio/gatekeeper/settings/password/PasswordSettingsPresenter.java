/*
 * Holds the auth API and starts a SavePasswordTask for each password; the status reaches the
 * attached listener inherited from RetainedListenerFragment.
 */
package co.dramelio.gatekeeper.settings.password;

import co.dramelio.api.AuthApi;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;

public class PasswordSettingsPresenter extends RetainedListenerFragment<PasswordResultListener> {

    public static final String TAG = PasswordSettingsPresenter.class.getCanonicalName();
    /**
     * Per instance, unlike the face presenter's static field; SavePasswordTask reads it through
     * the presenter.
     */
    AuthApi repository;

    public static PasswordSettingsPresenter create(AuthApi c) {
        PasswordSettingsPresenter presenter = new PasswordSettingsPresenter();
        presenter.setRepository(c);
        return presenter;
    }

    public void savePassword(String password) {
        new SavePasswordTask(this).execute(password);
    }

    private void setRepository(AuthApi c) {
        repository = c;
    }
}
