/*
 * Opens the post-enrollment overview screen: createIntent builds an explicit intent for this
 * activity, and the base class hosts the fragment that createFragment returns.
 */
package co.dramelio.gatekeeper.enrollment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import co.dramelio.gatekeeper.ui.SingleFragmentActivity;

public class EnrollmentOverviewActivity extends SingleFragmentActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, EnrollmentOverviewActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return EnrollmentOverviewFragment.newInstance();
    }
}
