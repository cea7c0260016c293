/*
 * Save step of face enrollment: shows the captured photo through SaveFaceFragment and turns the
 * user's save or retake choice into a result for EnrollFaceTemplateActivity. A save takes the
 * template from SessionHolder and hands it to an EnrollFacePresenter, which is found or added
 * under its tag. That presenter runs the enrollment in a background task and reports back through
 * setLoading and showResult. Success clears the stored template and finishes with RESULT_SAVED;
 * retake finishes with RESULT_RETAKE.
 */
package co.dramelio.gatekeeper.enrollment.face;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import co.dramelio.api.AuthApi;
import co.dramelio.sdk.core.Template;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.ui.SingleFragmentActivity;
import co.dramelio.gatekeeper.util.SessionHolder;

public class SaveFaceActivity extends SingleFragmentActivity
        implements SaveFaceView, SaveFaceListener {
    protected Uri imageUri;
    /**
     * Custom result codes 3 and 4 stay clear of RESULT_OK (-1) and RESULT_CANCELED (0), which the
     * caller treats as cancel.
     */
    public static final Integer RESULT_RETAKE = 3;
    public static final Integer RESULT_SAVED = 4;

    public static Intent createIntent(Context context, Uri imageUri) {
        Intent intent = new Intent(context, SaveFaceActivity.class);
        intent.putExtra("IMAGE_URI", imageUri);

        return intent;
    }

    private void showToast(@StringRes int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    private SaveFaceFragment getFragment() {
        return (SaveFaceFragment) getCurrentFragment();
    }

    /**
     * Looks the presenter up by tag first, so onCreate and each later save share one instance
     * instead of adding a new fragment every time.
     */
    private EnrollFacePresenter getOrCreatePresenter() {
        FragmentManager manager = getSupportFragmentManager();
        EnrollFacePresenter presenter = (EnrollFacePresenter)manager.findFragmentByTag(EnrollFacePresenter.TAG);
        if (presenter == null) {
            presenter = EnrollFacePresenter.create(createEnroller());
            addTaggedFragment(presenter, EnrollFacePresenter.TAG);
        }

        return presenter;
    }

    private FaceEnroller createEnroller() {
        AuthApi api = getGkApplication().getAuthApi();
        return new FaceEnroller(api);
    }

    @Override
    protected Fragment createFragment() {
        return SaveFaceFragment.newInstance(imageUri);
    }

    @Override
    public void showResult(EnrollResult enrollResult) {
        // A null result is ignored. Only SUCCESS clears the stored template and closes; any other
        // result keeps the screen open so the user can try again.
        if (enrollResult != null) {
            switch (enrollResult) {
                case SUCCESS:
                    SessionHolder.getInstance().clearTemplate();

                    setResult(RESULT_SAVED);
                    finish();
                    break;
                case INVALID_FILE_NAME:
                    getFragment().showInvalidFilenameError();
                    break;
                case BAD_TEMPLATE:
                    showToast(R.string.bad_template);
                    break;
                default:
                    showToast(R.string.card_communication_error);
                    break;
            }
        }
    }


    @Override
    public void saveTemplate(String templateName) {
        // The template is null if nothing was stored or if clearTemplate already ran.
        Template template = SessionHolder.getInstance().getTemplate();
        getOrCreatePresenter().saveTemplate(templateName, template);
    }

    @Override
    public void setLoading(boolean loading) {
        getFragment().setBusy(loading);
    }

    @Override
    public void onRetakeRequested() {
        setResult(RESULT_RETAKE);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // createFragment reads imageUri, so it is taken from the intent before super.onCreate
        // runs.
        imageUri = getIntent().getParcelableExtra("IMAGE_URI");
        super.onCreate(savedInstanceState);
        getOrCreatePresenter();
    }
}
