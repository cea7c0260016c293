/*
 * Tags file names with one of eight fixed folder categories and maps tagged names back to folder
 * names and icons. combineKey appends "~" and the folder name. removeTag, getFolderIcon and
 * getFolderName scan the categories in list order. Each acts on the first category whose tag
 * appears anywhere in the name.
 */
package co.dramelio.gatekeeper.briefcase;

import co.dramelio.gatekeeper.R;

import java.util.ArrayList;
import java.util.List;

public class FolderRegistry {
  private static FolderRegistry instance;

  /**
   * Static but filled by the private constructor, so it holds the list only after getInstance has
   * run once.
   */
  private static List<FolderCategory> folders;

  private FolderRegistry() {
    folders = createDefaultFolders();
  }

  /**
   * Created on the first call and returned unchanged on every later call.
   */
  public static FolderRegistry getInstance() {
    if (instance == null) {
      instance = new FolderRegistry();
    }

    return instance;
  }

  public static String combineKey(String name, String folderName) {
    // For example, combineKey("visa", "Travel") gives "visa~Travel".
    return name + "~" + folderName;
  }

  private List<FolderCategory> createDefaultFolders() {

    List<FolderCategory> folders = new ArrayList<>();
    folders.add(new FolderCategory(this, "Medical", R.drawable.folder_medical));
    folders.add(new FolderCategory(this, "ID", R.drawable.folder_id));
    folders.add(new FolderCategory(this, "Travel", R.drawable.folder_travel));
    folders.add(new FolderCategory(this, "Finance", R.drawable.folder_finance));
    folders.add(new FolderCategory(this, "Photos", R.drawable.folder_photos));
    folders.add(new FolderCategory(this, "Bitcoins", R.drawable.folder_bitcoin));
    folders.add(new FolderCategory(this, "Contacts", R.drawable.folder_contacts));
    folders.add(new FolderCategory(this, "Notes", R.drawable.folder_notes));
    return folders;
  }

  private String toTag(String name) {
    return "~" + name;
  }

  public String removeTag(String name) {
    for (FolderCategory folder : folders) {
      String tagName = toTag(folder.getName());
      // Matching uses contains, so the first listed category wins. For example, "scan~Medical~ID"
      // loses only "~Medical", and replace removes every occurrence of that tag.
      if (name.contains(tagName)) {
        return name.replace(tagName, "");
      }
    }

    return name;
  }

  public int getFolderIcon(String name) {
    for (FolderCategory folder : folders) {
      if (name.contains(toTag(folder.getName()))) {
        return folder.getIconRes();
      }
    }

    // A name carrying no category tag gets the generic folder icon.
    return R.drawable.folder_generic;
  }

  /**
   * The names come back in creation order, starting with "Medical" and ending with "Notes".
   */
  public List<String> getFolderNames() {
    List<String> names = new ArrayList<>();
    for (FolderCategory folder : folders) {
      names.add(folder.getName());
    }

    return names;
  }

  public String getFolderName(String fileName) {
    for (FolderCategory folder : folders) {
      if (fileName.contains(toTag(folder.getName()))) {
        return folder.getName();
      }
    }
    // Null means no category tag was found, so callers must handle an untagged name.
    return null;
  }
}
