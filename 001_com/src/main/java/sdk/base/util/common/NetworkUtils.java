/*
 * Classifies the device's active connection: both public methods share one lookup of the active
 * NetworkInfo, and a missing service or network counts as not connected, type 0. getNetworkType
 * tests for Wi-Fi first and only then looks at the mobile subtype, so a connected link that is
 * neither Wi-Fi nor mobile, with subtype 0, falls through to 2.
 */
package sdk.base.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The active network: whether it is connected, and its kind as 1 Wi-Fi, 2 3G/4G or newer, 3 2G,
 * 0 none.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Only the six listed 2G subtypes give 3; every other subtype, such as UMTS, LTE, NR or an
        // unknown value, gives 2, so a new radio type lands in the 3G/4G-or-newer group.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 3;
            default:
                return 2;
        }
    }
}
