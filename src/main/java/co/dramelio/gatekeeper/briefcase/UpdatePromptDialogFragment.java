package co.dramelio.gatekeeper.briefcase;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import co.dramelio.gatekeeper.R;

/**
 * Offers a firmware update. Each button calls one UpdatePromptListener method on the host, then
 * closes the prompt.
 */
public class UpdatePromptDialogFragment extends DialogFragment {

    UpdatePromptListener listener;

    /**
     * The host must implement UpdatePromptListener, or the cast throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (UpdatePromptListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog supplies the window.
        View view = inflater.inflate(R.layout.update_prompt_dialog, null);
        view.findViewById(R.id.start_update_button).setOnClickListener(new StartUpdateClickListener(this));
        view.findViewById(R.id.recheck_button).setOnClickListener(new RecheckClickListener(this));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.update_prompt_title)
                .setView(view)
                .create();
    }
}
