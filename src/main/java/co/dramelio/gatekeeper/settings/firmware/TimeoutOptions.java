/*
 * Builds the fixed, ordered list of timeout choices behind the spinner. List positions are spinner
 * positions and the values the fragment stores in the spinner tag. indexOf is overridden so that
 * an Integer finds an option by seconds, turning a card timeout into a position.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.content.Context;

import co.dramelio.gatekeeper.R;

import java.util.ArrayList;

/**
 * The list holds 34 entries, at positions 0 to 33.
 */
public class TimeoutOptions extends ArrayList<TimeoutOption> {
    public static TimeoutOptions createOptions(Context context) {
        final TimeoutOptions options = new TimeoutOptions();

        // Off sits at position 0 with 0 seconds.
        options.add(new TimeoutOption(context, null, R.string.off, 0));

        // Minute options have seconds equal to minutes times 60, so 1 min at position 1 is 60, and
        // 10 min at position 6 is 600.
        options.add(new TimeoutOption(context, 1, R.string.x_min, 60));
        options.add(new TimeoutOption(context, 2, R.string.x_min, 120));
        options.add(new TimeoutOption(context, 3, R.string.x_min, 180));
        options.add(new TimeoutOption(context, 4, R.string.x_min, 240));
        options.add(new TimeoutOption(context, 5, R.string.x_min, 300));
        options.add(new TimeoutOption(context, 10, R.string.x_min, 600));
        options.add(new TimeoutOption(context, 15, R.string.x_min, 900));
        options.add(new TimeoutOption(context, 20, R.string.x_min, 1200));
        options.add(new TimeoutOption(context, 30, R.string.x_min, 1800));

        // Hour options have seconds equal to hours times 3600, so 1 hr at position 10 is 3600, and
        // 24 hr at position 33 is 86400.
        options.add(new TimeoutOption(context, 1, R.string.x_hr, 3600));
        options.add(new TimeoutOption(context, 2, R.string.x_hr, 7200));
        options.add(new TimeoutOption(context, 3, R.string.x_hr, 10800));
        options.add(new TimeoutOption(context, 4, R.string.x_hr, 14400));
        options.add(new TimeoutOption(context, 5, R.string.x_hr, 18000));
        options.add(new TimeoutOption(context, 6, R.string.x_hr, 21600));
        options.add(new TimeoutOption(context, 7, R.string.x_hr, 25200));
        options.add(new TimeoutOption(context, 8, R.string.x_hr, 28800));
        options.add(new TimeoutOption(context, 9, R.string.x_hr, 32400));
        options.add(new TimeoutOption(context, 10, R.string.x_hr, 36000));
        options.add(new TimeoutOption(context, 11, R.string.x_hr, 39600));
        options.add(new TimeoutOption(context, 12, R.string.x_hr, 43200));
        options.add(new TimeoutOption(context, 13, R.string.x_hr, 46800));
        options.add(new TimeoutOption(context, 14, R.string.x_hr, 50400));
        options.add(new TimeoutOption(context, 15, R.string.x_hr, 54000));
        options.add(new TimeoutOption(context, 16, R.string.x_hr, 57600));
        options.add(new TimeoutOption(context, 17, R.string.x_hr, 61200));
        options.add(new TimeoutOption(context, 18, R.string.x_hr, 64800));
        options.add(new TimeoutOption(context, 19, R.string.x_hr, 68400));
        options.add(new TimeoutOption(context, 20, R.string.x_hr, 72000));
        options.add(new TimeoutOption(context, 21, R.string.x_hr, 75600));
        options.add(new TimeoutOption(context, 22, R.string.x_hr, 79200));
        options.add(new TimeoutOption(context, 23, R.string.x_hr, 82800));
        options.add(new TimeoutOption(context, 24, R.string.x_hr, 86400));

        return options;
    }

    @Override
    public int indexOf(Object object) {
        // An Integer is read as a duration in seconds, not as a TimeoutOption.
        if (object instanceof Integer) {
            // Integers are matched against the option's duration in seconds
            for (int i = 0; i < size(); ++i) {
                final TimeoutOption option = get(i);
                // Each seconds value appears once, so at most one entry matches; for example, 3600
                // returns 10.
                if (option.seconds == (Integer) object) {
                    return i;
                }
            }
            // A duration with no entry, such as 90, gives -1.
            return -1;
        } else {
            // Any other argument, including null, uses ArrayList's equals-based search, and
            // TimeoutOption does not override equals.
            return super.indexOf(object);
        }
    }
}
