package co.dramelio.gatekeeper.ui;

import android.text.InputType;
import android.widget.EditText;

public class PasswordFieldHelper {
    /**
     * Update visibility for edit texts that accept passwords.
     *
     * @param fields One or more edit fields to update.
     * @param visible If true, show password, otherwise hide password.
     */
    public static void setPasswordVisible(boolean visible, EditText... fields) {
        // Replaces the whole input type of every field; with no fields nothing changes.
        int inputType = visible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

        for (EditText field : fields) {
            field.setInputType(inputType);
        }
    }
}
