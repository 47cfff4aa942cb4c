/*
 * Draws each day cell of a month page by overriding three MonthView hooks: the selected-day
 * background, the lesson marker and the day number. The two paints are created once and recoloured
 * on every call, so each hook sets its colour before drawing. mItemWidth, mItemHeight and the
 * cell's top-left x and y come from MonthView.
 */
package net.quatenex.netstudy.landing.course.timetable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import net.quatenex.netstudy.landing.course.R;

/**
 * Month page of the timetable calendar (named by month_view in its layout): the selected day in a
 * filled circle, today in the main colour, a dot under days that have lessons, weekends and other
 * months' days in grey.
 */
public class LdktMonthView extends MonthView {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMainColor;

    public LdktMonthView(Context context) {
        super(context);
        mMainColor = context.getResources().getColor(R.color.ldkt_common_main_color);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(15 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mShapePaint.setColor(mMainColor);
        // The radius is half the shorter cell side less 4 px, e.g. a 100 by 80 cell gives 40 - 4 =
        // 36, which keeps the circle inside the cell.
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 4, mShapePaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        mShapePaint.setColor(calendar.getSchemeColor());
        // The 4 px dot is centred across the cell, 8 px above its bottom edge, in the colour the
        // day carries.
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - 8, 4, mShapePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The branch order sets precedence: a selected day is white even when it is today, and
        // another month's day is grey even when it is today.
        if (isSelected) {
            mTextPaint.setColor(0xFFFFFFFF);
        } else if (!isInCurrentMonth(calendar)) {
            mTextPaint.setColor(0xFFCCCCCC);
        } else if (calendar.isCurrentDay()) {
            mTextPaint.setColor(mMainColor);
        } else {
            mTextPaint.setColor(calendar.getWeek() == 0 || calendar.getWeek() == 6 ? 0xFF888888 : 0xFF333333);
        }
        // Centres the text vertically: ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline below the cell middle by about half the glyph height.
        float baseline = y + mItemHeight / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, baseline, mTextPaint);
    }
}
