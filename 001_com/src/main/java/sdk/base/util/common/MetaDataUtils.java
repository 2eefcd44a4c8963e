/*
 * Keeps SDK values between launches in one private SharedPreferences file, typed as string, int or
 * boolean. A missing key reads as "", 0 or false, so a caller can't tell an absent value from a
 * stored default.
 */
package sdk.base.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps between runs, in the app's SharedPreferences.
 */
public class MetaDataUtils {
    private static final String PREFS = "drateno_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes the file in the background but updates the in-memory values at once, so a
        // get right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
