/*
 * Routes a clicked popup-menu item for one file entry to a listener. Rename goes to the
 * FileActionListener, and download goes to the FileItemListener. The entry is fixed at
 * construction, so each popup needs its own instance.
 */
package co.dramelio.gatekeeper.briefcase;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.R;

public class FileMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Each listener field serves exactly one menu id in onMenuItemClick.
     */
    private FileOpenListener deleter;
    private FileItemListener downloader;
    private FileActionListener renamer;
    private FileEntry entry;

    public FileMenuClickListener(
            FileOpenListener deleter,
            FileItemListener downloader,
            FileActionListener renamer,
            FileEntry entry) {
        this.deleter = deleter;
        this.downloader = downloader;
        this.renamer = renamer;
        this.entry = entry;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the click as handled. Any other id returns false, which leaves the
        // click unconsumed for other handlers.
        switch (item.getItemId()) {
            case R.id.file_item_rename:
                renamer.onRenameRequested(entry);
                break;
            // Delete goes to the FileOpenListener's onDeleteRequested with the entry.
            case R.id.file_item_delete:
                deleter.onDeleteRequested(entry);
                break;

            case R.id.file_item_download:
                downloader.onDownloadRequested(entry);
                break;

            default:
                return false;
        }
        return true;
    }
}
