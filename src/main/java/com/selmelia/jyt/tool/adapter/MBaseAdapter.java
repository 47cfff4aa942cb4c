package com.selmelia.jyt.tool.adapter;

import android.widget.BaseAdapter;

/**
 * BaseAdapter whose rows are looked up by position only: subclasses give getCount and getView.
 */
public abstract class MBaseAdapter extends BaseAdapter {
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
