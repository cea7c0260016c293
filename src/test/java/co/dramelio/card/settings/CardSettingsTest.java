/*
 * Checks that CardSettings reads the timeout from key=value text, gives 0 when it is absent or
 * unparsable, and rewrites only that line.
 */
package co.dramelio.card.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CardSettingsTest {

    @Test
    public void anyReplyDataIsAcceptedAndAMissingOrBadTimeoutIsOff() {
        assertEquals(0, new CardSettings(null).getTimeout());
        assertEquals(0, new CardSettings("").getTimeout());
        assertEquals(0, new CardSettings("no separator here\n=\n").getTimeout());
        assertEquals(0, new CardSettings("timeout=soon\n").getTimeout());
        assertEquals(0, new CardSettings("idle_timeout=60\n").getTimeout());
        // Key and value are trimmed and CRLF is accepted; the idle_timeout case shows that the key
        // must match exactly.
        assertEquals(300, new CardSettings("name=CYBERGATE\r\n timeout = 300 \r\n").getTimeout());
    }

    @Test
    public void settingTheTimeoutChangesOnlyTheTimeout() {
        CardSettings settings = new CardSettings("name=CYBERGATE\ntimeout=60\nled=on\n");
        settings.setTimeout(3600);
        CardSettings sent = new CardSettings(settings.serialize());
        assertEquals(3600, sent.getTimeout());
        // The other lines keep their order and text, and the output uses LF.
        assertEquals("name=CYBERGATE\ntimeout=3600\nled=on\n", sent.serialize());

        CardSettings fresh = new CardSettings("");
        fresh.setTimeout(0);
        fresh.setTimeout(120);
        // On empty settings the first set adds a line and the second replaces it.
        assertEquals("timeout=120\n", fresh.serialize());
    }
}
