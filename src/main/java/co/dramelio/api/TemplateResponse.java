/*
 * Lists the names of enrolled templates from a directory listing reply, built once in the
 * constructor after the inherited SignInResult is known. Directory entries and lines that don't
 * parse are dropped, leaving only entry names. An UNAUTHORIZED reply yields a single placeholder
 * string instead of parsed names.
 */
package co.dramelio.api;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.fs.FileUtils;
import co.dramelio.gatekeeper.net.GateKeeperResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateResponse extends ApiResponse {
    final AuthApi authApi;
    protected final List<Object> templates;

    public TemplateResponse(AuthApi api, GateKeeperResponse response) {
        super(response);
        this.authApi = api;
        templates = loadTemplates();
    }

    private List<Object> loadTemplates() {
        List<Object> list = new ArrayList<>();
        // Checked before parsing, so an unauthorized reply gives a one-element list holding the
        // placeholder instead of anything read from its data.
        if (status == SignInResult.UNAUTHORIZED) {
            list.add("UNKNOWN_TEMPLATE");
            return list;
        }

        List<String> lines = parseLines();
        for (String line : lines) {
            list.add(line);
        }
        return list;
    }

    private List<String> parseLines() {
        String data = response.getData();
        // Same line capture as DirectoryListingResponse: only newline-terminated lines are kept,
        // so "t1\nt2" hands only "t1\n" to parseListingLine.
        Pattern pattern = Pattern.compile("(.*)(\r\n|\n)");
        Matcher matcher = pattern.matcher(data);
        List<String> lines = new ArrayList<>();
        while (matcher.find()) {
            lines.add(matcher.group());
        }

        List<String> entryList = new ArrayList<>();
        for (String line : lines) {
            FileEntry entry = FileUtils.parseListingLine(line);
            if (entry != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                entryList.add(entry.getName());
            }
        }
        return entryList;
    }

    public List<Object> getTemplates() {
        return templates;
    }

}
