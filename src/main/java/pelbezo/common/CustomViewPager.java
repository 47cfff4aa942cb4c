/*
 * A ViewPager whose finger paging can be blocked, either lasting via setScroll or temporary via
 * setScrollTemp. It also keeps its parent from stealing horizontal drags. dispatchTouchEvent sees
 * every event first: it records where a press starts and tells the parent not to intercept while
 * the motion is more horizontal than vertical. The two lock flags are then checked in
 * onInterceptTouchEvent and onTouchEvent.
 */
package pelbezo.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private Activity activity = null;
    private boolean m_NoScroll = false;
    private boolean m_NoScrollTemp = false;
    private float m_DownX = 0.0f;
    private float m_DownY = 0.0f;

    public CustomViewPager(Context context) {
        super(context);
        if (!this.isInEditMode()) {
            // Outside the layout editor the context must be an Activity, or the cast throws
            // ClassCastException.
            activity = (Activity) context;
        }
        // Keeps up to 10 pages on each side of the current one attached instead of recreating
        // them.
        setOffscreenPageLimit(10);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            activity = (Activity) context;
        }
        setOffscreenPageLimit(10);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Always goes through the two-argument override without animation, so it also clears the
     * temporary lock.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Passing true stores false in m_NoScrollTemp, so finger paging works again after any
        // programmatic page change.
        setScrollTemp(true);
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With either lock set, returning false here and in onInterceptTouchEvent means the pager
        // neither consumes touches nor takes them from its children.
        if (m_NoScroll)
            return false;
        if (m_NoScrollTemp)
            return false;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (m_NoScroll)
            return false;
        if (m_NoScrollTemp)
            return false;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_DownX = ev.getX();
                m_DownY = ev.getY();
                // Claims the gesture from the press on, so a scrolling parent cannot grab it
                // before the direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // E.g. moving 30 px across and 10 px down keeps the parent out; 10 px across and
                // 30 px down lets a vertically scrolling parent take over.
                if (Math.abs(ev.getX() - m_DownX) > Math.abs(ev.getY() - m_DownY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Both setters invert their argument: true allows swiping, false blocks it.
     */
    public void setScroll(boolean value) {
        m_NoScroll = !value;
    }

    public void setScrollTemp(boolean value) {
        m_NoScrollTemp = !value;
    }
}
