/*
 * Hosts the face settings screen: a list fragment shows the enrolled face templates and a
 * presenter fragment runs the load and remove tasks in the background. Loads start when
 * onAuthorized is called and again after a successful enrollment or removal, and each load result
 * comes back through showTemplates to the list fragment. Remove requests travel from the list
 * fragment's listener, which is this activity, to the presenter, and the outcome returns through
 * showStatus. Both fragments are looked up by tag first, so an instance already registered is
 * reused rather than added again.
 */
package co.dramelio.gatekeeper.settings.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.Toast;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.ui.AuthActivity;

import java.util.List;

public class FaceSettingsActivity extends AuthActivity
        implements FaceSettingsView,
        TemplateRemoveListener {

    private ImageButton addTemplateButton;

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, FaceSettingsActivity.class);
    }

    @Override
    public void showStatus(SignInResult status) {
        // Called with the outcome of a removal; on SUCCESS the list is reloaded so the removed
        // template disappears, and any other status, including the UNKNOWN_STATUS set on an I/O
        // error, only shows a toast.
        if (status.equals(SignInResult.SUCCESS)) {
            getPresenter().loadTemplates();
        } else {
            Toast.makeText(this, R.string.remove_template_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void removeTemplate(String id) {
        getPresenter().removeTemplate(id);
    }

    @Override
    public void showTemplates(List<Object> templates, int count) {
        // Show templates and keep track of how many there were
        FaceTemplateListFragment listFragment = getListFragment();
        listFragment.showTemplates(templates, count);
    }

    @Override
    public void onAuthorized() {
        getPresenter().loadTemplates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the one AddFaceClickListener starts enrollment with; a cancelled
        // or failed enrollment leaves the list as it is.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            getPresenter().loadTemplates();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.face_settings_title);

        initFragments();

        setContentView(R.layout.face_settings_container);

        addTemplateButton = (ImageButton) findViewById(R.id.add_face_template_button);
        addTemplateButton.setOnClickListener(new AddFaceClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void initFragments() {
        getListFragment();
        getPresenter();
    }

    /**
     * Returns the fragment registered under its tag, or creates one and adds it into the list
     * container, so callers get the existing instance when there is one.
     */
    private FaceTemplateListFragment getListFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FaceTemplateListFragment fragment =
                (FaceTemplateListFragment) fm.findFragmentByTag(FaceTemplateListFragment.TAG);
        if (fragment == null) {
            fragment = new FaceTemplateListFragment();
            addFragmentWithTag(fragment, R.id.face_template_list_container,
                    FaceTemplateListFragment.TAG);
        }
        return fragment;
    }

    /**
     * The presenter is added by tag only, without a container; it is built with the application's
     * auth API, which FaceSettingsPresenter stores for its tasks.
     */
    private FaceSettingsPresenter getPresenter() {
        FragmentManager fm = getSupportFragmentManager();
        FaceSettingsPresenter presenter = (FaceSettingsPresenter)
                fm.findFragmentByTag(FaceSettingsPresenter.TAG);
        if (presenter == null) {
            presenter = FaceSettingsPresenter.create(getGkApplication().getAuthApi());
            addTaggedFragment(presenter, FaceSettingsPresenter.TAG);
        }
        return presenter;
    }

}
