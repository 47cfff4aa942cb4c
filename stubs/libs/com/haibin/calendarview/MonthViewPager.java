// Stand-in for com.haibin.calendarview.MonthViewPager (CalendarView library, not served): one
// page per month between min_year and max_year; each page is tagged with its position.
package com.haibin.calendarview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MonthViewPager extends ViewPager {

    private CalendarViewDelegate mDelegate;
    private boolean mJumping;

    public MonthViewPager(Context context) {
        super(context);
    }

    void setup(CalendarViewDelegate delegate) {
        mDelegate = delegate;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Unlike the library, this stub has no min_year_month or max_year_month limits, so
                // every month of every year in the range gets a page.
                return (mDelegate.maxYear - mDelegate.minYear + 1) * 12;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                MonthView view = mDelegate.newMonthView(getContext());
                view.setTag(position);
                view.setup(mDelegate, mDelegate.minYear + position / 12, position % 12 + 1);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        Calendar cur = mDelegate.getCurrentDate();
        setCurrentItem(position(cur.getYear(), cur.getMonth()), false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int year = mDelegate.minYear + position / 12;
                int month = position % 12 + 1;
                if (!mJumping) {
                    Calendar today = mDelegate.getCurrentDate();
                    boolean thisMonth = today.getYear() == year && today.getMonth() == month;
                    mDelegate.select(mDelegate.create(year, month, thisMonth ? today.getDay() : 1), false);
                }
                refresh();
                if (mDelegate.monthChangeListener != null) {
                    mDelegate.monthChangeListener.onMonthChange(year, month);
                }
            }
        });
    }

    int position(int year, int month) {
        return (year - mDelegate.minYear) * 12 + month - 1;
    }

    void jumpTo(int position) {
        mJumping = true;
        setCurrentItem(position, false);
        mJumping = false;
    }

    /** Redraws the month pages that exist (selection, today and schemes may have changed). */
    void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ((MonthView) getChildAt(i)).initCalendar();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mDelegate.itemHeight * 6, MeasureSpec.EXACTLY));
    }
}
