/*
 * Shows a message chosen by the caller about one file entry and offers a single download button.
 * newInstance puts the entry and the message resource id into the arguments, and onAttach takes
 * the host as a FileItemListener. onCreateDialog rebuilds both values from the arguments and wires
 * the button to DownloadClickListener.
 */
package co.dramelio.gatekeeper.briefcase;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.ui.BaseDialogFragment;

public class DownloadDialogFragment extends BaseDialogFragment {
    public static final String TAG = DownloadDialogFragment.class.getCanonicalName();

    FileItemListener listener;
    FileEntry entry;
    private int messageId;

    /**
     * The entry and message id live in fields that are set here, and in the arguments, from which
     * a recreated dialog takes them.
     */
    public static DownloadDialogFragment newInstance(FileEntry entry, int messageId) {
        DownloadDialogFragment instance = new DownloadDialogFragment();
        instance.setEntry(entry);
        instance.setMessageId(messageId);
        Bundle arguments = new Bundle();
        arguments.putSerializable("ENTRY_KEY", entry);
        arguments.putInt("MESSAGE_ID_KEY", messageId);
        instance.setArguments(arguments);
        return instance;
    }

    private void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    private void setEntry(FileEntry entry) {
        this.entry = entry;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement FileItemListener, otherwise the cast throws
        // ClassCastException.
        listener = (FileItemListener) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both values come from the arguments, so a recreated dialog shows the same message and
        // entry; messageId is a string resource id passed to setMessage.
        entry = (FileEntry) getArguments().getSerializable("ENTRY_KEY");
        messageId = getArguments().getInt("MESSAGE_ID_KEY");
        DownloadClickListener downloadListener = new DownloadClickListener(this);
        return new AlertDialog.Builder(getActivity())
                .setMessage(messageId)
                .setPositiveButton(R.string.download, downloadListener)
                .create();
    }
}
