/*
 * Runs the enrollment lookup for IsEnrolledPresenter and reduces it to a single EnrollmentStatus,
 * which onResult hands to the presenter's listener.
 */
package co.dramelio.gatekeeper.main;

import android.util.Log;

import co.dramelio.gatekeeper.ui.ResultTask;
import co.dramelio.api.SignInResult;
import co.dramelio.api.TemplateResponse;

import java.io.IOException;

class IsEnrolledTask extends ResultTask<Void,
        EnrollmentStatus> {
    final IsEnrolledPresenter presenter;

    IsEnrolledTask(IsEnrolledPresenter presenter) {
        super(presenter);

        this.presenter = presenter;
    }

    @Override
    protected EnrollmentStatus doInBackground(Void... voids) {
        EnrollmentStatus result;

        try {
            TemplateResponse response = presenter.enrollmentClient.listFaceTemplates();

            if (presenter.hasEnrollments(response)) {
                // The status is read from the face-template response even when the only
                // enrollments are code templates. SUCCESS there yields AUTHENTICATED, and any
                // other status yields ENROLLED.
                boolean isAuthenticated = SignInResult.SUCCESS.equals(response.getStatus());

                Log.d(IsEnrolledPresenter.TAG, "execute(): isAuthenticated = " + isAuthenticated);

                result = isAuthenticated ?
                        EnrollmentStatus.AUTHENTICATED : EnrollmentStatus.ENROLLED;
            } else {
                Log.d(IsEnrolledPresenter.TAG, "execute(): return Result.NOT_ENROLLED");

                result = EnrollmentStatus.NOT_ENROLLED;
            }
        } catch (IOException error) {
            Log.e(IsEnrolledPresenter.TAG, error.getMessage());

            result = EnrollmentStatus.ERROR;
        }

        return result;
    }

    @Override
    protected void onResult(EnrollmentStatus result) {
        Log.d(IsEnrolledPresenter.TAG, "onResult()");

        presenter.listener.onIsEnrolledResult(result);
    }
}
