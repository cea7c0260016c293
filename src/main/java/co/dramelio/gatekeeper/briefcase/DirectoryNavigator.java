/*
 * Tracks the current directory as a stack of path segments with "/data" at the bottom: push enters
 * a child, navigateUp leaves one, and getPath joins the segments. The stack is static, so every
 * caller shares one position.
 */
package co.dramelio.gatekeeper.briefcase;

import java.util.Stack;

import co.dramelio.fs.FileUtils;

public class DirectoryNavigator {

    private static Stack<String> pathStack;
    private static DirectoryNavigator instance;

    private DirectoryNavigator() {
        reset();
    }

    public static DirectoryNavigator getInstance() {
        if (instance == null) {
            instance = new DirectoryNavigator();
        }
        return instance;
    }

    public static boolean isAtRoot() {
        return pathStack.size() == 1;
    }

    public static String getPath() {
        String[] parts = pathStack.toArray(new String[pathStack.size()]);
        return FileUtils.joinPath(parts);
    }

    public void push(String directoryName) {
        pathStack.push(directoryName);
    }

    /**
     * Never pops the root: with ["/data", "a"] it pops "a", and further calls leave ["/data"]
     * unchanged.
     */
    public void navigateUp() {
        if (pathStack.isEmpty()) {
            reset();
        }

        if (!isAtRoot()) {
            pathStack.pop();
        }
    }

    public void reset() {
        // The stack always keeps the root entry at the bottom
        Stack<String> items = new Stack<>();
        items.add("/data");
        pathStack = items;
    }
}
