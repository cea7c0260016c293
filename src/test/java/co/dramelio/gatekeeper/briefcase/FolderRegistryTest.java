/*
 * Checks the folder types FolderRegistry knows, in order. A name built with combineKey gives back
 * its type, its plain name and an icon of its own. An untagged name gives no type, itself
 * unchanged and the generic folder icon.
 */
package co.dramelio.gatekeeper.briefcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import co.dramelio.gatekeeper.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class FolderRegistryTest {

  @Test
  public void aTypedFolderNameGivesItsTypeIconAndPlainName() {
    FolderRegistry registry = FolderRegistry.getInstance();
    List<String> types = registry.getFolderNames();
    // Order matters, because the new-folder type spinner selects a type by its index in this list
    // plus one.
    assertEquals(Arrays.asList("Medical", "ID", "Travel", "Finance", "Photos", "Bitcoins",
        "Contacts", "Notes"), types);

    Set<Integer> icons = new HashSet<>();
    for (String type : types) {
      // As the new-folder dialog names it.
      String name = FolderRegistry.combineKey("Taxes 2019", type);
      assertEquals(type, registry.getFolderName(name));
      assertEquals("Taxes 2019", registry.removeTag(name));
      icons.add(registry.getFolderIcon(name));
    }
    icons.add(R.drawable.folder_generic);
    // A set size of the type count plus one shows that no two types share an icon and that none
    // reuses the generic one.
    assertEquals("each type and the plain folder have their own icon", types.size() + 1, icons.size());

    assertNull(registry.getFolderName("Taxes"));
    assertEquals("Taxes", registry.removeTag("Taxes"));
    assertEquals(R.drawable.folder_generic, registry.getFolderIcon("Taxes"));
  }
}
