/*
 * Draws a looping circular progress arc driven by a timer. runAnimation schedules a task every 20
 * ms that posts this view to the UI thread, where run makes the view visible and invalidates it.
 * Each onDraw then advances progress by 2 and draws the arc for the new value, wrapping to 0 after
 * 100. Attaching to a window starts the timer if the view is visible, and detaching stops it.
 */
package net.quatenex.netstudy.landing.base.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import java.util.Timer;
import java.util.TimerTask;

import net.quatenex.netstudy.landing.base.R;

public class ProgressView extends View implements Runnable {

    private int progress = 0;
    private static final int maxProgress = 100;
    private int strokeWidth = 0;

    private int status = 0;
    private RectF mRectF = new RectF();
    private Paint circlePaint = new Paint();
    /**
     * One timer per instance. runAnimation schedules nothing while this view's timer exists, and
     * stopAnimation stops only this view's timer.
     */
    private java.util.Timer timer;
    private boolean hasColor = false;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(@ColorInt int color) {
        hasColor = true;
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // status stays 0 in this class, so this branch always runs, and any redraw, not just a
        // timer tick, advances the arc.
        if (status == 0) {
            if (progress == 0 && !hasColor) {
                circlePaint.setColor(getResources().getColor(R.color.ldkt_common_progress_view_color));
            }
            // Progress moves in steps of 2 from 0, so it reaches exactly 100. The default colour
            // is set before the first step of each cycle and gray at the last step, unless
            // setColor was called.
            progress += 2;
            if (progress == 100 && !hasColor) {
                circlePaint.setColor(getResources().getColor(R.color.ldkt_common_progress_view_color_gray));
            }
            float percent = progress * 1.0f / 100;
            // Example: progress 50 gives percent 0.5, a start angle of -90 + 270 = 180 and a sweep
            // of 180; at 100 the start is 450 and the sweep a full 360.
            canvas.drawArc(mRectF, -90f + 360 * 1.5f * percent, 360 * percent, false, circlePaint);

            if (progress == 100) {
                progress = 0;
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The stroke width is fixed from the first size seen, so a 48-pixel width gives 4 and
        // later resizes keep it. The oval is inset by that width, so a 48x48 view gives (4, 4, 44,
        // 44).
        if (strokeWidth <= 0) {
            strokeWidth = Math.max(1, (int) (w * 0.1));
            circlePaint.setStrokeWidth(strokeWidth);
        }
        mRectF.set(new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth));
    }

    public void runAnimation() {
        if (timer == null) {
            timer = new java.util.Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    post(ProgressView.this);
                    // The timer thread runs its tasks one at a time, so the next tick cannot start
                    // until this 50 ms sleep ends, which adds a short pause near the end of each
                    // cycle.
                    if (progress == 98) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }, 0, 20);
        }
    }

    @Override
    public void run() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        invalidate();
    }

    public void stopAnimation() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            runAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
