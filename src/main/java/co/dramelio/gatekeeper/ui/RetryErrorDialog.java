/*
 * Base class for error dialogs that offer a single Retry button. Subclasses implement onRetry and
 * may override getMessageResId, which defaults to the card connection error, and getTitleResId,
 * whose null default means no title is set.
 */
package co.dramelio.gatekeeper.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import co.dramelio.gatekeeper.R;

/**
 * Displays an error message and gives the user to retry.
 */
public abstract class RetryErrorDialog extends BaseDialogFragment {

    protected Integer getTitleResId() {
        return null;
    }

    protected int getMessageResId() {
        return R.string.unable_to_connect_to_card;
    }

    public abstract void onRetry();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getMessageResId())
                .setPositiveButton(R.string.retry, new RetryClickListener(this));

        // getTitleResId is called twice, so an override must return the same value on each call.
        if (getTitleResId() != null) {
            builder.setTitle(getTitleResId());
        }

        return builder.create();
    }
}
