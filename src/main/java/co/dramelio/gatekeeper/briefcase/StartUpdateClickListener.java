/*
 * Asks the prompt's listener to start the update and then dismisses the dialog.
 */
package co.dramelio.gatekeeper.briefcase;

import android.view.View;

class StartUpdateClickListener implements View.OnClickListener {

    final UpdatePromptDialogFragment dialog;

    StartUpdateClickListener(UpdatePromptDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onStartUpdateRequested();
        dialog.dismiss();
    }
}
