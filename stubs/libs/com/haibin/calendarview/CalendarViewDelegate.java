// Stand-in for the CalendarView library's internal state holder (not served). The app reads and
// replaces mCurrentDate ("today") through reflection.
package com.haibin.calendarview;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class CalendarViewDelegate {

    final int minYear;
    final int maxYear;
    final int itemHeight;
    private final String monthViewClass;
    private Calendar mCurrentDate;
    Calendar mSelectedCalendar;
    Map<String, Calendar> mSchemeDatesMap = new HashMap<>();
    CalendarView.OnCalendarSelectListener selectListener;
    CalendarView.OnMonthChangeListener monthChangeListener;

    CalendarViewDelegate(int minYear, int maxYear, int itemHeight, String monthViewClass) {
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.itemHeight = itemHeight;
        this.monthViewClass = monthViewClass;
        java.util.Calendar now = java.util.Calendar.getInstance();
        mCurrentDate = new Calendar();
        mCurrentDate.setYear(now.get(java.util.Calendar.YEAR));
        mCurrentDate.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        mCurrentDate.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        LunarCalendar.setupLunarCalendar(mCurrentDate);
        mSelectedCalendar = create(mCurrentDate.getYear(), mCurrentDate.getMonth(), mCurrentDate.getDay());
    }

    Calendar getCurrentDate() {
        return mCurrentDate;
    }

    Calendar create(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        c.setCurrentDay(c.isSameDay(mCurrentDate));
        LunarCalendar.setupLunarCalendar(c);
        return c;
    }

    /**
     * The library falls back to its default month view when month_view is not set. This stub
     * instead fails with IllegalStateException when the first page is built.
     */
    MonthView newMonthView(Context context) {
        try {
            return (MonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("month_view must name a MonthView with a (Context) constructor: " + monthViewClass, e);
        }
    }

    void select(Calendar calendar, boolean isClick) {
        mSelectedCalendar = calendar;
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, isClick);
        }
    }
}
