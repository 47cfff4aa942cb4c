// Stand-in for PinnedSectionItemDecoration's header click callback (library not served).
package com.oushangfeng.pinnedsectionitemdecoration.callback;

import android.view.View;

public interface OnHeaderClickListener {

    /** id is the clicked view's id when it is one of the builder's click ids, else -1. */
    void onHeaderClick(View view, int position, int id);

    void onHeaderLongClick(View view, int position, int id);
}
