/*
 * Parses the text of a directory listing reply into FileEntry objects at construction, giving each
 * one a path under the listed remote directory.
 */
package co.dramelio.api;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.fs.FileUtils;
import co.dramelio.gatekeeper.net.GateKeeperResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DirectoryListingResponse extends FileResponse {
    protected final List<FileEntry> entries;

    public DirectoryListingResponse(GateKeeperResponse response, String remotePath) {
        super(response);
        entries = parseEntries(remotePath);
    }

    /**
     * Only lines ending in \n or \r\n are captured, and each one keeps its terminator when handed
     * to parseListingLine; data "a\nb" yields only "a\n". Lines that parse to null are skipped,
     * and empty data gives an empty list.
     */
    private List<FileEntry> parseEntries(String remotePath) {
        List<FileEntry> files = new ArrayList<>();

        String data = this.response.getData();
        Pattern pattern = Pattern.compile("(.*)(\r\n|\n)");
        Matcher matcher = pattern.matcher(data);
        List<String> lines = new ArrayList<>();
        while (matcher.find()) {
            lines.add(matcher.group());
        }

        for (String line : lines) {
            FileEntry entry = FileUtils.parseListingLine(line);
            if (entry != null) {
                // Joins remotePath with the entry's name, so the entry's full path can be passed
                // straight to FileApi calls.
                entry.setPath(remotePath, entry.getName());
                files.add(entry);
            }
        }

        return files;
    }

    public List<FileEntry> getEntries() {
        return entries;
    }
}
