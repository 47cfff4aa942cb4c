package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder view of a bottom tab's icon animation.
 */
public class TabAnimView extends FrameLayout {

    public TabAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
