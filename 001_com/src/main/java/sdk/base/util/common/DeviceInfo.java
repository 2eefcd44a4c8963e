package sdk.base.util.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's package name and version name.
 */
public class DeviceInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
