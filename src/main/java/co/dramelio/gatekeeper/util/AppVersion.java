/*
 * Reads the installed package's version name through PackageManager.
 */
package co.dramelio.gatekeeper.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The versionName of the installed app package.
 */
public class AppVersion {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of the app's own package fails, the method yields null, so callers
            // must handle null.
            return null;
        }
    }
}
