package co.dramelio.gatekeeper.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import co.dramelio.gatekeeper.authentication.SignInActivity;
import co.dramelio.gatekeeper.bluetooth.BluetoothCheckActivity;

/**
 * An activity that checks if the user is authenticated, and
 * launches a sign-in flow if needed.
 */
public abstract class AuthActivity extends BluetoothCheckActivity
        implements AuthCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates or re-finds the fragment early, so it is attached and has its listener before
        // Bluetooth is ready.
        findAuthFragment();
    }

    @Override
    public void onBluetoothReady() {
        super.onBluetoothReady();
        // Every Bluetooth-ready event starts a new authentication check.
        findAuthFragment().checkAuthentication();
    }

    /**
     * Looks up the retained fragment by tag first, so a recreated activity reuses it instead of
     * adding a second one.
     */
    private AuthCheckFragment findAuthFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AuthCheckFragment fragment = (AuthCheckFragment) fragmentManager
                .findFragmentByTag(AuthCheckFragment.TAG);

        if (fragment == null) {
            fragment = AuthCheckFragment
                    .newInstance(getGkApplication().getAuthApi());
            addTaggedFragment(fragment, AuthCheckFragment.TAG);
        }

        return fragment;
    }

    /**
     * Trigger actions in the application behind the sign-in modal once
     * sign-in is finished.
     */
    public abstract void onAuthorized();

    @Override
    public void onSignedIn() {
        onAuthorized();
    }

    @Override
    public void launchSignIn() {
        // Sign-in runs in its own activity.
        startActivity(SignInActivity.newIntent(this));
    }
}
