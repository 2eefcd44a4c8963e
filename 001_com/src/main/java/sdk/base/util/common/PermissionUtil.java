package sdk.base.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permissions that the app's manifest declares, and those granted.
 */
public class PermissionUtil {

    private static List<String> declared(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(e);
        }
        return new ArrayList<String>();
    }

    /**
     * True when the manifest declares every one of the permissions.
     */
    public static boolean isPermissionDeclared(Context context, String... permissions) {
        return declared(context).containsAll(Arrays.asList(permissions));
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean isPermissionGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the dangerous permissions that the app declares and doesn't hold yet. Below API 23
     * they are granted at install, and nothing is asked.
     */
    public static void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : declared(activity)) {
            try {
                PermissionInfo info = activity.getPackageManager().getPermissionInfo(permission, 0);
                // getProtection exists from API 28; the base bits of protectionLevel serve on every level.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                        && !isPermissionGranted(activity, permission)) {
                    missing.add(permission);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn(e);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), 0);
        }
    }
}
