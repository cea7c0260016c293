/*
 * Checks how the reply wrappers read a GateKeeperResponse built from a status, a data text and a
 * message. One table runs ApiResponse, DeviceResponse and FileResponse over the same codes, so a
 * changed status mapping fails with that row's code. The other tests feed firmware text, ls -l
 * style listings and upload messages, and check what is parsed out of them.
 */
package co.dramelio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import co.dramelio.fs.model.EntryType;
import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.net.GateKeeperResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ResponsesTest {

    /**
     * Leaves the message null; only the upload test builds replies with a message.
     */
    private static GateKeeperResponse reply(int status, String data) {
        return new GateKeeperResponse(status, data, null);
    }

    @Test
    public void replyCodesMapToWhatTheCallersExpect() {
        // Each row holds a code, then the expected SignInResult, FirmwareStatus and FileStatus;
        // 200 gives unknown in all three.
        Object[][] table = {
            {213, SignInResult.TEMPLATE_ADDED, FirmwareStatus.SUCCESS, FileStatus.SUCCESS},
            {226, SignInResult.SUCCESS, FirmwareStatus.SUCCESS, FileStatus.SUCCESS},
            {230, SignInResult.SIGNED_IN, FirmwareStatus.UNKNOWN_STATUS, FileStatus.UNKNOWN_STATUS},
            {231, SignInResult.SIGNED_OUT, FirmwareStatus.UNKNOWN_STATUS, FileStatus.UNKNOWN_STATUS},
            {250, SignInResult.SUCCESS, FirmwareStatus.UNKNOWN_STATUS, FileStatus.SUCCESS},
            {257, SignInResult.UNKNOWN_STATUS, FirmwareStatus.UNKNOWN_STATUS, FileStatus.SUCCESS},
            {426, SignInResult.CANCELED, FirmwareStatus.UNKNOWN_STATUS, FileStatus.UNKNOWN_STATUS},
            {430, SignInResult.SIGN_IN_FAILURE, FirmwareStatus.UNKNOWN_STATUS, FileStatus.UNKNOWN_STATUS},
            {501, SignInResult.BAD_TEMPLATE, FirmwareStatus.INVALID_DATA, FileStatus.UNKNOWN_STATUS},
            {530, SignInResult.UNAUTHORIZED, FirmwareStatus.UNAUTHORIZED, FileStatus.UNAUTHORIZED},
            {550, SignInResult.NOT_FOUND, FirmwareStatus.NOT_FOUND, FileStatus.NOT_FOUND},
            {200, SignInResult.UNKNOWN_STATUS, FirmwareStatus.UNKNOWN_STATUS, FileStatus.UNKNOWN_STATUS},
        };
        for (Object[] row : table) {
            GateKeeperResponse reply = reply((Integer) row[0], "");
            // Labels each assertion with the row's code so a failure names it.
            String code = "code " + row[0];
            assertEquals(code, row[1], new ApiResponse(reply).getStatus());
            assertEquals(code, row[2], new DeviceResponse(reply).getStatus());
            assertEquals(code, row[3], new FileResponse(reply).getStatus());
        }
    }

    @Test
    public void firmwareVersionsAreReadAndAReplyMissingOneIsNoSuccess() {
        // BOOT and FIRM are read with or without a space after the colon, and the first FIRM value
        // wins over the later 9.9.9.
        FirmwareVersionResponse both = new FirmwareVersionResponse(
                reply(226, "BOOT: 1.0.2\nFIRM:2.3.0 FIRM: 9.9.9"));
        assertEquals(FirmwareStatus.SUCCESS, both.getStatus());
        assertEquals("1.0.2", both.getBootVersion());
        assertEquals("2.3.0", both.getFirmVersion());

        // 213 maps to SUCCESS in DeviceResponse, yet the status drops to unknown when the FIRM
        // version is missing.
        FirmwareVersionResponse noFirm = new FirmwareVersionResponse(reply(213, "BOOT: 1.0.2"));
        assertEquals(FirmwareStatus.UNKNOWN_STATUS, noFirm.getStatus());
        assertNull(noFirm.getFirmVersion());

        // The briefcase sends the user to sign in on this status, so it must not be downgraded.
        assertEquals(FirmwareStatus.UNAUTHORIZED,
                new FirmwareVersionResponse(reply(530, "")).getStatus());
    }

    @Test
    public void directoryListingKeepsFoldersAndPlacesEntriesUnderThePath() {
        // The first line ends in CRLF, the folder name keeps its tilde, the total line and the
        // symlink give no entries, and the last line has no terminator.
        String data = "drwxr-xr-x 2 card card 0 Jan 01 12:00 Taxes~Finance\r\n"
                + "total 8\n"
                + "lrwxrwxrwx 1 card card 4 Jan 01 12:00 link -> docs\n"
                + "-rw-r--r-- 1 card card 1536 Jan 01 12:00 my report.pdf\n"
                + "-rw-r--r-- 1 card card 7 Jan 01 12:00 unterminated.txt";
        // The status is not looked at: the entries are parsed from the data alone.
        List<FileEntry> entries = new DirectoryListingResponse(reply(550, data), "/data/docs").getEntries();

        // Only the folder and my report.pdf remain, in data order: the unterminated last line is
        // not read.
        assertEquals(2, entries.size());
        FileEntry folder = entries.get(0);
        assertEquals("Taxes~Finance", folder.getName());
        assertEquals(EntryType.DIRECTORY, folder.getType());
        // The full path joins the given path and the name.
        assertEquals("/data/docs/Taxes~Finance", folder.getFullPath());
        FileEntry file = entries.get(1);
        assertEquals("my report.pdf", file.getName());
        assertEquals(EntryType.FILE, file.getType());
        assertEquals(1536, file.getSize());
        assertEquals("/data/docs", file.getParentPath());
        assertEquals("/data/docs/my report.pdf", file.getFullPath());
    }

    @Test
    public void templateListingNamesFilesOnlyAndUnauthorizedCountsAsEnrolled() {
        // The folder old is skipped, and the CRLF after Ben is not part of the name.
        String data = "drwxr-xr-x 2 card card 0 Jan 01 12:00 old\n"
                + "-rw-r--r-- 1 card card 1024 Jan 01 12:00 Anna\n"
                + "-rw-r--r-- 1 card card 1024 Jan 01 12:00 Ben\r\n";
        assertEquals(Arrays.<Object>asList("Anna", "Ben"),
                new TemplateResponse(null, reply(226, data)).getTemplates());
        // Empty data gives an empty list, not null.
        assertEquals(Collections.emptyList(), new TemplateResponse(null, reply(226, "")).getTemplates());
        // An unauthorized reply yields a single placeholder name instead of an empty list.
        assertEquals(Collections.<Object>singletonList("UNKNOWN_TEMPLATE"),
                new TemplateResponse(null, reply(530, "")).getTemplates());
    }

    @Test
    public void uploadMessageGivesTheStoredEntry() {
        // The text after stored: is the full path, and its last segment is the name.
        FileEntry stored = new UploadResponse(
                new GateKeeperResponse(226, "", "stored:/data/docs/a b.pdf")).getEntry();
        assertEquals("a b.pdf", stored.getName());
        assertEquals("/data/docs/a b.pdf", stored.getFullPath());

        // Without the prefix, the whole message serves as both name and path.
        FileEntry bare = new UploadResponse(new GateKeeperResponse(226, "", "a.pdf")).getEntry();
        assertEquals("a.pdf", bare.getName());
        assertEquals("a.pdf", bare.getFullPath());

        // A null message gives no entry.
        assertNull(new UploadResponse(new GateKeeperResponse(550, "", null)).getEntry());
    }
}
