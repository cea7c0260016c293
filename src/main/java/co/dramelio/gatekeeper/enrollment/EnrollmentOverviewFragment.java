/*
 * Inflates the post-enrollment overview layout and wires its one button to an
 * OpenBriefcaseClickListener, which starts SecureMobileBriefcaseActivity from this fragment's
 * host. newInstance sets no arguments, so the screen carries no state of its own.
 */
package co.dramelio.gatekeeper.enrollment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.dramelio.gatekeeper.R;

public class EnrollmentOverviewFragment extends Fragment {
    private Button button;

    public static EnrollmentOverviewFragment newInstance() {
        return new EnrollmentOverviewFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_enrollment_overview_screen, container, false);

        // The listener keeps this fragment and calls getActivity only at click time, when the
        // fragment is attached.
        button = (Button) view.findViewById(R.id.awesome_button);
        button.setOnClickListener(new OpenBriefcaseClickListener(this));

        return view;
    }
}
