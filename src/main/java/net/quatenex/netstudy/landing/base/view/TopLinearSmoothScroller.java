/*
 * Smooth scroller for RecyclerView that ends a vertical scroll with the target item's top edge
 * aligned to the top of the list.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopLinearSmoothScroller extends LinearSmoothScroller {

    public TopLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START;//滚动时让目标item对齐到顶部
    }
}
