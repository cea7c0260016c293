/*
 * Callbacks for a file entry's download and preview requests.
 */
package co.dramelio.gatekeeper.briefcase;

import co.dramelio.fs.model.FileEntry;

public interface FileItemListener {
  void onDownloadRequested(FileEntry item);

  void onPreviewRequested(FileEntry item);
}
