/*
 * Hosts one fragment in R.id.single_fragment_container and lets subclasses swap it. onCreate
 * inflates the layout and, only on a fresh start, shows the fragment from createFragment; after
 * recreation the fragment manager restores the previous one. getCurrentFragment returns whatever
 * fills the container, and creates and shows a new fragment if it is empty.
 */
package co.dramelio.gatekeeper.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.bluetooth.BluetoothCheckActivity;

/**
 * Base class for an activity that has a single swappable fragment.
 */
public abstract class SingleFragmentActivity extends BluetoothCheckActivity {

    protected abstract Fragment createFragment();

    protected void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.single_fragment_container, fragment)
                .commit();

        // Runs the replace at once so that findFragmentById in getCurrentFragment sees the new
        // fragment as soon as showFragment returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    public Fragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.single_fragment_container);

        if (fragment == null) {
            fragment = createFragment();
            showFragment(fragment);
        }

        return fragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_activity);

        // Skipping this when state is restored keeps a second fragment from being added on top of
        // the one the system restores.
        if (savedInstanceState == null) {
            Fragment initialFragment = createFragment();
            showFragment(initialFragment);
        }
    }
}
