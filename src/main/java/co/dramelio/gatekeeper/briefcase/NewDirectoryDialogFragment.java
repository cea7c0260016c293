/*
 * Collects a new directory's name and an optional folder type. onCreateDialog builds the form and
 * the dialog, and NewDirectoryShowListener attaches the button handlers once the dialog is shown.
 * Those handlers call back into isNameValid, getEnteredName and showInvalidMessage, which read the
 * views bound here. A valid name is handed to the host's DirectoryCreatedListener, which is taken
 * in onAttach.
 */
package co.dramelio.gatekeeper.briefcase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.util.NameValidation;
import co.dramelio.gatekeeper.util.NameValidator;

import java.util.ArrayList;
import java.util.List;

public class NewDirectoryDialogFragment extends DialogFragment {
    public static final String TAG = NewDirectoryDialogFragment.class.getCanonicalName();

    /**
     * The listener and the name field are package-visible for the submit and cancel button
     * listeners.
     */
    DirectoryCreatedListener listener;
    EditText nameField;
    private Spinner typeSpinner;

    private TextView invalidMessage;

    public static NewDirectoryDialogFragment newInstance() {
        return new NewDirectoryDialogFragment();
    }

    /**
     * Validates the trimmed name only; the folder type does not affect validity.
     */
    final boolean isNameValid() {
        return NameValidator.validate(getTrimmedName()) == NameValidation.VALID;
    }

    final void showInvalidMessage() {
        invalidMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Index 0 holds the prompt text, followed by the registry's folder names in the order it
     * returns them, so spinner positions above 0 map to types.
     */
    private String[] loadFolderTypes() {
        List<String> choiceList = new ArrayList<>();
        choiceList.add(getString(R.string.select_folder_type));

        FolderRegistry folderRegistry = FolderRegistry.getInstance();
        choiceList.addAll(folderRegistry.getFolderNames());

        // The list always holds the prompt, so it is never empty.
        return choiceList.toArray(new String[1]);
    }

    /**
     * With "  Taxes " typed and a type chosen at position 2, the result is combineKey("Taxes",
     * that type); at position 0 it is just "Taxes".
     */
    final String getEnteredName() {
        String name = getTrimmedName();
        String folderType = typeSpinner.getSelectedItem().toString();

        // The first spinner entry is the "select folder type" prompt, not a type
        return isTypeSelected() ? FolderRegistry.combineKey(name, folderType) : name;
    }

    private String getTrimmedName() {
        return nameField.getText().toString().trim();
    }

    private boolean isTypeSelected() {
        return typeSpinner.getSelectedItemPosition() > 0;
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host does not implement DirectoryCreatedListener.
        listener = (DirectoryCreatedListener) activity;
        super.onAttach(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.directory_dialog_screen, null);

        nameField = view.findViewById(R.id.directory_name_edit_field);
        typeSpinner = view.findViewById(R.id.directory_type_spinner);
        invalidMessage = view.findViewById(R.id.directory_name_invalid_message);

        String[] choices = loadFolderTypes();
        ArrayAdapter<String> folderTypeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, choices);
        folderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(folderTypeAdapter);

        // The positive button's handler is set once the dialog is shown, so an invalid name keeps it open
        AlertDialog dialog =
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.new_directory)
                        .setView(view)
                        .setPositiveButton(R.string.create, null)
                        .setNegativeButton(R.string.cancel, new NewDirectoryCancelListener(this))
                        .create();

        // The button handlers are installed from the show listener because the dialog's buttons
        // are only available after it is shown.
        dialog.setOnShowListener(new NewDirectoryShowListener(this, dialog));
        return dialog;
    }
}
