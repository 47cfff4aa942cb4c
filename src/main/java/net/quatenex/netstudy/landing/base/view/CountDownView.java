/*
 * Draws a circular countdown button: a filled disc, centred text, and a progress ring whose sweep
 * follows mProgress between 0 and 100. Styling, total time and counting direction come from XML
 * attributes read in init. start posts mProgressChangeTask to the view's queue. Each run steps
 * mProgress by one, redraws, and reposts itself until the value leaves 0..100; it then clamps the
 * value and calls onCountDownFinish. A click stops the task and calls onCountDownClick instead,
 * and reStart resets the value before running again.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.quatenex.netstudy.landing.base.R;

public class CountDownView extends View implements View.OnClickListener {

    private static final int DEFAULT_BACKGROUND_COLOR = Color.GRAY;
    private static final String DEFAULT_TEXT = "跳过";
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    /**
     * Used as a raw pixel size when the attribute is absent, because getDimensionPixelSize returns
     * its default unchanged.
     */
    private static final int DEFAULT_TEXT_SIZE = 24;
    private static final int DEFAULT_PROGRESS_COLOR = Color.RED;
    private static final int DEFAULT_PROGRESS_WIDTH = 2;
    /**
     * Total countdown length in milliseconds, which mProgressChangeTask splits into 100 steps.
     */
    private static final int DEFAULT_TIME = 3000;
    /**
     * Equals ProgressType.COUNT, so by default progress rises from 0.
     */
    private static final int DEFAULT_PROGRESS_TYPE = 0;

    private int mBackground = DEFAULT_BACKGROUND_COLOR;
    private String mText = DEFAULT_TEXT;
    private int mTextColor = DEFAULT_TEXT_COLOR;
    private int mTextSize = DEFAULT_TEXT_SIZE;
    private int mProgressColor = DEFAULT_PROGRESS_COLOR;
    private int mProgressWidth = DEFAULT_PROGRESS_WIDTH;
    private int mTime = DEFAULT_TIME;
    private int mProgressType = DEFAULT_PROGRESS_TYPE;
    /**
     * Progress in percent, drawn as an arc of mProgress * 360 / 100 degrees and clamped back into
     * 0..100 when a run ends.
     */
    private int mProgress = 0;

    private Paint mPaint;
    /**
     * Set in onMeasure to half the smaller measured side and used as the disc radius in onDraw.
     */
    private int mCircleRadius;
    /**
     * These rectangles are created once in init and refilled on every onDraw.
     */
    private Rect mBoundRect;
    private RectF mArcRectF;
    private OnCountDownListener mListener;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads the CountDownView styleable attributes; each getter falls back to its DEFAULT_
        // constant, and the array is recycled once read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        if (null != array) {
            mBackground = array.getColor(R.styleable.CountDownView_countDown_backgroundColor, DEFAULT_BACKGROUND_COLOR);
            // getString takes no default, so a missing text attribute yields null, which is
            // replaced with DEFAULT_TEXT below.
            mText = array.getString(R.styleable.CountDownView_countDown_text);
            if (null == mText) {
                mText = DEFAULT_TEXT;
            }
            mTextColor = array.getColor(R.styleable.CountDownView_countDown_textColor, DEFAULT_TEXT_COLOR);
            mTextSize = array.getDimensionPixelSize(R.styleable.CountDownView_countDown_textSize, DEFAULT_TEXT_SIZE);
            mProgressColor = array.getColor(R.styleable.CountDownView_countDown_progressColor, DEFAULT_PROGRESS_COLOR);
            mProgressWidth = array.getDimensionPixelSize(R.styleable.CountDownView_countDown_progressWidth, DEFAULT_PROGRESS_WIDTH);
            mTime = array.getInt(R.styleable.CountDownView_countDown_time, DEFAULT_TIME);
            // mProgressType must be read before resetProgress, because resetProgress picks the
            // starting value 0 or 100 from it.
            mProgressType = array.getInt(R.styleable.CountDownView_countDown_progressType, DEFAULT_PROGRESS_TYPE);
            // --------------------- 重置进度值
            resetProgress();
            array.recycle();
        }
        mPaint = new Paint();
        mBoundRect = new Rect();
        mArcRectF = new RectF();

        // The view handles its own clicks; a later setOnClickListener from outside would replace
        // this, and onClick would no longer stop the countdown.
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent resolves width and height first; the view is then squared on the smaller side
        // with room added for the ring stroke. Example: 100 x 80 with mProgressWidth 2 gives
        // radius 40 and a final size of 82 x 82.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int fitSize = Math.min(width, height);

        mCircleRadius = fitSize / 2;
        setMeasuredDimension(fitSize + mProgressWidth, fitSize + mProgressWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing rect includes the view's scroll offset, so the computed centre follows
        // scrolling.
        getDrawingRect(mBoundRect);
        int viewCenterX = mBoundRect.centerX();
        int viewCenterY = mBoundRect.centerY();

        // ---------------- 1.绘制填充圆
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mBackground);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(viewCenterX, viewCenterY, mCircleRadius, mPaint);

        // ---------------- 2.绘制文字
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down by half the text height and centres the glyphs on viewCenterY.
        float baseY = viewCenterY - ((mPaint.descent() + mPaint.ascent()) / 2);
        canvas.drawText(mText, viewCenterX, baseY, mPaint);

        // ---------------- 3.绘制外环 (内切)
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mProgressColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // The arc is inset by half the stroke width so the ring stays inside the bounds; with
        // width 2, each side shrinks by 1 px.
        mArcRectF.set(mBoundRect.left + mProgressWidth / 2, mBoundRect.top + mProgressWidth / 2,
                mBoundRect.right - mProgressWidth / 2, mBoundRect.bottom - mProgressWidth / 2);
        // The sweep starts at the top (-90 degrees) and runs clockwise; with integer math,
        // progress 25 gives 90 degrees and progress 100 a full 360.
        canvas.drawArc(mArcRectF, -90, mProgress * 360 / 100, false, mPaint);
    }

    private Runnable mProgressChangeTask = new Runnable() {
        @Override
        public void run() {
            // Type values other than COUNT_BACK fall to the default branch and count up.
            switch (mProgressType) {
                case ProgressType.COUNT:
                default:
                    mProgress++;
                    break;
                case ProgressType.COUNT_BACK:
                    mProgress--;
                    break;
            }
            // The loop continues while the new value is a valid percentage. For COUNT starting at
            // 0, the first 100 runs redraw, and the 101st reaches 101 and ends the countdown.
            if (mProgress >= 0 && mProgress <= 100) {
                invalidate();
                // The delay per step is mTime / 100 in integer ms. 3000 gives 30 ms, and about 100
                // reposts give roughly 3 s in total. mTime below 100 gives a 0 ms delay.
                postDelayed(mProgressChangeTask, mTime / 100);
            } else {
                // The overshoot (101 or -1) becomes 100 or 0, so mProgress stays within 0..100.
                mProgress = validateProgress(mProgress);
                if (null != mListener) {
                    mListener.onCountDownFinish();
                }
            }
        }
    };

    public void start() {
        // Any pending run is removed first, so repeated start calls never leave two chains
        // advancing mProgress. start does not reset progress: after a finished COUNT run it is
        // 100, so the next run overshoots and finishes at once.
        stop();
        post(mProgressChangeTask);
    }

    public void stop() {
        // This drops the pending step while mProgress keeps its value, so a later start resumes
        // from there.
        removeCallbacks(mProgressChangeTask);
    }

    public void reStart() {
        // Unlike start, this returns to 0 or 100 according to mProgressType before running.
        resetProgress();
        start();
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.mListener = listener;
    }

    /**
     * A source-only annotation used as a holder for the two values the countDown_progressType
     * attribute maps to.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ProgressType {
        int COUNT = 0;
        int COUNT_BACK = 1;
    }

    private void resetProgress() {
        // COUNT starts empty and rises, COUNT_BACK starts full and falls, and any other value
        // behaves like COUNT.
        switch (mProgressType) {
            case ProgressType.COUNT:
                mProgress = 0;
                break;
            case ProgressType.COUNT_BACK:
                mProgress = 100;
                break;
            default:
                mProgress = 0;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The pending step is cancelled before notifying, so onCountDownFinish does not follow a
        // click unless the countdown is started again.
        stop();
        if (null != mListener) {
            mListener.onCountDownClick();
        }
    }

    /**
     * Both callbacks run on the UI thread: finish from the posted task and click from onClick.
     */
    public interface OnCountDownListener {
        void onCountDownFinish();
        void onCountDownClick();
    }

    /**
     *
     * 校验进度值
     */
    private int validateProgress(int progress) {
        // Clamps to 0..100: 101 becomes 100, -1 becomes 0, and values inside the range pass
        // through unchanged.
        int temp = progress;
        if (temp > 100) {
            temp = 100;
        } else if(temp < 0){
            temp = 0;
        }

        return temp;
    }
}
