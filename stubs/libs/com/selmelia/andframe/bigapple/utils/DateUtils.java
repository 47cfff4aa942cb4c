// Stand-in for the andframe (bigapple) framework's date helpers: day strings "yyyy-MM-dd".
package com.selmelia.andframe.bigapple.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String DAY = "yyyy-MM-dd";

    public static String currentDate2StringByDay() {
        return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date());
    }

    /** Parses "yyyy-MM-dd" (a longer string is read by its leading day part); null when unreadable. */
    public static Date string2Date(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DAY, Locale.CHINA).parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
