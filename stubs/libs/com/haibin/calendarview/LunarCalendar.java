// Stand-in for com.haibin.calendarview.LunarCalendar (CalendarView library, not served).
// Lunar dates are not computed: this stand-in only derives the fields it keeps (the week day).
package com.haibin.calendarview;

import java.util.GregorianCalendar;

public final class LunarCalendar {

    private LunarCalendar() {
    }

    public static void setupLunarCalendar(Calendar calendar) {
        GregorianCalendar g = new GregorianCalendar(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        calendar.setWeek(g.get(java.util.Calendar.DAY_OF_WEEK) - 1);
    }
}
