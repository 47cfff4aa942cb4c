package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a grid whose full-width rows (titles) break the columns: each item's column is
 * taken from its span index, so every row of pictures starts afresh. includeEdge also spaces the
 * outer sides.
 */
public class GridDividerMoreTypeItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeEdge;

    public GridDividerMoreTypeItemDecoration(Context context, int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = manager.getSpanCount();
        if (params.getSpanSize() == spanCount) {
            outRect.set(includeEdge ? space : 0, space, includeEdge ? space : 0, 0);
            return;
        }
        int column = params.getSpanIndex();
        if (includeEdge) {
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
        } else {
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
        }
        outRect.top = space;
    }
}
