/*
 * Reads the running app's own version name from the package manager, turning both a missing
 * package and a null versionName into an empty string so callers never get null.
 */
package tuhu.cn.futter_module.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App facts the legacy Flutter page asks for.
 */
public class SystemUtil {

    /** The app's versionName, or "" when the package can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
