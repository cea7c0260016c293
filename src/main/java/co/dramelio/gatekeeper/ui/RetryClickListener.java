/*
 * Forwards a press of the dialog's positive button to the owning RetryErrorDialog's onRetry,
 * ignoring which button was pressed.
 */
package co.dramelio.gatekeeper.ui;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final RetryErrorDialog owner;

    RetryClickListener(RetryErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onRetry();
    }
}
