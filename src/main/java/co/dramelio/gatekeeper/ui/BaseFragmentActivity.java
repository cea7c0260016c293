/*
 * Shared activity base with one-call helpers that add a fragment through the support fragment
 * manager, either into a container view or headless under a tag. It also gives typed access to the
 * application object. Each helper begins and commits its own transaction, and commit only
 * schedules the add, so the fragment is not findable at once after the call returns.
 */
package co.dramelio.gatekeeper.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import co.dramelio.gatekeeper.GKApplication;

public abstract class BaseFragmentActivity extends AppCompatActivity {
    protected void addFragment(Fragment fragment, int containerViewId) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment)
                .commit();
    }

    protected void addFragmentWithTag(Fragment fragment,
                                      int containerViewId,
                                      String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment, tag)
                .commit();
    }

    /**
     * commitAllowingStateLoss lets the add go through even after the activity state has been
     * saved; the cost is that the add can be lost if the activity is later restored.
     */
    protected void addFragmentAllowingStateLoss(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(fragment, tag)
                .commitAllowingStateLoss();
    }

    protected void addTaggedFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, tag)
                .commit();
    }

    /**
     * The cast throws ClassCastException if the running application object is not a GKApplication.
     */
    public GKApplication getGkApplication() {
        return (GKApplication) getApplication();
    }
}
