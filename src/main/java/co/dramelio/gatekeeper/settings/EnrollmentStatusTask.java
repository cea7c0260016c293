package co.dramelio.gatekeeper.settings;

import java.io.IOException;

import co.dramelio.gatekeeper.ui.ResultTask;

class EnrollmentStatusTask extends ResultTask {
    final DeviceStatusFragment fragment4;

    EnrollmentStatusTask(DeviceStatusFragment deviceStatusFragment) {
        super(deviceStatusFragment);
        fragment4 = deviceStatusFragment;
    }

    /**
     * An enrollment counts as present when its start call returns non-empty data. Any IOException
     * reports both as not enrolled, even if the first call succeeded.
     */
    protected EnrollmentStatus computeEnrollmentStatus(Void... voids) {
        EnrollmentStatus status;

        try {
            boolean faceEnrolled = !fragment4.card.listFaceTemplates().getTemplates().isEmpty();
            boolean recoveryCodeEnrolled = !fragment4.card.listCodeTemplates().getTemplates().isEmpty();
            status = new EnrollmentStatus(faceEnrolled, recoveryCodeEnrolled);
        } catch (IOException e) {
            status = new EnrollmentStatus(false, false);
        }

        return status;
    }

    public void deliverEnrollmentStatus(EnrollmentStatus enrollmentStatus) {
        fragment4.listener.onEnrollmentStatus(enrollmentStatus);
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
