package co.dramelio.gatekeeper.briefcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import co.dramelio.gatekeeper.R;

public class FolderRegistryTest {
  private final FolderRegistry registry = FolderRegistry.getInstance();

  @Test
  public void aTypeTagGivesTitleIconAndTypeAndNoTagLeavesThePlainFolder() {
    assertEquals("Trips~Travel", FolderRegistry.combineKey("Trips", "Travel"));
    assertEquals("Trips", registry.removeTag("Trips~Travel"));
    assertEquals(R.drawable.folder_travel, registry.getFolderIcon("Trips~Travel"));
    assertEquals("Travel", registry.getFolderName("Trips~Travel"));

    assertEquals("Trips", registry.removeTag("Trips"));
    assertEquals(R.drawable.folder_generic, registry.getFolderIcon("Trips"));
    assertNull(registry.getFolderName("Trips"));
  }
}
