/*
 * Asks the prompt's listener for a recheck and then dismisses the dialog, so the callback runs
 * before dismissal.
 */
package co.dramelio.gatekeeper.briefcase;

import android.view.View;

class RecheckClickListener implements View.OnClickListener {

    final UpdatePromptDialogFragment dialog;

    RecheckClickListener(UpdatePromptDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onRecheckRequested();
        dialog.dismiss();
    }
}
