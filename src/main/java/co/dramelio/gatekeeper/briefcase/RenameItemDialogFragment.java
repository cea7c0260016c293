/*
 * Dialog for renaming one entry. The title shows the entry's name with its folder tag removed.
 * RenameDialogShowListener wires the save and cancel buttons once the dialog appears. Before a
 * confirmed name reaches the host FileActionListener, withExtension adds the folder suffix back
 * for directories. The entry is read back from the arguments in onCreateDialog, and the listener
 * is taken from the host activity in onAttach.
 */
package co.dramelio.gatekeeper.briefcase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.ui.BaseDialogFragment;

public class RenameItemDialogFragment extends BaseDialogFragment {

    public final static String tag = RenameItemDialogFragment.class.getCanonicalName();
    /**
     * Set in onAttach. The confirm handler calls onRenameConfirmed on it.
     */
    FileActionListener listener;
    FileEntry entry;

    /**
     * putSerializable needs a Serializable, so FileEntry has to stay Serializable for this to
     * compile.
     */
    public static RenameItemDialogFragment newInstance(FileEntry entry) {
        RenameItemDialogFragment fragment = new RenameItemDialogFragment();
        fragment.setEntry(entry);
        // Kept in arguments too, so the entry survives dialog recreation.
        Bundle arguments = new Bundle();
        arguments.putSerializable("ENTRY_KEY", entry);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void setEntry(FileEntry entry) {
        this.entry = entry;
    }

    // Do not show folder extension when updating, but ensure extension is added if present
    String withExtension(String newEntryName) {
        // File entries skip this block and come back unchanged, so "report" stays "report".
        if (entry.isDirectory()) {
            // The lookup uses the entry's current full name. A null result means no suffix is
            // added.
            String folderExtension = FolderRegistry.getInstance().getFolderName(entry.getName());
            if (folderExtension != null) {
                newEntryName = FolderRegistry.combineKey(newEntryName, folderExtension);
            }
        }
        return newEntryName;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement FileActionListener.
        listener = (FileActionListener) activity;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Re-reading the argument restores the entry after recreation, when setEntry was not
        // called on the new instance.
        entry = (FileEntry) getArguments().getSerializable("ENTRY_KEY");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.rename_item_dialog, null);
        EditText fileNameField = (EditText) dialogView.findViewById(R.id.rename_file_edit_field);
        View invalidMessage = dialogView.findViewById(R.id.invalid_name_message);
        // The tag is removed only for display in the title.
        String fileName = FolderRegistry.getInstance().removeTag(entry.getName());
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setTitle(getString(R.string.rename_item_title, fileName))
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The real button handlers are attached only when the dialog is shown.
        dialog.setOnShowListener(new RenameDialogShowListener(this, dialog, fileNameField, invalidMessage));

        // The field takes focus and the keyboard is forced open when the dialog is built, before
        // it is shown.
        InputMethodManager inputManager = (InputMethodManager) fileNameField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        fileNameField.requestFocus();
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        return dialog;
    }
}
