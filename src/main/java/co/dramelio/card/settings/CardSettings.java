package co.dramelio.card.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The card's settings as sent over /device/settings: one "key=value" per line. Lines are kept in
 * their order and serialized back unchanged, so fields not known here survive a round trip.
 */
public class CardSettings {
    static final String TIMEOUT_KEY = "timeout";

    private final List<String> lines = new ArrayList<>();

    /**
     * Any text is accepted, empty or null included; empty lines are dropped.
     */
    public CardSettings(String data) {
        if (data != null) {
            for (String line : data.split("\r?\n")) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        }
    }

    /**
     * The authentication timeout in seconds; 0 (off) when the field is missing or not a number.
     */
    public int getTimeout() {
        int index = indexOf(TIMEOUT_KEY);
        if (index == -1) {
            return 0;
        }
        String line = lines.get(index);
        try {
            return Integer.parseInt(line.substring(line.indexOf('=') + 1).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setTimeout(int seconds) {
        String line = TIMEOUT_KEY + "=" + seconds;
        int index = indexOf(TIMEOUT_KEY);
        if (index == -1) {
            lines.add(line);
        } else {
            lines.set(index, line);
        }
    }

    public String serialize() {
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }

    private int indexOf(String key) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int separator = line.indexOf('=');
            if (separator != -1 && line.substring(0, separator).trim().equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
