/*
 * Watches a password field and shows a strength rating beside it as text and color. Only
 * afterTextChanged does any work. It hides the strength container, and then, for non-empty text,
 * asks PasswordChecker for an estimate and passes it to showStrength. showStrength maps the
 * estimate to a string resource and a color resource and makes the container visible again.
 * Clearing the field therefore leaves the rating hidden.
 */
package co.dramelio.gatekeeper.ui;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.util.PasswordChecker;
import co.dramelio.gatekeeper.util.PasswordStrength;

public class PasswordStrengthWatcher implements TextWatcher {
    private Resources resources;
    private TextView strengthLabel;
    private View strengthContainer;
    private PasswordChecker evaluator;

    public PasswordStrengthWatcher(Resources resources,
                                   TextView strengthLabel,
                                   View strengthContainer,
                                   PasswordChecker evaluator) {
        this.resources = resources;
        this.strengthLabel = strengthLabel;
        this.strengthContainer = strengthContainer;
        this.evaluator = evaluator;
    }

    /**
     * Looks up the label text and turns the color resource id into an ARGB value before applying
     * both, then reveals the container that afterTextChanged hid.
     */
    private void showStrength(PasswordStrength strength) {
        String labelText = resources.getString(labelFor(strength));
        int color = resources.getColor(colorFor(strength));
        strengthLabel.setText(labelText);
        strengthContainer.setVisibility(View.VISIBLE);
        strengthLabel.setTextColor(color);
    }

    /**
     * Any constant other than STRONG or MEDIUM falls back to the weak label; a null strength
     * throws NullPointerException at the switch.
     */
    private int labelFor(PasswordStrength strength) {
        switch (strength) {
            case STRONG:
                return R.string.strong;
            case MEDIUM:
                return R.string.medium;
            default:
                return R.string.weak;
        }
    }

    /**
     * Uses the same cases as labelFor so the label and its color always agree: STRONG is success,
     * MEDIUM is warning, and anything else is error.
     */
    private int colorFor(PasswordStrength strength) {
        switch (strength) {
            case STRONG:
                return R.color.success;
            case MEDIUM:
                return R.color.warning;
            default:
                return R.color.error;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no-op
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hiding first means that emptying the field, for example by deleting the last character,
        // leaves no stale rating on screen.
        strengthContainer.setVisibility(View.GONE);

        String pass = s.toString();
        if (pass.length() > 0) {
            showStrength(evaluator.estimateStrength(pass));
        }
    }
}
