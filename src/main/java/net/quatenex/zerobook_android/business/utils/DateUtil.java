/*
 * Formats a millisecond timestamp or a Date as text using a caller-supplied SimpleDateFormat
 * pattern under the Chinese locale, creating a new formatter on every call.
 */
package net.quatenex.zerobook_android.business.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * @param date 毫秒
     * @return String
     */
    public static String long2Str(String str, long date) {
        SimpleDateFormat sdf = new SimpleDateFormat(str, Locale.CHINA);
        // DateFormat.format accepts the boxed long as epoch milliseconds.
        return sdf.format(date);
    }

    /**
     * @return String
     */
    public static String date2Str(String str, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(str, Locale.CHINA);
        return sdf.format(date);
    }
}
