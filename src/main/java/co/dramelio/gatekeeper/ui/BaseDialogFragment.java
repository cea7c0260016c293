package co.dramelio.gatekeeper.ui;

import android.support.v4.app.DialogFragment;

/**
 * Common base of the app's dialogs.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
