/*
 * Background task that asks the card for its face and code templates and marks each kind as
 * enrolled when its list is non-empty. doInBackground runs the query, and onResult hands the
 * EnrollmentStatus to the fragment's listener.
 */
package co.dramelio.gatekeeper.settings;

import java.io.IOException;

import co.dramelio.gatekeeper.ui.ResultTask;

class EnrollmentStatusTask extends ResultTask {
    final DeviceStatusFragment statusFragment;

    EnrollmentStatusTask(DeviceStatusFragment deviceStatusFragment) {
        super(deviceStatusFragment);
        statusFragment = deviceStatusFragment;
    }

    protected EnrollmentStatus computeEnrollmentStatus(Void... voids) {
        EnrollmentStatus status;

        try {
            // An empty list means not enrolled. For example, one face template and zero code
            // templates give faceEnrolled=true and recoveryCodeEnrolled=false.
            boolean faceEnrolled = !statusFragment.card.listFaceTemplates().getTemplates().isEmpty();
            boolean recoveryCodeEnrolled = !statusFragment.card.listCodeTemplates().getTemplates().isEmpty();
            status = new EnrollmentStatus(faceEnrolled, recoveryCodeEnrolled);
        } catch (IOException e) {
            // An IOException from either call reports both as not enrolled, even if the face list
            // had already been read.
            status = new EnrollmentStatus(false, false);
        }

        return status;
    }

    public void deliverEnrollmentStatus(EnrollmentStatus enrollmentStatus) {
        statusFragment.listener.onEnrollmentStatus(enrollmentStatus);
    }

    @Override
    public void onResult(Object result) {
        deliverEnrollmentStatus((EnrollmentStatus) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return computeEnrollmentStatus((Void[]) params);
    }

}
