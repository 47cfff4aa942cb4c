/*
 * A text view that stops a long press on a link from also counting as a click. When the setting
 * below is off and the text is spannable with at least one clickable span, it stores the press
 * time on ACTION_DOWN. It then swallows any ACTION_UP that comes more than 500 ms later. Every
 * other event goes to the normal AppCompatTextView handling.
 */
package pelbezo.common;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 控制ClickSpan是否响应点击事件的类型
 */
public class ControlClickSpanTextView extends AppCompatTextView {

    /**
     * False by default, so the long-press filter is active until setLinkIsResponseLongClick(true)
     * turns it off.
     */
    private boolean mLinkIsResponseLongClick = false;//是否响应长按后link的点击问题
    /**
     * Wall-clock time of the last ACTION_DOWN, set and read only inside onTouchEvent.
     */
    private long mTime;

    public ControlClickSpanTextView(Context context) {
        super(context);
    }

    public ControlClickSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlClickSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isLinkIsResponseLongClick() {
        return mLinkIsResponseLongClick;
    }

    public void setLinkIsResponseLongClick(boolean linkIsResponseLongClick) {
        mLinkIsResponseLongClick = linkIsResponseLongClick;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (text == null) {
            return super.onTouchEvent(event);
        }

        // Plain text, or the setting turned on, skips the timing logic entirely.
        if (!mLinkIsResponseLongClick && text instanceof Spannable) {

            int end = text.length();
            Spannable spannable = (Spannable) text;

            // 是否响应长按后link的点击问题
            ClickableSpan[] clickViews = spannable.getSpans(0, end, ClickableSpan.class);

            // Without any clickable span there is no link to protect, so the press time is not
            // even recorded.
            if (clickViews == null || clickViews.length == 0) {
                return super.onTouchEvent(event);
            }

            // 长按后释放为的是屏蔽点击事件
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTime = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // E.g. a press at 1000 ms and a release at 1700 ms gives 700 > 500, so the release
                // is consumed and super never handles it; a 300 ms tap passes through.
                if (System.currentTimeMillis() - mTime > 500) {
                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
