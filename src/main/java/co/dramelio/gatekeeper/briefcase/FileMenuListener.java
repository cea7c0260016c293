package co.dramelio.gatekeeper.briefcase;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.settings.SettingsActivity;

/**
 * Handles the toolbar's popup actions menu.
 */
class FileMenuListener implements PopupMenu.OnMenuItemClickListener {

    final FileListFragment fragment;


    FileMenuListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.file_list_actions_settings:
                Intent intent = SettingsActivity.createIntent(fragment.getActivity());
                fragment.startActivity(intent);
                break;

            // Upload opens the file picker; the picked file goes up into the directory shown.
            case R.id.file_list_actions_upload:
                ((SecureMobileBriefcaseActivity) fragment.getActivity()).onUploadRequested();
                break;

            // The firmware prompt's buttons run the firmware check again.
            case R.id.file_list_actions_firmware:
                new UpdatePromptDialogFragment().show(fragment.getFragmentManager(), "UpdatePromptTag");
                break;

            // Sign-out is reported to the host through CompletionCallback.showSignOutDialog.
            case R.id.sign_out:
                fragment.signOutListener.showSignOutDialog();
                break;

            // Returning false leaves unknown items to other handlers.
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
