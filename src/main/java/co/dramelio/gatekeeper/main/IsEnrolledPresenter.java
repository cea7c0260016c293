/*
 * Holds the AuthApi client for the enrollment check and starts an IsEnrolledTask. The task calls
 * back into hasEnrollments and then reports to the attached IsEnrolledListener.
 */
package co.dramelio.gatekeeper.main;

import android.util.Log;

import co.dramelio.gatekeeper.ui.RetainedListenerFragment;
import co.dramelio.api.AuthApi;
import co.dramelio.api.TemplateResponse;

import java.io.IOException;
import java.util.List;

public class IsEnrolledPresenter extends RetainedListenerFragment<IsEnrolledListener> {
    public static final String TAG = IsEnrolledPresenter.class.getCanonicalName();

    AuthApi enrollmentClient;

    public static IsEnrolledPresenter newInstance(AuthApi enrollmentClient) {
        Log.d(TAG, "newInstance()");

        IsEnrolledPresenter result = new IsEnrolledPresenter();
        result.setEnrollmentClient(enrollmentClient);

        return result;
    }

    private void setEnrollmentClient(AuthApi enrollmentClient) {
        this.enrollmentClient = enrollmentClient;
    }

    public void checkEnrollment() {
        Log.d(TAG, "execute()");

        IsEnrolledTask task = new IsEnrolledTask(this);
        task.execute();
    }

    /**
     * Adds the face templates in the given response to the code templates fetched here, so either
     * kind alone is enough. For example, 0 face and 2 code templates give a total of 2 and return
     * true. The second fetch can throw IOException, which the task turns into ERROR.
     */
    boolean hasEnrollments(TemplateResponse response) throws IOException {
        int total = 0;

        total += countEntries(response);
        total += countEntries(enrollmentClient.listCodeTemplates());

        return total > 0;
    }

    /**
     * A null template list counts as zero entries.
     */
    private int countEntries(TemplateResponse response) {
        int result = 0;

        List<Object> metas = response.getTemplates();
        if (metas != null) {
            result = metas.size();
        }

        return result;
    }
}
