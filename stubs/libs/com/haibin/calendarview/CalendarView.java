// Stand-in for com.haibin.calendarview.CalendarView (CalendarView library, not served): a week bar
// over a pager of month pages. XML attributes (read by name): month_view (class of the month page,
// required), min_year, max_year.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Unlike the library's CalendarView, this stub has no week pager and no year view. It shows only
 * the month pager under a fixed Sunday-first week bar.
 */
public class CalendarView extends LinearLayout {

    private final CalendarViewDelegate mDelegate;
    private final MonthViewPager mMonthPager;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mDelegate = new CalendarViewDelegate(intAttr(attrs, "min_year", 1971), intAttr(attrs, "max_year", 2055),
                (int) (46 * density), attr(attrs, "month_view"));
        LinearLayout weekBar = new LinearLayout(context);
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView tv = new TextView(context);
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.GRAY);
            weekBar.addView(tv, new LayoutParams(0, (int) (36 * density), 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMonthPager = new MonthViewPager(context);
        mMonthPager.setup(mDelegate);
        addView(mMonthPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static String attr(AttributeSet attrs, String name) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeValue(i);
                }
            }
        }
        return null;
    }

    private static int intAttr(AttributeSet attrs, String name, int def) {
        String v = attr(attrs, name);
        return v == null ? def : Integer.parseInt(v);
    }

    public int getCurYear() {
        return mDelegate.getCurrentDate().getYear();
    }

    public int getCurMonth() {
        return mDelegate.getCurrentDate().getMonth();
    }

    public int getCurDay() {
        return mDelegate.getCurrentDate().getDay();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mDelegate.selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mDelegate.monthChangeListener = listener;
    }

    /** Selects the day and shows its month; a day outside min_year..max_year is reported as out of range. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = mDelegate.create(year, month, day);
        if (year < mDelegate.minYear || year > mDelegate.maxYear) {
            if (mDelegate.selectListener != null) {
                mDelegate.selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        mDelegate.mSelectedCalendar = calendar;
        int position = mMonthPager.position(year, month);
        if (position != mMonthPager.getCurrentItem()) {
            mMonthPager.jumpTo(position);
        } else {
            mMonthPager.refresh();
        }
        mDelegate.select(calendar, false);
    }

    public void scrollToNext(boolean smoothScroll) {
        mMonthPager.setCurrentItem(mMonthPager.getCurrentItem() + 1, smoothScroll);
    }

    public void scrollToPre(boolean smoothScroll) {
        mMonthPager.setCurrentItem(mMonthPager.getCurrentItem() - 1, smoothScroll);
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mDelegate.mSchemeDatesMap = schemeDates;
        mMonthPager.refresh();
    }

    public Calendar getSelectedCalendar() {
        return mDelegate.mSelectedCalendar;
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
