/*
 * Reads the app's manifest meta-data by key as text, and adds small static helpers: the wall-clock
 * time in milliseconds, lenient long parsing and gzip of a string's UTF-8 bytes. Failures fall
 * back to "" or 0 instead of throwing, except in gzip.
 */
package sdk.base.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * The manifest's meta-data, the clock, and small conversions.
 */
public class MetaDataReader {

    /**
     * The application's meta-data value for key as text, or "" when there is none.
     */
    public static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns any stored type into text, so an integer meta-data value 5
                // comes back as "5" and a boolean as "true".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(e);
        }
        return "";
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 0 for empty or non-numeric text.
     */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            // Catching Exception also covers null text, whose trim throws, so null gives 0 as
            // well; " 12 " parses to 12 after trim.
            return 0;
        }
    }

    public static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(text.getBytes(StandardCharsets.UTF_8));
        // close writes the gzip trailer into bytes, so the array is read only after it; read
        // earlier, the stream would be incomplete.
        gzip.close();
        return bytes.toByteArray();
    }
}
