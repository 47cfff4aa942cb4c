// Stand-in for PinnedSectionItemDecoration's PinnedHeaderItemDecoration (library not served):
// keeps a copy of the last row of the pinned view type above the first visible row drawn at the
// top of the list (pushed up by the next such row), and reports taps on that copy.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int mPinnedType;
    private final int[] mClickIds;
    private final OnHeaderClickListener mListener;
    private RecyclerView mParent;
    private RecyclerView.ViewHolder mHolder;
    private int mHeaderPosition = -1;
    private int mHeaderTop;
    private int mHeaderBottom;
    private GestureDetector mDetector;

    private PinnedHeaderItemDecoration(Builder builder) {
        mPinnedType = builder.pinnedType;
        mClickIds = builder.clickIds;
        mListener = builder.listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mParent != parent) {
            mParent = parent;
            parent.addOnItemTouchListener(mTouchListener);
        }
        mHeaderPosition = -1;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        while (position >= 0 && adapter.getItemViewType(position) != mPinnedType) {
            position--;
        }
        if (position < 0 || (parent.getChildAdapterPosition(first) == position && first.getTop() >= 0)) {
            return;
        }
        if (mHolder == null) {
            mHolder = adapter.createViewHolder(parent, mPinnedType);
        }
        adapter.bindViewHolder(mHolder, position);
        View header = mHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, width, header.getMeasuredHeight());
        int top = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child);
            if (p != RecyclerView.NO_POSITION && adapter.getItemViewType(p) == mPinnedType) {
                top = Math.min(0, child.getTop() - header.getMeasuredHeight());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restore();
        mHeaderPosition = position;
        mHeaderTop = top;
        mHeaderBottom = top + header.getMeasuredHeight();
    }

    private void onTap(MotionEvent e, boolean longClick) {
        View header = mHolder.itemView;
        int x = (int) e.getX() - mParent.getPaddingLeft();
        int y = (int) e.getY() - mHeaderTop;
        View target = header;
        int id = -1;
        for (int clickId : mClickIds) {
            View v = header.findViewById(clickId);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
                for (View p = v; p != header; p = (View) p.getParent()) {
                    r.offset(p.getLeft(), p.getTop());
                }
                if (r.contains(x, y)) {
                    target = v;
                    id = clickId;
                    break;
                }
            }
        }
        if (mListener != null) {
            if (longClick) {
                mListener.onHeaderLongClick(target, mHeaderPosition, id);
            } else {
                mListener.onHeaderClick(target, mHeaderPosition, id);
            }
        }
    }

    private final RecyclerView.SimpleOnItemTouchListener mTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        private boolean mInHeader;

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mInHeader = mHeaderPosition >= 0 && e.getY() >= mHeaderTop && e.getY() < mHeaderBottom;
            }
            if (mInHeader) {
                detector(rv).onTouchEvent(e);
            }
            return mInHeader;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            detector(rv).onTouchEvent(e);
        }
    };

    private GestureDetector detector(RecyclerView rv) {
        if (mDetector == null) {
            mDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    onTap(e, false);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    onTap(e, true);
                }
            });
        }
        return mDetector;
    }

    /**
     * Unlike the library's builder, this one has no divider options (setDividerId, enableDivider)
     * and no disableHeaderClick.
     */
    public static class Builder {
        private final int pinnedType;
        private int[] clickIds = new int[0];
        private OnHeaderClickListener listener;

        public Builder(int pinnedViewType) {
            this.pinnedType = pinnedViewType;
        }

        public Builder setClickIds(int... clickIds) {
            this.clickIds = clickIds;
            return this;
        }

        public Builder setHeaderClickListener(OnHeaderClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
