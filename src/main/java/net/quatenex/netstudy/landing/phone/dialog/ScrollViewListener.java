/*
 * A callback that receives the scrolled view together with its new and previous scroll offsets.
 */
package net.quatenex.netstudy.landing.phone.dialog;

public interface ScrollViewListener {
      //x  ,   y    ,  x轴的旧值   。  y的旧值
    void onScrollChanged(LdktNestScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
