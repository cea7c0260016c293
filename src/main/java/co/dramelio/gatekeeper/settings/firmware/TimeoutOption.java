/*
 * One spinner entry: a localized label formatted with a number, plus the duration in seconds sent
 * to the host.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.content.Context;

public class TimeoutOption {
    private Context context;
    /**
     * The label's format argument, which is null for the off entry.
     */
    private Integer value;
    private int labelRes;
    /**
     * The duration in seconds; TimeoutOptions.indexOf matches on it and ConfirmClickListener
     * passes it to the host.
     */
    public int seconds;

    public TimeoutOption(Context context, Integer value, int labelRes, int seconds) {
        this.context = context;
        this.value = value;
        this.labelRes = labelRes;
        this.seconds = seconds;
    }

    @Override
    public String toString() {
        // Fills the label resource with value, for example the minute label with 5.
        return context.getString(labelRes, value);
    }
}
