package co.dramelio.gatekeeper.briefcase;

import android.view.View;

class FabClickListener implements View.OnClickListener {

    final FileListFragment fragment;

    FabClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The button asks the host for a new directory through its Refreshable interface.
     */
    @Override
    public void onClick(View v) {
        fragment.directoryCreator.showNewDirectoryDialog();
    }
}
