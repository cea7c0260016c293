/*
 * Shows the welcome screen, whose single button opens recovery code enrollment. The screen is not
 * finished, so it stays in the back stack.
 */
package co.dramelio.gatekeeper.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.bluetooth.BluetoothCheckActivity;
import co.dramelio.gatekeeper.enrollment.recoverycode.PasswordEnrollmentActivity;

/**
 * Shown when nothing is enrolled on the card. Its only button starts enrollment with the recovery
 * code.
 */
public class WelcomeActivity extends BluetoothCheckActivity implements View.OnClickListener {
    public static Intent newIntent(Context context) {
        return new Intent(context, WelcomeActivity.class);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not checked, because only get_started_button uses this listener.
        startActivity(PasswordEnrollmentActivity.createIntent(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup returns null and the next call
        // throws.
        setContentView(R.layout.welcome_screen);
        findViewById(R.id.get_started_button).setOnClickListener(this);
    }
}
