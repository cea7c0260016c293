/*
 * Marks a card listing entry as a file or a directory.
 */
package co.dramelio.fs.model;

public enum EntryType {
  FILE,
  DIRECTORY
}
