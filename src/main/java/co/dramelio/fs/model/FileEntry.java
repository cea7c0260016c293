package co.dramelio.fs.model;

import java.io.Serializable;

import co.dramelio.fs.FileUtils;

/**
 * One entry of a card listing. Until a path is set, the full path is the name alone.
 */
public class FileEntry implements Serializable {
  private final String name;
  private final EntryType type;
  private final int size;
  private String parentPath;
  private String fullPath;

  public FileEntry(String name, EntryType type) {
    this(name, type, 0);
  }

  public FileEntry(String name, EntryType type, int size) {
    this.name = name;
    this.type = type;
    this.size = size;
    this.fullPath = name;
  }

  public String getName() {
    return name;
  }

  public EntryType getType() {
    return type;
  }

  public boolean isDirectory() {
    return type == EntryType.DIRECTORY;
  }

  public int getSize() {
    return size;
  }

  /**
   * The text after the name's last dot, without the dot; empty when the name has none.
   */
  public String getExtension() {
    int dot = name.lastIndexOf('.');
    return dot == -1 ? "" : name.substring(dot + 1);
  }

  public String getPath() {
    return fullPath;
  }

  public String getFullPath() {
    return fullPath;
  }

  public String getParentPath() {
    return parentPath;
  }

  public void setFullPath(String fullPath) {
    this.fullPath = fullPath;
  }

  public void setPath(String parentPath, String name) {
    this.parentPath = parentPath;
    this.fullPath = FileUtils.joinPath(parentPath, name);
  }
}
