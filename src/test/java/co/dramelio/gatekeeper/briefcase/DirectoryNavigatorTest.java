package co.dramelio.gatekeeper.briefcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DirectoryNavigatorTest {
  @Test
  public void pathFollowsOpenedFoldersAndUpNeverLeavesTheRoot() {
    DirectoryNavigator navigator = DirectoryNavigator.getInstance();
    navigator.reset();
    assertTrue(DirectoryNavigator.isAtRoot());
    assertEquals("/data", DirectoryNavigator.getPath());

    navigator.push("Taxes~Finance");
    navigator.push("2024");
    assertFalse(DirectoryNavigator.isAtRoot());
    assertEquals("/data/Taxes~Finance/2024", DirectoryNavigator.getPath());

    navigator.navigateUp();
    assertEquals("/data/Taxes~Finance", DirectoryNavigator.getPath());
    navigator.navigateUp();
    navigator.navigateUp();
    assertTrue(DirectoryNavigator.isAtRoot());
    assertEquals("/data", DirectoryNavigator.getPath());
  }
}
