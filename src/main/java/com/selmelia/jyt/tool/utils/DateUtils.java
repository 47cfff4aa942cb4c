package com.selmelia.jyt.tool.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** e.g. "2024年05月" (the month a chat picture belongs to). */
    public static String date2ShortStringByMonth2(Date date) {
        return format("yyyy年MM月", date);
    }

    /** "yyyy-MM-dd HH:mm:ss"; null for a null date. */
    public static String date2String(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    /**
     * Time of a message as a list shows it: today "HH:mm", yesterday "昨天 HH:mm", this year
     * "MM-dd HH:mm", earlier "yyyy-MM-dd". type 1 leaves the clock time out of the older forms.
     */
    public static String getMsgLatestTimeString(long time, int type) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Date date = new Date(time);
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (sameYear && days == 0) {
            return format("HH:mm", date);
        }
        if (isYesterday(now, then)) {
            return type == 1 ? "昨天" : "昨天 " + format("HH:mm", date);
        }
        if (sameYear) {
            return format(type == 1 ? "MM-dd" : "MM-dd HH:mm", date);
        }
        return format("yyyy-MM-dd", date);
    }

    private static boolean isYesterday(Calendar now, Calendar then) {
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(String pattern, Date date) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
