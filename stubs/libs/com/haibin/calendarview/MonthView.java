// Stand-in for com.haibin.calendarview.MonthView (CalendarView library, not served): one month page,
// a 6 x 7 grid of days drawn through the subclass hooks; a tap on a day of this month selects it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public abstract class MonthView extends View {

    CalendarViewDelegate mDelegate;
    private int mYear;
    private int mMonth;
    protected final List<Calendar> mItems = new ArrayList<>();
    protected int mItemWidth;
    protected int mItemHeight;

    public MonthView(Context context) {
        super(context);
    }

    void setup(CalendarViewDelegate delegate, int year, int month) {
        mDelegate = delegate;
        mYear = year;
        mMonth = month;
        initCalendar();
    }

    /** Rebuilds the days of the page (leading and trailing days come from the next months). */
    void initCalendar() {
        mItems.clear();
        GregorianCalendar g = new GregorianCalendar(mYear, mMonth - 1, 1);
        g.add(java.util.Calendar.DAY_OF_MONTH, -(g.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        for (int i = 0; i < 42; i++) {
            Calendar c = mDelegate.create(g.get(java.util.Calendar.YEAR), g.get(java.util.Calendar.MONTH) + 1,
                    g.get(java.util.Calendar.DAY_OF_MONTH));
            Calendar scheme = mDelegate.mSchemeDatesMap.get(c.toString());
            if (scheme != null) {
                c.setScheme(scheme.getScheme());
                c.setSchemeColor(scheme.getSchemeColor());
            }
            mItems.add(c);
            g.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    protected boolean isInCurrentMonth(Calendar calendar) {
        return calendar.getYear() == mYear && calendar.getMonth() == mMonth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mDelegate.itemHeight * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = mDelegate.itemHeight;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar c = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            // Any non-null scheme counts here, an empty string included. The library instead asks
            // Calendar.hasScheme(), which is false for an empty scheme with no scheme list.
            boolean hasScheme = c.getScheme() != null;
            boolean selected = isInCurrentMonth(c) && c.isSameDay(mDelegate.mSelectedCalendar);
            if (selected) {
                onDrawSelected(canvas, c, x, y, hasScheme);
            }
            if (hasScheme) {
                onDrawScheme(canvas, c, x, y);
            }
            onDrawText(canvas, c, x, y, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int col = Math.min(6, (int) (event.getX() * 7 / getWidth()));
            int row = Math.min(5, (int) (event.getY() / mDelegate.itemHeight));
            Calendar c = mItems.get(row * 7 + col);
            if (isInCurrentMonth(c)) {
                mDelegate.select(c, true);
                ((View) getParent()).invalidate();
                invalidate();
            }
        }
        return true;
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
