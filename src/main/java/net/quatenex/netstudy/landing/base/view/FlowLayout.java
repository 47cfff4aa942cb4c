/*
 * Custom ViewGroup that places children in rows from left to right, starting a new row when the
 * next child would pass the available width. onMeasure and onLayout apply the same wrapping rule
 * separately and must stay in step. Both skip GONE children, put at least one child on every row,
 * and stop at maxLines. Rows are separated by verticalSpacing and children within a row by
 * horizontalSpacing.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping into new lines (at most maxLines; children that do
 * not fit are hidden). With averageSpace the free width of each line is spread between its children.
 */
public class FlowLayout extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;
    private int maxLines = Integer.MAX_VALUE;
    private boolean averageSpace;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        // Both spacings take the same value; verticalSpacing has no setter of its own.
        this.verticalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void setAverageSpace(boolean averageSpace) {
        this.averageSpace = averageSpace;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width sets no wrapping limit, so everything fits on one row.
        int available = (mode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, height = 0, lines = 1, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Testing lineWidth > 0 puts a child wider than the row on a row of its own instead of
            // opening empty rows.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + w > available) {
                // Once maxLines rows are full, the remaining children are neither measured nor
                // counted in the height.
                if (lines == maxLines) break;
                lines++;
                height += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the given width; otherwise it is the widest row plus padding, capped by
        // the given width under AT_MOST.
        int measuredWidth = mode == MeasureSpec.EXACTLY ? width : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(), mode == MeasureSpec.AT_MOST ? width : Integer.MAX_VALUE);
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop(), lines = 1;
        int start = 0;
        int count = getChildCount();
        while (start < count) {
            // collect one line
            int end = start, lineWidth = 0, lineHeight = 0, n = 0;
            while (end < count) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int w = child.getMeasuredWidth();
                    // Uses the same break test as onMeasure, so rows here match the measured ones.
                    if (n > 0 && lineWidth + horizontalSpacing + w > available) break;
                    lineWidth += (n > 0 ? horizontalSpacing : 0) + w;
                    lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
                    n++;
                }
                end++;
            }
            // Extra space is spread only on rows followed by further children, so the last row
            // keeps normal spacing. For example, available 300, row width 240 and 4 children give
            // extra 20 per gap.
            int extra = averageSpace && n > 1 && end < count ? (available - lineWidth) / (n - 1) : 0;
            int left = getPaddingLeft();
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + horizontalSpacing + extra;
            }
            top += lineHeight + verticalSpacing;
            start = end;
            // lines is compared before it is incremented: with maxLines 2 the check fails after
            // row 1 and triggers after row 2.
            if (lines++ == maxLines) {
                // Children past the last allowed row get an empty frame at 0,0, so they take no
                // space on screen.
                for (int i = end; i < count; i++) getChildAt(i).layout(0, 0, 0, 0);
                break;
            }
        }
    }
}
