/*
 * A NestedScrollView that passes each scroll-position change to one optional listener once the
 * base class has handled it.
 */
package net.quatenex.netstudy.landing.phone.dialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class LdktNestScrollView extends NestedScrollView {
    /**
     * Stays null until setScrollViewListener is called. A later call replaces the listener, and
     * passing null stops the forwarding.
     */
    private ScrollViewListener scrollViewListener = null;

    public LdktNestScrollView(Context context) {
        super(context);
    }

    public LdktNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LdktNestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Super runs first so that the view's scroll state is updated before the listener reads
        // the new offsets.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
