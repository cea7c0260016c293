/*
 * Asks the user to confirm deleting one file entry. newInstance stores the entry in the arguments,
 * and onAttach takes the host activity as the DeleteListener. onCreateDialog reads the entry back
 * and builds a titled AlertDialog: its confirm button reports the entry through
 * DeleteConfirmListener, and its cancel button does nothing. The entry and listener fields are
 * package-visible so those two listener classes can read them.
 */
package co.dramelio.gatekeeper.briefcase;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.ui.BaseDialogFragment;

public class DeleteDialogFragment extends BaseDialogFragment {
    public static final String TAG = DeleteDialogFragment.class.getCanonicalName();

    DeleteListener listener;
    FileEntry entry;

    @NonNull
    private DialogInterface.OnClickListener createConfirmListener() {
        return new DeleteConfirmListener(this);
    }

    /**
     * The entry is held in a field and in the arguments, from which a recreated dialog takes it.
     */
    public static DialogFragment newInstance(FileEntry entry) {
        DeleteDialogFragment deleteDialogFragment = new DeleteDialogFragment();
        deleteDialogFragment.setEntry(entry);
        Bundle arguments = new Bundle();
        arguments.putSerializable("ENTRY_KEY", entry);
        deleteDialogFragment.setArguments(arguments);
        return deleteDialogFragment;
    }

    @NonNull
    private DialogInterface.OnClickListener createCancelListener() {
        return new DeleteCancelListener(this);
    }

    public void setEntry(FileEntry entry) {
        this.entry = entry;
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host activity does not implement DeleteListener.
        listener = (DeleteListener) activity;
        super.onAttach(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Reads the entry from the arguments rather than the field, so a dialog rebuilt after
        // recreation still knows its entry; an instance not made by newInstance has no arguments
        // here.
        entry = (FileEntry) getArguments().getSerializable("ENTRY_KEY");
        String name = FolderRegistry.getInstance().removeTag(entry.getName());
        String title = getString(R.string.delete_confirmation_message, name);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(getString(R.string.delete), createConfirmListener())
                .setNegativeButton(getString(R.string.cancel), createCancelListener())
                .create();
    }
}
