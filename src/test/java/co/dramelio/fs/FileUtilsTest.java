package co.dramelio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import co.dramelio.fs.model.EntryType;
import co.dramelio.fs.model.FileEntry;
import org.junit.Test;

public class FileUtilsTest {

  @Test
  public void joinPathPutsOneSlashBetweenPartsAndSkipsEmptyOnes() {
    assertEquals("/data/docs/a b.pdf", FileUtils.joinPath("/data", "docs", "a b.pdf"));
    assertEquals("/data/docs", FileUtils.joinPath("/data/", "/docs"));
    assertEquals("/license/cybergate.lic", FileUtils.joinPath("/license", "", "cybergate.lic"));
    // An entry without a parent (a rename of an upload's entry) keeps the name alone.
    assertEquals("b.pdf", FileUtils.joinPath(null, "b.pdf"));
  }

  @Test
  public void listingLineGivesTypeSizeAndNameOrNothing() {
    FileEntry file = FileUtils.parseListingLine("-rw-r--r-- 1 card card 42 Jan 01 12:00 two  spaces ");
    assertEquals(EntryType.FILE, file.getType());
    assertEquals(42, file.getSize());
    assertEquals("two  spaces ", file.getName());
    assertEquals(EntryType.DIRECTORY,
        FileUtils.parseListingLine("drwxr-xr-x 2 card card 0 Jan 01 12:00 docs").getType());
    assertNull(FileUtils.parseListingLine("total 8"));
    assertNull(FileUtils.parseListingLine("lrwxrwxrwx 1 card card 4 Jan 01 12:00 link -> docs"));
  }
}
