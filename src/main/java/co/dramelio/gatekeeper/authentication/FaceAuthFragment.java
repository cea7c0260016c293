package co.dramelio.gatekeeper.authentication;

import co.dramelio.api.AuthApi;
import co.dramelio.gatekeeper.authentication.recoverycode.PasswordAuthListener;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;
import co.dramelio.sdk.core.Template;

/**
 * Headless and retained: sends a captured face template to the card's sign-in. The result goes to
 * the host as a PasswordAuthListener, the same way a recovery code sign-in reports.
 */
public class FaceAuthFragment extends RetainedListenerFragment<PasswordAuthListener> {
    public static final String TAG = FaceAuthFragment.class.getCanonicalName();

    AuthApi authApi;

    public static FaceAuthFragment newInstance(AuthApi authApi) {
        FaceAuthFragment fragment = new FaceAuthFragment();
        fragment.setAuthApi(authApi);
        return fragment;
    }

    private void setAuthApi(AuthApi authApi) {
        this.authApi = authApi;
    }

    public void signIn(Template template) {
        new FaceSignInTask(this, template).execute();
    }
}
