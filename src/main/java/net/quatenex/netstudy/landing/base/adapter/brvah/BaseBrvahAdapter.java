/*
 * Base for BRVAH list adapters: each bound row goes through initData and then setListener, and
 * setRecyclerManager attaches the adapter to a RecyclerView with a vertical linear layout.
 */
package net.quatenex.netstudy.landing.base.adapter.brvah;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Splits convert() into initData (fill the row) and setListener (its clicks).
 */
public abstract class BaseBrvahAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseBrvahAdapter(int layoutResId, List<T> data, Context context) {
        super(layoutResId, data);
        // mContext is the base adapter's context field; setting it here lets setRecyclerManager
        // build its layout manager before any row exists.
        this.mContext = context;
    }

    /**
     * Gives the list a vertical layout manager and this adapter.
     */
    public void setRecyclerManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(this);
    }

    @Override
    protected void convert(K helper, T item) {
        // Data is filled before listeners are attached, each time a row is bound or rebound.
        initData(helper, item);
        setListener(helper, item);
    }

    protected abstract void initData(K helper, T item);

    protected abstract void setListener(K helper, T item);
}
