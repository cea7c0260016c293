/*
 * One named folder category with its icon resource; owner is the registry that created it.
 */
package co.dramelio.gatekeeper.briefcase;

class FolderCategory {
  final FolderRegistry owner;
  private String name;
  private int iconRes;

  public FolderCategory(FolderRegistry folderRegistry, String name, int iconRes) {
    this.owner = folderRegistry;
    this.name = name;
    this.iconRes = iconRes;
  }

  public String getName() {
    return name;
  }

  public int getIconRes() {
    return iconRes;
  }
}
