/*
 * Parses HTTP dates into epoch milliseconds.
 */
package app.http.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * An HTTP date ("Sun, 06 Nov 1994 08:49:37 GMT") in milliseconds.
     */
    public static long parseMillis(String text) throws ParseException {
        // A new format is made each call, as SimpleDateFormat is not thread-safe, and Locale.US
        // reads English day and month names. Text that doesn't match throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(text).getTime();
    }
}
