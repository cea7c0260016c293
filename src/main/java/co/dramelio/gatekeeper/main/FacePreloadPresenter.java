/*
 * Holds the application and starts a FacePreloadTask, which calls getFaceCaptureService only for
 * its effect and then reports onFacesLoaded to the attached listener. The application must be set
 * through newInstance or setApplication before loadFaces, because the task reads this field
 * directly.
 */
package co.dramelio.gatekeeper.main;

import android.util.Log;

import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;

public class FacePreloadPresenter extends RetainedListenerFragment<FacesLoadedListener> {
    public static final String TAG = FacePreloadPresenter.class.getCanonicalName();

    GKApplication application;

    public static FacePreloadPresenter newInstance(GKApplication application) {
        Log.d(TAG, "newInstance()");

        FacePreloadPresenter result = new FacePreloadPresenter();
        result.setApplication(application);

        return result;
    }

    public void loadFaces() {
        Log.d(TAG, "execute()");

        FacePreloadTask task = new FacePreloadTask(this);
        task.execute();
    }

    public void setApplication(GKApplication application) {
        this.application = application;
    }
}
