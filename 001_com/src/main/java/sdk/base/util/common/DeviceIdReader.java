package sdk.base.util.common;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * The SDK's own device id, kept under "YDEVICEID", and the device's names and versions.
 */
public class DeviceIdReader {

    public static String readDeviceId(Context context) {
        return MetaDataUtils.getString(context, "YDEVICEID");
    }

    /**
     * A new random id; the caller stores it.
     */
    public static String generateDeviceId(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneVersion() {
        return Build.MODEL;
    }
}
