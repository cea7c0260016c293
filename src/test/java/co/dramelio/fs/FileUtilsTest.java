package co.dramelio.fs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileUtilsTest {

  @Test
  public void joinPathPutsOneSlashBetweenPartsAndSkipsEmptyOnes() {
    assertEquals("/data/docs/a b.pdf", FileUtils.joinPath("/data", "docs", "a b.pdf"));
    assertEquals("/data/docs", FileUtils.joinPath("/data/", "/docs"));
    // A null part (an entry whose parent path was never set) is skipped.
    assertEquals("b.pdf", FileUtils.joinPath(null, "b.pdf"));
  }
}
