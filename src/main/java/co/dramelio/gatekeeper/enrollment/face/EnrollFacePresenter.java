/*
 * Holds the FaceEnroller for the save screen and starts a SaveTemplateTask when asked to save,
 * after switching the attached view to loading. The task later reads enroller and listener back
 * from this presenter to run the enrollment and report the result. Use create, since it sets the
 * enroller the task depends on.
 */
package co.dramelio.gatekeeper.enrollment.face;

import co.dramelio.sdk.core.Template;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;

public class EnrollFacePresenter extends RetainedListenerFragment<SaveFaceView>
{
    public static final String TAG = EnrollFacePresenter.class.getCanonicalName();
    FaceEnroller enroller;

    public static EnrollFacePresenter create(FaceEnroller enroller)
    {
        EnrollFacePresenter fragment = new EnrollFacePresenter();
        fragment.setEnroller(enroller);
        return fragment;
    }

    private void setEnroller(FaceEnroller enroller)
    {
        this.enroller = enroller;
    }

    public void saveTemplate(String templateName, Template template)
    {
        // With no listener attached, the request is dropped: nothing shows loading and no task
        // starts.
        if (listener != null) {
            listener.setLoading(true);
            SaveTemplateTask task = new SaveTemplateTask(this, template);
            task.execute(templateName);
        }
    }
}
