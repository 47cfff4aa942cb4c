/*
 * A ViewPager whose touch paging can be switched off through a flag that both touch hooks check.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * While true, both hooks return false without calling ViewPager, so swipes neither page nor
     * get intercepted.
     */
    private boolean scrollForbidden=false;

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 通过setScrollForbidden来设置viewpager不可滑动
     */
    public void setScrollForbidden(boolean noScroll) {
        this.scrollForbidden = noScroll;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollForbidden ? false : super.onTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the touches to child views, which can still scroll or take
        // clicks.
        return scrollForbidden ? false : super.onInterceptTouchEvent(ev);
    }
}
