/*
 * Runs FaceEnroller.enroll off the main thread, with the template given at construction and the
 * first name passed to execute, then reports to the presenter's listener.
 */
package co.dramelio.gatekeeper.enrollment.face;

import co.dramelio.sdk.core.Template;
import co.dramelio.gatekeeper.ui.ResultTask;

class SaveTemplateTask extends ResultTask<String, EnrollResult> {
    final EnrollFacePresenter presenter;
    final Template template;

    SaveTemplateTask(EnrollFacePresenter presenter, Template template) {
        super(presenter);
        this.presenter = presenter;
        this.template = template;
    }

    @Override
    protected EnrollResult doInBackground(String... templateNames) {
        String templateName = templateNames[0];
        return presenter.enroller.enroll(templateName, template);
    }

    @Override
    protected void onResult(EnrollResult enrollResult) {
        // Loading is cleared before showResult, which may finish the activity on success.
        presenter.listener.setLoading(false);
        presenter.listener.showResult(enrollResult);
    }
}
