/*
 * Draws a vertical index of strings, one equal-height row each, and turns touches on it into a
 * selected row. setList supplies the rows. dispatchTouchEvent maps the touch Y to a row index,
 * stores it in checkIndex, notifies the listener and the optional TextView, and invalidates.
 * onDraw then paints that row with a main-colour circle and white text, and every other row with a
 * white circle and black text. Lifting or cancelling the touch resets checkIndex to -1, hides the
 * TextView and restores a transparent background.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class LettersView extends View {
    private Paint mPaint;
    private List<String> list = new ArrayList<>();
    /**
     * Row index under the finger; -1 means no row is highlighted. After a drag past either end it
     * can hold an index outside the list, and onDraw then matches it to no row.
     */
    private int checkIndex = -1;
    private static final String TAG = "LettersView";
    private OnLettersListViewListener onLettersListViewListener;//触摸A-Z字母选中的监听

    public LettersView(Context context) {
        super(context);

        init();
    }

    public LettersView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public LettersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ValidateUtil.isEmpty(list)) return;
        // 获取到view的宽和每一项的高
        int viewWidth = getWidth();
        // Integer division, so leftover pixels stay unused at the bottom; for example, 265 px tall
        // with 26 rows gives rows of 10 px.
        int itemHeight = getHeight() / list.size();

        for (int i = 0; i < list.size(); i++) {
            System.out.println("字母:" + list.get(i));
            // 计算绘制字母的宽
            float left = viewWidth - mPaint.measureText(list.get(i));

            // 计算居中显示
            left = left / 2;

            // 计算该项的基线位置
            float top = itemHeight * i + itemHeight;
            // With rows of 10 px, row 3's baseline lands at 10 * 3 + 10 = 40, the bottom edge of
            // its row. The highlighted circle is shifted right and up by margin_4 from the text
            // origin, while an unselected row's circle sits on the text origin itself.
            if (i == checkIndex) {
                mPaint.setColor(getResources().getColor(R.color.ldkt_common_main_color));
                canvas.drawCircle(left + getResources().getDimension(R.dimen.ldkt_common_margin_4), top - getResources().getDimension(R.dimen.ldkt_common_margin_4), getResources().getDimension(R.dimen.ldkt_common_margin_8), mPaint);
                mPaint.setColor(Color.WHITE);
                mPaint.setTextSize(getResources().getDimension(R.dimen.ldkt_common_font_12));
            } else {
                mPaint.setColor(getResources().getColor(R.color.ldkt_common_white));
                canvas.drawCircle(left, top, getResources().getDimension(R.dimen.ldkt_common_margin_8), mPaint);
                mPaint.setColor(Color.BLACK);
                mPaint.setTextSize(getResources().getDimension(R.dimen.ldkt_common_font_12));
            }

            // 设置抗锯齿
            mPaint.setAntiAlias(true);

            // After drawing, the paint is reset, which also clears anti-aliasing. That is why
            // colour, size and anti-alias are set again for every row instead of carrying over
            // from the previous one.
            canvas.drawText(list.get(i), left, top, mPaint);

            // 重置画笔
            mPaint.reset();
        }
    }

    /**
     * Optional overlay that shows the touched string while a finger is down; when null it is
     * skipped.
     */
    private TextView mTextView;

    public TextView getmTextView() {
        return mTextView;
    }

    public void setmTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns true for every event, so the whole gesture stays with this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundResource(R.color.ldkt_common_white);
                float touchHeight = event.getY();
                int oldIndex = checkIndex;
                // Y scaled to the list: on a 260 px view with 26 rows, y = 35 gives 35 / 260 * 26
                // = 3.5, truncated to row 3. A y slightly above the top truncates toward zero and
                // gives 0, while a y at or below the bottom edge yields list.size() or more.
                int currentIndex = (int) (touchHeight / getHeight() * list.size());
                // Callbacks fire only when the row changes, so dragging within one row reports it
                // once.
                if (oldIndex != currentIndex) {
                    // 如果滑动到了外面，最小值是0，最大值是集合长度-1
                    if (currentIndex >= 0 && currentIndex < list.size()) {
                        if (onLettersListViewListener != null) {
                            onLettersListViewListener.onLettersListener(list.get(currentIndex));
                        }
                        if (mTextView != null) {
                            mTextView.setVisibility(View.VISIBLE);
                            mTextView.setText(list.get(currentIndex));
                        }
                    }
                    // Stored even when out of range, so dragging back into the list from outside
                    // reports the row again.
                    checkIndex = currentIndex;
                    // 选中项改变后重绘
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This branch falls through to default, which only breaks.
                setBackgroundResource(android.R.color.transparent);
                checkIndex = -1;
                invalidate();
                if (mTextView != null) {
                    mTextView.setVisibility(View.INVISIBLE);
                }
            default:
                break;
        }
        return true;
    }

    public OnLettersListViewListener getOnLettersListViewListener() {
        return onLettersListViewListener;
    }

    public void setOnLettersListViewListener(OnLettersListViewListener onLettersListViewListener) {
        this.onLettersListViewListener = onLettersListViewListener;
    }

    /**
     * Keeps the caller's list reference without copying it; the re-layout and redraw make the new
     * row count take effect.
     */
    public void setList(List<String> list) {
        this.list = list;
        requestLayout();//刷新View
        invalidate();
    }

    public interface OnLettersListViewListener {
        void onLettersListener(String res);
    }
}
