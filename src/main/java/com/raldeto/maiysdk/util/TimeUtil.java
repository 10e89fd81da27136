/*
 * Formats epoch milliseconds as a year-month-day date in the device's default time zone, creating
 * a new formatter on each call.
 */
package com.raldeto.maiysdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** millis as "yyyy-MM-dd". */
    public static String formatDateStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
