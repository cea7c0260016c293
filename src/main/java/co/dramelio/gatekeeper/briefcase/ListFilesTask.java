/*
 * Lists the entries of one directory path through fileApi in the background. Any IOException is
 * kept in a field so that onResult can choose between onFilesLoaded and onFilesLoadFailed.
 */
package co.dramelio.gatekeeper.briefcase;

import java.io.IOException;
import java.util.List;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.ui.ResultTask;

class ListFilesTask extends ResultTask<Void, List<FileEntry>> {

    final FileActionFragment presenter;
    final String path;
    /**
     * Written in doInBackground and read in onResult. It stays null when the listing succeeds.
     */
    public IOException exception;

    ListFilesTask(FileActionFragment presenter, String path) {
        super(presenter);
        this.presenter = presenter;
        this.path = path;
    }

    @Override
    protected List<FileEntry> doInBackground(Void... args) {
        List<FileEntry> fileEntries = null;
        try {
            fileEntries = presenter.fileApi.listDirectory(path).getEntries();
        } catch (IOException e) {
            // The failure is stored; onResult then reports it instead of onFilesLoaded.
            exception = e;
        }
        // The result is null after an exception.
        return fileEntries;
    }


    @Override
    protected void onResult(List<FileEntry> entries) {
        // The branch depends on the exception field, not on the list. A null list returned without
        // an exception is still passed to onFilesLoaded.
        if (exception == null) {
            ((BriefcaseListener) presenter.listener).onFilesLoaded(entries);
        } else {
            ((BriefcaseListener) presenter.listener).onFilesLoadFailed();
        }
    }
}
