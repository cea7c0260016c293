/*
 * Handles the download dialog's only button by passing the fragment's entry to the host's
 * FileItemListener as a download request.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {

    final DownloadDialogFragment fragment;

    DownloadClickListener(DownloadDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.listener.onDownloadRequested(fragment.entry);
    }
}
