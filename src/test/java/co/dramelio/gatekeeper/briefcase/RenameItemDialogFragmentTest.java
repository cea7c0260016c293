/*
 * Checks the name RenameItemDialogFragment builds from a typed name. A directory with a ~type
 * suffix keeps that suffix, for example Taxes~Finance renamed to Bills gives Bills~Finance. A
 * plain directory and any file take the typed name as it is.
 */
package co.dramelio.gatekeeper.briefcase;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.dramelio.fs.model.EntryType;
import co.dramelio.fs.model.FileEntry;

@RunWith(RobolectricTestRunner.class)
public class RenameItemDialogFragmentTest {
  @Test
  public void onlyATypedFolderGetsItsTypeBack() {
    assertEquals("Bills~Finance", renamed("Taxes~Finance", EntryType.DIRECTORY, "Bills"));
    assertEquals("Bills", renamed("Taxes", EntryType.DIRECTORY, "Bills"));
    assertEquals("bill.pdf", renamed("scan~Finance.pdf", EntryType.FILE, "bill.pdf"));
  }

  private static String renamed(String name, EntryType type, String newName) {
    return RenameItemDialogFragment.newInstance(new FileEntry(name, type)).withExtension(newName);
  }
}
